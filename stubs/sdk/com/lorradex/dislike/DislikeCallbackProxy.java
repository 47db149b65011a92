// Stand-in of the ad SDK whose proxies com/lorradex/go/*.java are built on: its wrapper of an app's ads.DislikeDialog.DislikeCallback (com.lorradex.dislike.DislikeCallbackProxy), holding it.
package com.lorradex.dislike;

public class DislikeCallbackProxy {
    public final ads.DislikeDialog.DislikeCallback listener;

    public DislikeCallbackProxy(ads.DislikeDialog.DislikeCallback listener) {
        this.listener = listener;
    }
}
