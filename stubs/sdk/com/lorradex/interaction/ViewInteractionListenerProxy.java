// Stand-in of the ad SDK whose proxies com/lorradex/go/*.java are built on: its wrapper of an app's ads.NativeAdInteraction.ViewInteractionListener (com.lorradex.interaction.ViewInteractionListenerProxy), holding it.
package com.lorradex.interaction;

public class ViewInteractionListenerProxy {
    public final ads.NativeAdInteraction.ViewInteractionListener listener;

    public ViewInteractionListenerProxy(ads.NativeAdInteraction.ViewInteractionListener listener) {
        this.listener = listener;
    }
}
