// Stand-in of the ad SDK whose proxies com/lorradex/go/*.java are built on: its ads.DownloadStatusController over an invoker (com.lorradex.go.DownloadStatusControllerImpl), holding the invoker.
package com.lorradex.go;

import android.util.SparseArray;

import java.util.function.Function;

public class DownloadStatusControllerImpl implements ads.DownloadStatusController {
    public final Function<SparseArray<Object>, Object> invoker;

    public DownloadStatusControllerImpl(Function<SparseArray<Object>, Object> invoker) {
        this.invoker = invoker;
    }
}
