// Stand-in of the ad SDK whose proxies com/lorradex/go/*.java are built on: its wrapper of an app's ads.NativeAd.VideoRewardListener (com.lorradex.videolistener.VideoRewardListenerProxy), holding it.
package com.lorradex.videolistener;

public class VideoRewardListenerProxy {
    public final ads.NativeAd.VideoRewardListener listener;

    public VideoRewardListenerProxy(ads.NativeAd.VideoRewardListener listener) {
        this.listener = listener;
    }
}
