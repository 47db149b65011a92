/*
 * Gives typed access to a layout with a LinearLayout root holding a ShapeableImageView and three
 * text views. bind takes an already inflated root and finds the four children by ID. It returns
 * the binding or throws naming the first missing ID.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;

import app.resources.ViewIds;

public final class ItemCardBinding
implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;
    @NonNull
    public final TextView userIdText;
    @NonNull
    public final ShapeableImageView avatarImage;
    @NonNull
    public final TextView nameText;
    @NonNull
    public final TextView avatarText;

    /**
     * Parameters are renamed on storage: iconImage to avatarImage, titleText to avatarText,
     * subtitleText to nameText and descriptionText to userIdText.
     */
    public ItemCardBinding(@NonNull LinearLayout rootView, @NonNull ShapeableImageView iconImage, @NonNull TextView titleText, @NonNull TextView subtitleText, @NonNull TextView descriptionText) {
        this.rootView = rootView;
        this.avatarImage = iconImage;
        this.avatarText = titleText;
        this.nameText = subtitleText;
        this.userIdText = descriptionText;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static ItemCardBinding bind(@NonNull View rootView) {
        int id = ViewIds.iconImage;
        ShapeableImageView iconImage = ViewBindings.findChildViewById(rootView, id);
        if (iconImage != null) {
            // titleText is found through headerTitleText. subtitleText is found through
            // subtitleText, the ID AnswerDetailBinding uses for its nickname.
            id = ViewIds.headerTitleText;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText != null) {
                id = ViewIds.subtitleText;
                TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
                if (subtitleText != null) {
                    id = ViewIds.descriptionText;
                    TextView descriptionText = ViewBindings.findChildViewById(rootView, id);
                    if (descriptionText != null) {
                        // The cast requires the root to be a LinearLayout.
                        return new ItemCardBinding((LinearLayout)rootView, iconImage, titleText, subtitleText, descriptionText);
                    }
                }
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
