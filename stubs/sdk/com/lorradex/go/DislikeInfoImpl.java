// Stand-in of the ad SDK whose proxies com/lorradex/go/*.java are built on: its ads.DislikeInfo over an invoker (com.lorradex.go.DislikeInfoImpl), holding the invoker.
package com.lorradex.go;

import android.util.SparseArray;

import java.util.function.Function;

public class DislikeInfoImpl implements ads.DislikeInfo {
    public final Function<SparseArray<Object>, Object> invoker;

    public DislikeInfoImpl(Function<SparseArray<Object>, Object> invoker) {
        this.invoker = invoker;
    }
}
