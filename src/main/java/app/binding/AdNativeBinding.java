/*
 * Gives typed access to the views of the native ad layout, whose root is a FrameLayout holding a
 * native ad view from the ad library, a close button, a text view and two image views. inflate
 * builds the layout from LayoutIds.adNative and passes its root to bind. bind checks every
 * required child by ID and either builds the binding or throws naming the first missing ID.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.anythink.nativead.api.ATNativeAdView;

import app.resources.ViewIds;
import app.resources.LayoutIds;

public final class AdNativeBinding
implements ViewBinding {
    @NonNull
    public final FrameLayout rootView;
    @NonNull
    public final ATNativeAdView nativeAdBanner;
    @NonNull
    public final ImageButton close;
    @NonNull
    public final ImageView videoLevelUp;
    @NonNull
    public final ImageView iconImage;
    @NonNull
    public final TextView countdown;

    /**
     * Parameter and field names differ: closeButton goes to close, titleText to countdown,
     * adContainer to nativeAdBanner and coverImage to videoLevelUp.
     */
    public AdNativeBinding(@NonNull FrameLayout rootView, @NonNull ImageButton closeButton, @NonNull TextView titleText, @NonNull ATNativeAdView adContainer, @NonNull ImageView iconImage, @NonNull ImageView coverImage) {
        this.rootView = rootView;
        this.close = closeButton;
        this.countdown = titleText;
        this.nativeAdBanner = adContainer;
        this.iconImage = iconImage;
        this.videoLevelUp = coverImage;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static AdNativeBinding bind(@NonNull View rootView) {
        // The lookups run in a fixed order: close button, title text, ad view, icon, cover. id
        // always holds the ID of the last attempted lookup, so a failure reports the first missing
        // view in that order.
        int id = ViewIds.closeButton;
        ImageButton closeButton = ViewBindings.findChildViewById(rootView, id);
        if (closeButton != null) {
            id = ViewIds.adTitleText;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText != null) {
                id = ViewIds.nativeAdView;
                ATNativeAdView adContainer = ViewBindings.findChildViewById(rootView, id);
                if (adContainer != null) {
                    id = ViewIds.adIconImage;
                    ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
                    if (iconImage != null) {
                        id = ViewIds.adCoverImage;
                        ImageView coverImage = ViewBindings.findChildViewById(rootView, id);
                        if (coverImage != null) {
                            return new AdNativeBinding((FrameLayout)rootView, closeButton, titleText, adContainer, iconImage, coverImage);
                        }
                    }
                }
            }
        }
        // getResourceName turns the numeric ID into its full resource name for the error message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static AdNativeBinding inflate(@NonNull LayoutInflater inflater) {
        return AdNativeBinding.inflate(inflater, null, false);
    }

    @NonNull
    public static AdNativeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The root is inflated unattached and added by hand, so attachToParent true needs a
        // non-null parent.
        View root = inflater.inflate(LayoutIds.adNative, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return AdNativeBinding.bind(root);
    }
}
