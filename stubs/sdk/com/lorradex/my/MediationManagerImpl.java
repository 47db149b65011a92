// Stand-in of the ad SDK whose proxies com/lorradex/go/*.java are built on: its mediation.MediationManager over an invoker (com.lorradex.my.MediationManagerImpl), holding the invoker.
package com.lorradex.my;

import android.util.SparseArray;

import java.util.function.Function;

public class MediationManagerImpl implements mediation.MediationManager {
    public final Function<SparseArray<Object>, Object> invoker;

    public MediationManagerImpl(Function<SparseArray<Object>, Object> invoker) {
        this.invoker = invoker;
    }
}
