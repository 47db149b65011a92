// Stand-in of the ad SDK whose proxies com/lorradex/go/*.java are built on: its ads.NativeAd.CustomVideo over an invoker (com.lorradex.video.CustomVideoImpl), holding the invoker.
package com.lorradex.video;

import android.util.SparseArray;

import java.util.function.Function;

public class CustomVideoImpl implements ads.NativeAd.CustomVideo {
    public final Function<SparseArray<Object>, Object> invoker;

    public CustomVideoImpl(Function<SparseArray<Object>, Object> invoker) {
        this.invoker = invoker;
    }
}
