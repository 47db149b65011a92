// Stand-in of the ad SDK whose proxies com/lorradex/go/*.java are built on: its wrapper of an app's ads.NativeAdInteraction.ExpressRenderListener (com.lorradex.interaction.ExpressRenderListenerProxy), holding it.
package com.lorradex.interaction;

public class ExpressRenderListenerProxy {
    public final ads.NativeAdInteraction.ExpressRenderListener listener;

    public ExpressRenderListenerProxy(ads.NativeAdInteraction.ExpressRenderListener listener) {
        this.listener = listener;
    }
}
