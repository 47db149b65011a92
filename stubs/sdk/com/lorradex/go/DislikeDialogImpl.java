// Stand-in of the ad SDK whose proxies com/lorradex/go/*.java are built on: its ads.DislikeDialog over an invoker (com.lorradex.go.DislikeDialogImpl), holding the invoker.
package com.lorradex.go;

import android.util.SparseArray;

import java.util.function.Function;

public class DislikeDialogImpl implements ads.DislikeDialog {
    public final Function<SparseArray<Object>, Object> invoker;

    public DislikeDialogImpl(Function<SparseArray<Object>, Object> invoker) {
        this.invoker = invoker;
    }
}
