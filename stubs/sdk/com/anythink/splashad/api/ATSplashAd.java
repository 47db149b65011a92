// Stand-in of the Taku/AnyThink SDK's splash ad (com.anythink.splashad.api.ATSplashAd): loads on the main looper
// (no fill as ATSDK.isNoFill says); shown, it puts a plain view into the container, calls Show, and after
// five seconds removes the view and calls Dismiss.
package com.anythink.splashad.api;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATShowConfig;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.AdError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ATSplashAd {
    private static final long SHOW_MS = 5000L;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final String placementId;
    private final Map<String, Object> localExtra = new HashMap<>();
    private ATSplashAdListener listener;
    private ATAdInfo cached;
    private TextView shownView;

    /**
     * fetchTimeoutMs is ignored here, so a load never times out and onAdLoaded always gets false,
     * whereas the SDK stops waiting for a splash ad after that time.
     */
    public ATSplashAd(Context context, String placementId, ATSplashAdListener listener, int fetchTimeoutMs) {
        this.placementId = placementId;
        this.listener = listener;
    }

    public void setAdListener(ATSplashAdListener listener) {
        this.listener = listener;
    }

    public void setLocalExtra(Map<String, Object> extra) {
        localExtra.putAll(extra);
    }

    public void loadAd() {
        main.post(() -> {
            if (ATSDK.isNoFill(placementId)) {
                if (listener != null) listener.onNoAdError(new AdError("no_fill", "no fill for placement '" + placementId + "'"));
                return;
            }
            if (cached == null) cached = ATAdInfo.loaded(placementId);
            if (listener != null) listener.onAdLoaded(false);
        });
    }

    public boolean isAdReady() {
        return cached != null;
    }

    /**
     * Taps report no click here and skipInfo is ignored, whereas the SDK's splash ad calls
     * onAdClick when it is tapped.
     */
    public void show(Activity activity, ViewGroup container, Object skipInfo, ATShowConfig config) {
        ATAdInfo loaded = cached;
        if (loaded == null) return;
        cached = null;
        ATAdInfo info = loaded.shown();
        TextView view = new TextView(activity);
        view.setText("广告");
        view.setTextSize(32f);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(Color.rgb(0x3A, 0x5F, 0x8F));
        view.setGravity(Gravity.CENTER);
        container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        shownView = view;
        main.post(() -> { if (listener != null) listener.onAdShow(info); });
        main.postDelayed(() -> {
            removeShownView();
            if (listener != null) listener.onAdDismiss(info, new ATSplashAdExtraInfo());
        }, SHOW_MS);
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
        removeShownView();
    }

    private void removeShownView() {
        if (shownView != null && shownView.getParent() instanceof ViewGroup) {
            ((ViewGroup) shownView.getParent()).removeView(shownView);
        }
        shownView = null;
    }
}
