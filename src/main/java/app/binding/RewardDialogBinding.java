/*
 * Gives typed access to a reward dialog layout whose root is the custom RewardDialogScrollView:
 * three MaterialButtons, two LinearLayouts and four text views. inflate builds it from
 * LayoutIds.rewardDialog and passes the root to bind. bind looks up the nine children by ID in a
 * fixed order and returns the binding or throws naming the first missing ID.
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

import top.zenridor.app.ui.reward.RewardDialogScrollView;

public final class RewardDialogBinding
implements ViewBinding {
    @NonNull
    public final RewardDialogScrollView rootView;
    @NonNull
    public final MaterialButton cancelButton;
    @NonNull
    public final MaterialButton confirmButton;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final LinearLayout summary;
    @NonNull
    public final LinearLayout topLayout;
    @NonNull
    public final TextView footerText;
    @NonNull
    public final TextView headerText;
    @NonNull
    public final MaterialButton extraButton;
    @NonNull
    public final TextView messageText;

    /**
     * shareButton is stored as extraButton and bottomLayout as summary; the other parameters keep
     * their names as fields.
     */
    public RewardDialogBinding(@NonNull RewardDialogScrollView rootView, @NonNull MaterialButton cancelButton, @NonNull MaterialButton confirmButton, @NonNull LinearLayout topLayout, @NonNull TextView messageText, @NonNull MaterialButton shareButton, @NonNull LinearLayout bottomLayout, @NonNull TextView headerText, @NonNull TextView footerText, @NonNull TextView titleText) {
        this.rootView = rootView;
        this.cancelButton = cancelButton;
        this.confirmButton = confirmButton;
        this.topLayout = topLayout;
        this.messageText = messageText;
        this.extraButton = shareButton;
        this.summary = bottomLayout;
        this.headerText = headerText;
        this.footerText = footerText;
        this.titleText = titleText;
    }

    @Override
    @NonNull
    public RewardDialogScrollView getRoot() {
        return this.rootView;
    }

    @NonNull
    public static RewardDialogBinding bind(@NonNull View rootView) {
        // The buttons are looked up by rewardCancelButton and rewardConfirmButton. These IDs are
        // separate from the cancelButton and confirmButton IDs that ConfirmDialogBinding uses.
        int id = ViewIds.rewardCancelButton;
        MaterialButton cancelButton = ViewBindings.findChildViewById(rootView, id);
        if (cancelButton != null) {
            id = ViewIds.rewardConfirmButton;
            MaterialButton confirmButton = ViewBindings.findChildViewById(rootView, id);
            if (confirmButton != null) {
                id = ViewIds.topLayout;
                LinearLayout topLayout = ViewBindings.findChildViewById(rootView, id);
                if (topLayout != null) {
                    // messageText is found by labelText, the same ID that SimpleRowBinding uses for
                    // its message.
                    id = ViewIds.labelText;
                    TextView messageText = ViewBindings.findChildViewById(rootView, id);
                    if (messageText != null) {
                        // shareButton is checked only after messageText, so a layout lacking both
                        // reports labelText.
                        id = ViewIds.shareButton;
                        MaterialButton shareButton = ViewBindings.findChildViewById(rootView, id);
                        if (shareButton != null) {
                            id = ViewIds.bottomLayout;
                            LinearLayout bottomLayout = ViewBindings.findChildViewById(rootView, id);
                            if (bottomLayout != null) {
                                // headerText and footerText are found through IDs of the same
                                // names, unlike ListScreenBinding, whose headerText field comes
                                // from listFooterText.
                                id = ViewIds.headerText;
                                TextView headerText = ViewBindings.findChildViewById(rootView, id);
                                if (headerText != null) {
                                    id = ViewIds.footerText;
                                    TextView footerText = ViewBindings.findChildViewById(rootView, id);
                                    if (footerText != null) {
                                        // titleText is bound through the shared contentText ID,
                                        // so its error message names contentText and not a title
                                        // ID.
                                        id = ViewIds.contentText;
                                        TextView titleText = ViewBindings.findChildViewById(rootView, id);
                                        if (titleText != null) {
                                            // The binding is built only after all nine lookups
                                            // succeed. The root must be a RewardDialogScrollView,
                                            // so the same layout under another root class fails
                                            // with a ClassCastException.
                                            return new RewardDialogBinding((RewardDialogScrollView)rootView, cancelButton, confirmButton, topLayout, messageText, shareButton, bottomLayout, headerText, footerText, titleText);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // For example, with headerText missing, id was last set to headerText before its lookup
        // returned null, and the message ends with that ID's resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static RewardDialogBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root is left unattached and gets no layout parameters
        // from a container.
        return RewardDialogBinding.inflate(inflater, null, false);
    }

    @NonNull
    public static RewardDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is passed as false so the inflater returns this layout's root for bind. A
        // true attachToParent then adds it to parent, which must not be null.
        View root = inflater.inflate(LayoutIds.rewardDialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return RewardDialogBinding.bind(root);
    }
}
