// Stand-in of the ad SDK whose proxies com/lorradex/go/*.java are built on: its wrapper of an app's ads.ExpressAd.ExpressInteractionListener (com.lorradex.express.ExpressInteractionListenerProxy), holding it.
package com.lorradex.express;

public class ExpressInteractionListenerProxy {
    public final ads.ExpressAd.ExpressInteractionListener listener;

    public ExpressInteractionListenerProxy(ads.ExpressAd.ExpressInteractionListener listener) {
        this.listener = listener;
    }
}
