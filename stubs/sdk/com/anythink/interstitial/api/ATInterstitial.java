// Stand-in of the Taku/AnyThink SDK's interstitial ad (com.anythink.interstitial.api.ATInterstitial): loads on the
// main looper (no fill as ATSDK.isNoFill says) and shows with Show, then Close.
package com.anythink.interstitial.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATShowConfig;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.AdError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ATInterstitial {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final String placementId;
    private final Map<String, Object> localExtra = new HashMap<>();
    private ATInterstitialListener listener;
    private ATAdInfo cached;

    public ATInterstitial(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(ATInterstitialListener listener) {
        this.listener = listener;
    }

    /**
     * Extras are kept but never read here, whereas the SDK hands them on to the ad networks.
     */
    public void setLocalExtra(Map<String, Object> extra) {
        localExtra.putAll(extra);
    }

    public void load() {
        main.post(() -> {
            if (ATSDK.isNoFill(placementId)) {
                if (listener != null) listener.onInterstitialAdLoadFail(new AdError("no_fill", "no fill for placement '" + placementId + "'"));
                return;
            }
            if (cached == null) cached = ATAdInfo.loaded(placementId);
            if (listener != null) listener.onInterstitialAdLoaded();
        });
    }

    public boolean isAdReady() {
        return cached != null;
    }

    /**
     * Nothing is displayed here and Close follows Show at once, whereas the SDK's interstitial
     * covers the screen until it is closed.
     */
    public void show(Activity activity, ATShowConfig config) {
        ATAdInfo loaded = cached;
        if (loaded == null) return;
        cached = null;
        ATAdInfo info = loaded.shown();
        main.post(() -> { if (listener != null) listener.onInterstitialAdShow(info); });
        main.post(() -> { if (listener != null) listener.onInterstitialAdClose(info); });
    }

    public List<ATAdInfo> checkValidAdCaches() {
        List<ATAdInfo> caches = new ArrayList<>();
        if (cached != null) caches.add(cached);
        return caches;
    }

    public void clearCache(List<ATAdInfo> infos) {
        if (infos != null && infos.contains(cached)) cached = null;
    }

    public void destroyAd() {
        cached = null;
        listener = null;
        main.removeCallbacksAndMessages(null);
    }
}
