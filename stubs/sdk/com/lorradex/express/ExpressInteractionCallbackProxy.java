// Stand-in of the ad SDK whose proxies com/lorradex/go/*.java are built on: its wrapper of an app's ads.ExpressAd.ExpressInteractionCallback (com.lorradex.express.ExpressInteractionCallbackProxy), holding it.
package com.lorradex.express;

public class ExpressInteractionCallbackProxy {
    public final ads.ExpressAd.ExpressInteractionCallback listener;

    public ExpressInteractionCallbackProxy(ads.ExpressAd.ExpressInteractionCallback listener) {
        this.listener = listener;
    }
}
