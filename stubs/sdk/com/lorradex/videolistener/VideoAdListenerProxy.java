// Stand-in of the ad SDK whose proxies com/lorradex/go/*.java are built on: its wrapper of an app's ads.NativeAd.VideoAdListener (com.lorradex.videolistener.VideoAdListenerProxy), holding it.
package com.lorradex.videolistener;

public class VideoAdListenerProxy {
    public final ads.NativeAd.VideoAdListener listener;

    public VideoAdListenerProxy(ads.NativeAd.VideoAdListener listener) {
        this.listener = listener;
    }
}
