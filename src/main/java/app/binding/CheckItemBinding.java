/*
 * Gives typed access to a FrameLayout root holding a LinearLayout, a CheckBox and a
 * MaterialButton. bind takes an already inflated root and looks up the three by ID, in that order.
 * It returns the binding or throws naming the first missing ID.
 */
package app.binding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import app.resources.ViewIds;

public final class CheckItemBinding
implements ViewBinding {
    @NonNull
    public final FrameLayout rootView;
    @NonNull
    public final MaterialButton button;
    @NonNull
    public final CheckBox checkBox;
    @NonNull
    public final LinearLayout layout;

    public CheckItemBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout layout, @NonNull CheckBox checkBox, @NonNull MaterialButton button) {
        this.rootView = rootView;
        this.layout = layout;
        this.checkBox = checkBox;
        this.button = button;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static CheckItemBinding bind(@NonNull View rootView) {
        // The layout field is found through containerLayout, the same ID AnswerDetailBinding uses
        // for its header layout.
        int id = ViewIds.containerLayout;
        LinearLayout layout = ViewBindings.findChildViewById(rootView, id);
        if (layout != null) {
            id = ViewIds.checkBox;
            CheckBox checkBox = ViewBindings.findChildViewById(rootView, id);
            if (checkBox != null) {
                // button is found through checkButton; if it is missing, id still holds
                // checkButton when the message is built.
                id = ViewIds.checkButton;
                MaterialButton button = ViewBindings.findChildViewById(rootView, id);
                if (button != null) {
                    return new CheckItemBinding((FrameLayout)rootView, layout, checkBox, button);
                }
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
