// Stand-in of the ad SDK whose proxies com/lorradex/go/*.java are built on: its value-table helpers (com.lorradex.values.ValueSetDefaults): an empty table, an
// invoker that answers null, and a table read from a SparseArray.
package com.lorradex.values;

import android.util.SparseArray;

import com.bykv.vk.openvk.api.proto.ValueSet;

import java.util.function.Function;

public final class ValueSetDefaults {
    public static final ValueSet EMPTY = new SparseValueSet(new SparseArray<>());
    public static final Function<SparseArray<Object>, Object> DEFAULT_INVOKER = message -> null;

    private ValueSetDefaults() {
    }

    public static Builder wrap(SparseArray<Object> values) {
        return new Builder(values);
    }

    public static final class Builder {
        private final SparseArray<Object> values;

        Builder(SparseArray<Object> values) {
            this.values = values;
        }

        public ValueSet build() {
            return new SparseValueSet(values.clone());
        }
    }

    private static final class SparseValueSet implements ValueSet {
        private final SparseArray<Object> values;

        SparseValueSet(SparseArray<Object> values) {
            this.values = values;
        }

        @Override
        public <T> T objectValue(int key, Class<T> type) {
            Object value = values.get(key);
            return type.isInstance(value) ? type.cast(value) : null;
        }

        @Override
        public int intValue(int key) {
            Object value = values.get(key);
            return value instanceof Number ? ((Number) value).intValue() : 0;
        }

        @Override
        public String stringValue(int key) {
            Object value = values.get(key);
            return value instanceof String ? (String) value : null;
        }

        @Override
        public double doubleValue(int key) {
            Object value = values.get(key);
            return value instanceof Number ? ((Number) value).doubleValue() : 0.0;
        }
    }
}
