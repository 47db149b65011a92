// Stand-in of the ad SDK whose proxies com/lorradex/go/*.java are built on: its converter (com.lorradex.go.ValueConverter): an invoker function passes, anything
// else becomes null.
package com.lorradex.go;

import android.util.SparseArray;

import java.util.function.Function;

public final class ValueConverter {
    private ValueConverter() {
    }

    @SuppressWarnings("unchecked")
    public static Function<SparseArray<Object>, Object> convert(Object value) {
        return value instanceof Function ? (Function<SparseArray<Object>, Object>) value : null;
    }
}
