// Stand-in of the Taku/AnyThink SDK's reward video ad (com.anythink.rewardvideo.api.ATRewardVideoAd): loads on the
// main looper (no fill as ATSDK.isNoFill says) and shows with PlayStart, PlayEnd, Reward, Closed in that order.
package com.anythink.rewardvideo.api;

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

public class ATRewardVideoAd {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final String placementId;
    private final Map<String, Object> localExtra = new HashMap<>();
    private ATRewardVideoExListener listener;
    private ATAdInfo cached;

    public ATRewardVideoAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(ATRewardVideoExListener listener) {
        this.listener = listener;
    }

    public void setLocalExtra(Map<String, Object> extra) {
        localExtra.putAll(extra);
    }

    /**
     * Fill depends only on ATSDK.isNoFill here, with no network request, whereas the SDK loads
     * from its servers.
     */
    public void load() {
        main.post(() -> {
            if (ATSDK.isNoFill(placementId)) {
                if (listener != null) listener.onRewardedVideoAdFailed(new AdError("no_fill", "no fill for placement '" + placementId + "'"));
                return;
            }
            if (cached == null) cached = ATAdInfo.loaded(placementId);
            if (listener != null) listener.onRewardedVideoAdLoaded();
        });
    }

    public boolean isAdReady() {
        return cached != null;
    }

    /**
     * No video plays here and every show rewards, with all four callbacks posted at once, whereas
     * the SDK's reward video plays full screen and calls them as the viewer watches and closes it.
     */
    public void show(Activity activity, ATShowConfig config) {
        ATAdInfo loaded = cached;
        if (loaded == null) {
            main.post(() -> {
                if (listener != null) {
                    listener.onRewardedVideoAdPlayFailed(new AdError("not_ready", "no ad loaded"), new ATAdInfo(placementId, null, null));
                }
            });
            return;
        }
        cached = null;
        ATAdInfo info = loaded.shown();
        // The listener is read when each callback fires, since the caller may swap it in between.
        main.post(() -> { if (listener != null) listener.onRewardedVideoAdPlayStart(info); });
        main.post(() -> { if (listener != null) listener.onRewardedVideoAdPlayEnd(info); });
        main.post(() -> { if (listener != null) listener.onReward(info); });
        main.post(() -> { if (listener != null) listener.onRewardedVideoAdClosed(info); });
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
