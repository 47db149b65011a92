// Stand-in of the ad SDK whose proxies com/lorradex/go/*.java are built on: its ads.ComplianceInfo over an invoker (com.lorradex.go.ComplianceInfoImpl), holding the invoker.
package com.lorradex.go;

import android.util.SparseArray;

import java.util.function.Function;

public class ComplianceInfoImpl implements ads.ComplianceInfo {
    public final Function<SparseArray<Object>, Object> invoker;

    public ComplianceInfoImpl(Function<SparseArray<Object>, Object> invoker) {
        this.invoker = invoker;
    }
}
