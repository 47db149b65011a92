// Stand-in of the ad SDK whose proxies com/lorradex/go/*.java are built on: its wrapper of an app's ads.DownloadListener (com.lorradex.listener.DownloadListenerProxy), holding it.
package com.lorradex.listener;

public class DownloadListenerProxy {
    public final ads.DownloadListener listener;

    public DownloadListenerProxy(ads.DownloadListener listener) {
        this.listener = listener;
    }
}
