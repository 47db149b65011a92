/*
 * Gives typed access to a confirm dialog layout with a LinearLayout root, two text views and two
 * MaterialButtons. inflate builds the layout from LayoutIds.confirmDialog and passes its root to
 * bind. bind looks up each child by ID and returns the binding or throws naming the first missing
 * ID.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import app.resources.ViewIds;
import app.resources.LayoutIds;

public final class ConfirmDialogBinding
implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;
    @NonNull
    public final MaterialButton btnDisagree;
    @NonNull
    public final MaterialButton btnAgree;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final TextView body;

    /**
     * confirmButton ends up in btnAgree and cancelButton in btnDisagree.
     */
    public ConfirmDialogBinding(@NonNull LinearLayout rootView, @NonNull TextView bodyText, @NonNull MaterialButton confirmButton, @NonNull MaterialButton cancelButton, @NonNull TextView titleText) {
        this.rootView = rootView;
        this.body = bodyText;
        this.btnAgree = confirmButton;
        this.btnDisagree = cancelButton;
        this.titleText = titleText;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static ConfirmDialogBinding bind(@NonNull View rootView) {
        int id = ViewIds.dialogTitle;
        // The body field is filled from the dialogTitle ID and titleText below from contentText,
        // so each field holds whatever view carries that ID in the layout.
        TextView bodyText = ViewBindings.findChildViewById(rootView, id);
        if (bodyText != null) {
            id = ViewIds.confirmButton;
            MaterialButton confirmButton = ViewBindings.findChildViewById(rootView, id);
            if (confirmButton != null) {
                id = ViewIds.cancelButton;
                MaterialButton cancelButton = ViewBindings.findChildViewById(rootView, id);
                if (cancelButton != null) {
                    id = ViewIds.contentText;
                    TextView titleText = ViewBindings.findChildViewById(rootView, id);
                    if (titleText != null) {
                        // Casting requires the layout root to be a LinearLayout.
                        return new ConfirmDialogBinding((LinearLayout)rootView, bodyText, confirmButton, cancelButton, titleText);
                    }
                }
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static ConfirmDialogBinding inflate(@NonNull LayoutInflater inflater) {
        // Without a parent, the inflated root gets no layout parameters from a container and stays
        // unattached.
        return ConfirmDialogBinding.inflate(inflater, null, false);
    }

    @NonNull
    public static ConfirmDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The root is inflated unattached and added by hand, so attachToParent true needs a
        // non-null parent.
        View root = inflater.inflate(LayoutIds.confirmDialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return ConfirmDialogBinding.bind(root);
    }
}
