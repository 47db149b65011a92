// Stand-in of the Taku/AnyThink SDK's native ad loader (com.anythink.nativead.api.ATNative): a request loads one
// template ad on the main looper (no fill as ATSDK.isNoFill says); getNativeAd hands it out.
package com.anythink.nativead.api;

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

public class ATNative {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Context context;
    private final String placementId;
    private final Map<String, Object> localExtra = new HashMap<>();
    private final List<ATAdInfo> cached = new ArrayList<>();
    private ATNativeNetworkListener listener;

    public ATNative(Context context, String placementId, ATNativeNetworkListener listener) {
        this.context = context;
        this.placementId = placementId;
        this.listener = listener;
    }

    public void setAdListener(ATNativeNetworkListener listener) {
        this.listener = listener;
    }

    public void setLocalExtra(Map<String, Object> extra) {
        localExtra.putAll(extra);
    }

    /**
     * No request goes out here and fill depends only on ATSDK.isNoFill, whereas the SDK loads from
     * its servers.
     */
    public void makeAdRequest() {
        main.post(() -> {
            if (ATSDK.isNoFill(placementId)) {
                if (listener != null) listener.onNativeAdLoadFail(new AdError("no_fill", "no fill for placement '" + placementId + "'"));
                return;
            }
            if (cached.isEmpty()) cached.add(ATAdInfo.loaded(placementId));
            if (listener != null) listener.onNativeAdLoaded();
        });
    }

    public NativeAd getNativeAd(ATShowConfig config) {
        if (cached.isEmpty()) return null;
        Object height = localExtra.get("key_height");
        return new NativeAd(context, cached.remove(0), height instanceof Integer ? (Integer) height : 0);
    }

    public List<ATAdInfo> checkValidAdCaches() {
        return new ArrayList<>(cached);
    }

    public void clearCache(List<ATAdInfo> infos) {
        if (infos != null) cached.removeAll(infos);
    }

    public void destroyAd() {
        cached.clear();
        listener = null;
        main.removeCallbacksAndMessages(null);
    }
}
