// Stand-in of the ad SDK whose proxies com/lorradex/go/*.java are built on: its wrapper of an app's ads.ExpressAd.VideoAdCallback (com.lorradex.express.VideoAdCallbackProxy), holding it.
package com.lorradex.express;

public class VideoAdCallbackProxy {
    public final ads.ExpressAd.VideoAdCallback listener;

    public VideoAdCallbackProxy(ads.ExpressAd.VideoAdCallback listener) {
        this.listener = listener;
    }
}
