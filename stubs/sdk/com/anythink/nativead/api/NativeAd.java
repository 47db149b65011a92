// Stand-in of the Taku/AnyThink SDK's native ad (com.anythink.nativead.api.NativeAd): a template ad that renders a
// plain view (a label and a close mark) into the ATNativeAdView it is given; prepare() reports the impression once on
// the main looper, a tap reports a click, the close mark calls the dislike listener.
package com.anythink.nativead.api;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.anythink.core.api.ATAdInfo;

public class NativeAd {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Context context;
    private final ATAdInfo info;
    private final int height;
    private ATNativeEventListener eventListener;
    private ATNativeDislikeListener dislikeListener;
    private View adView;
    private ATNativeAdView preparedView;
    private boolean destroyed;
    private boolean paused;
    private boolean impressed;

    NativeAd(Context context, ATAdInfo info, int height) {
        this.context = context;
        this.info = info.shown();
        this.height = height;
    }

    public boolean isValid() {
        return !destroyed;
    }

    public void destory() {
        destroyed = true;
        eventListener = null;
        dislikeListener = null;
        main.removeCallbacksAndMessages(null);
        if (adView != null && adView.getParent() instanceof ViewGroup) ((ViewGroup) adView.getParent()).removeView(adView);
        adView = null;
    }

    public void onPause() {
        paused = true;
    }

    public void onResume() {
        paused = false;
        if (!impressed && preparedView != null) main.post(this::impress);
    }

    public void clear(ATNativeAdView view) {
        if (adView != null && adView.getParent() == view) view.removeView(adView);
    }

    public void setNativeEventListener(ATNativeEventListener listener) {
        eventListener = listener;
    }

    public void setDislikeCallbackListener(ATNativeDislikeListener listener) {
        dislikeListener = listener;
    }

    /**
     * Always true here, so every ad is treated as a template ad, whereas the SDK's answer depends
     * on the ad that filled.
     */
    public boolean isNativeExpress() {
        return true;
    }

    /**
     * The second argument is ignored here, whereas the SDK uses it as the view to render into for
     * ads that are not templates.
     */
    public void renderAdContainer(ATNativeAdView view, View mediaView) {
        if (destroyed) throw new IllegalStateException("native ad destroyed");
        FrameLayout card = new FrameLayout(context);
        card.setBackgroundColor(Color.rgb(0xE8, 0xEE, 0xF6));
        TextView label = new TextView(context);
        label.setText("广告");
        label.setTextColor(Color.rgb(0x33, 0x33, 0x33));
        label.setGravity(Gravity.CENTER);
        label.setPadding(24, 24, 24, 24);
        card.addView(label, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TextView close = new TextView(context);
        close.setText("×");
        close.setTextColor(Color.rgb(0x66, 0x66, 0x66));
        close.setPadding(16, 8, 16, 8);
        close.setOnClickListener(v -> { if (dislikeListener != null) dislikeListener.onAdCloseButtonClick(view, info); });
        card.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        card.setOnClickListener(v -> { if (eventListener != null) eventListener.onAdClicked(view, info); });
        view.removeAllViews();
        view.addView(card, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height > 0 ? height : ViewGroup.LayoutParams.WRAP_CONTENT));
        adView = card;
    }

    public void prepare(ATNativeAdView view, Object prepareInfo) {
        preparedView = view;
        main.post(this::impress);
    }

    /** The impression counts once, while the ad is rendered in the prepared view and not paused. */
    private void impress() {
        if (destroyed || paused || impressed || eventListener == null || adView == null || adView.getParent() != preparedView) return;
        impressed = true;
        eventListener.onAdImpressed(preparedView, info);
    }
}
