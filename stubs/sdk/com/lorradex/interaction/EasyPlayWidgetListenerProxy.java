// Stand-in of the ad SDK whose proxies com/lorradex/go/*.java are built on: its wrapper of an app's ads.NativeAdInteraction.EasyPlayWidgetListener (com.lorradex.interaction.EasyPlayWidgetListenerProxy), holding it.
package com.lorradex.interaction;

public class EasyPlayWidgetListenerProxy {
    public final ads.NativeAdInteraction.EasyPlayWidgetListener listener;

    public EasyPlayWidgetListenerProxy(ads.NativeAdInteraction.EasyPlayWidgetListener listener) {
        this.listener = listener;
    }
}
