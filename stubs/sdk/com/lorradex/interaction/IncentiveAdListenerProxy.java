// Stand-in of the ad SDK whose proxies com/lorradex/go/*.java are built on: its wrapper of an app's ads.NativeAdInteraction.IncentiveAdListener (com.lorradex.interaction.IncentiveAdListenerProxy), holding it.
package com.lorradex.interaction;

public class IncentiveAdListenerProxy {
    public final ads.NativeAdInteraction.IncentiveAdListener listener;

    public IncentiveAdListenerProxy(ads.NativeAdInteraction.IncentiveAdListener listener) {
        this.listener = listener;
    }
}
