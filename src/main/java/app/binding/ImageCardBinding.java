/*
 * Gives typed access to an image card layout with a FrameLayout root: a primary button, a close
 * button, an image container with its image view, and two text views. inflate builds the layout
 * from LayoutIds.imageCard and hands its root to bind. bind looks up six children by ID in a fixed
 * order and either returns the binding or throws naming the first missing ID.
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

import com.google.android.material.button.MaterialButton;

import app.resources.ViewIds;
import app.resources.LayoutIds;

public final class ImageCardBinding
implements ViewBinding {
    @NonNull
    public final FrameLayout rootView;
    @NonNull
    public final ImageButton closeButton;
    @NonNull
    public final FrameLayout imageContainer;
    @NonNull
    public final ImageView qrImage;
    @NonNull
    public final MaterialButton primaryButton;
    @NonNull
    public final TextView qrStatusText;
    @NonNull
    public final TextView titleText;

    /**
     * The image view is stored as qrImage; the other views keep the names of their parameters.
     */
    public ImageCardBinding(@NonNull FrameLayout rootView, @NonNull MaterialButton primaryButton, @NonNull ImageButton closeButton, @NonNull FrameLayout imageContainer, @NonNull ImageView imageView, @NonNull TextView titleText, @NonNull TextView qrStatusText) {
        this.rootView = rootView;
        this.primaryButton = primaryButton;
        this.closeButton = closeButton;
        this.imageContainer = imageContainer;
        this.qrImage = imageView;
        this.titleText = titleText;
        this.qrStatusText = qrStatusText;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static ImageCardBinding bind(@NonNull View rootView) {
        // Lookup order is primary button, close button, image container, image, title, status
        // text. When more than one is absent, the error names the earliest in this order.
        int id = ViewIds.primaryButton;
        MaterialButton primaryButton = ViewBindings.findChildViewById(rootView, id);
        if (primaryButton != null) {
            id = ViewIds.closeButton;
            ImageButton closeButton = ViewBindings.findChildViewById(rootView, id);
            if (closeButton != null) {
                id = ViewIds.imageContainer;
                FrameLayout imageContainer = ViewBindings.findChildViewById(rootView, id);
                if (imageContainer != null) {
                    id = ViewIds.cardImage;
                    ImageView imageView = ViewBindings.findChildViewById(rootView, id);
                    if (imageView != null) {
                        // cardTitleText belongs to this card alone, unlike the contentText ID used
                        // next, which several bindings in this package share.
                        id = ViewIds.cardTitleText;
                        TextView titleText = ViewBindings.findChildViewById(rootView, id);
                        if (titleText != null) {
                            // qrStatusText is bound through the shared contentText ID, so a
                            // missing status text reports contentText.
                            id = ViewIds.contentText;
                            TextView qrStatusText = ViewBindings.findChildViewById(rootView, id);
                            if (qrStatusText != null) {
                                return new ImageCardBinding((FrameLayout)rootView, primaryButton, closeButton, imageContainer, imageView, titleText, qrStatusText);
                            }
                        }
                    }
                }
            }
        }
        // Any failed check ends here. If id cannot be resolved to a name, getResourceName throws
        // Resources.NotFoundException instead of the message being built.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static ImageCardBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with no parent and no attaching, so the result wraps a detached root.
        return ImageCardBinding.inflate(inflater, null, false);
    }

    @NonNull
    public static ImageCardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false here. When attachToParent is true, the root is added with
        // parent.addView, which needs a non-null parent.
        View root = inflater.inflate(LayoutIds.imageCard, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return ImageCardBinding.bind(root);
    }
}
