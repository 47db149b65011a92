// Stand-in of the ad SDK whose proxies com/lorradex/go/*.java are built on: its wrapper of an app's ads.AdInteractionListener (com.lorradex.listener.AdInteractionListenerProxy), holding it.
package com.lorradex.listener;

public class AdInteractionListenerProxy {
    public final ads.AdInteractionListener listener;

    public AdInteractionListenerProxy(ads.AdInteractionListener listener) {
        this.listener = listener;
    }
}
