// Stand-in of the ad SDK whose proxies com/lorradex/go/*.java are built on: its ads.NativeImage over an invoker (com.lorradex.go.NativeImageImpl), holding the invoker.
package com.lorradex.go;

import android.util.SparseArray;

import java.util.function.Function;

public class NativeImageImpl implements ads.NativeImage {
    public final Function<SparseArray<Object>, Object> invoker;

    public NativeImageImpl(Function<SparseArray<Object>, Object> invoker) {
        this.invoker = invoker;
    }
}
