/*
 * Gives typed access to the views of the action panel layout, whose root is a LinearLayout. The
 * inflate methods build the layout from LayoutIds.actionPanel and hand its root to bind. bind
 * finds each required child by ID and either returns a binding holding all of them or throws
 * naming the first missing ID. Callers then reach the views through the final fields and the root
 * through getRoot.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import app.resources.ViewIds;
import app.resources.LayoutIds;

public final class ActionPanelBinding
implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;
    @NonNull
    public final MaterialButton actionButton;
    @NonNull
    public final ImageButton closeButton;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final ScrollView scrollContainer;
    @NonNull
    public final TextView ruleText;

    /**
     * Stores the given views as they are; bind is the path that checks each one is present before
     * calling this.
     */
    public ActionPanelBinding(@NonNull LinearLayout rootView, @NonNull ImageButton closeButton, @NonNull MaterialButton actionButton, @NonNull TextView ruleText, @NonNull ScrollView scrollContainer, @NonNull TextView titleText) {
        this.rootView = rootView;
        this.closeButton = closeButton;
        this.actionButton = actionButton;
        this.ruleText = ruleText;
        this.scrollContainer = scrollContainer;
        this.titleText = titleText;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static ActionPanelBinding bind(@NonNull View rootView) {
        // id is reassigned before every lookup, so when a lookup fails it still holds the ID of
        // the missing view, and the message at the end names it.
        int id = ViewIds.closeButton;
        ImageButton closeButton = ViewBindings.findChildViewById(rootView, id);
        if (closeButton != null) {
            id = ViewIds.actionButton;
            MaterialButton actionButton = ViewBindings.findChildViewById(rootView, id);
            if (actionButton != null) {
                id = ViewIds.panelTitleText;
                // ruleText is taken from the panelTitleText ID, and titleText further down from
                // contentText, so the field names differ from the IDs they are found by.
                TextView ruleText = ViewBindings.findChildViewById(rootView, id);
                if (ruleText != null) {
                    id = ViewIds.scrollContainer;
                    ScrollView scrollContainer = ViewBindings.findChildViewById(rootView, id);
                    if (scrollContainer != null) {
                        id = ViewIds.contentText;
                        TextView titleText = ViewBindings.findChildViewById(rootView, id);
                        if (titleText != null) {
                            // The cast requires the layout's root to be a LinearLayout; any other
                            // root type fails here with a ClassCastException.
                            return new ActionPanelBinding((LinearLayout)rootView, closeButton, actionButton, ruleText, scrollContainer, titleText);
                        }
                    }
                }
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static ActionPanelBinding inflate(@NonNull LayoutInflater inflater) {
        return ActionPanelBinding.inflate(inflater, null, false);
    }

    @NonNull
    public static ActionPanelBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToRoot false still lets a non-null parent supply layout parameters,
        // but it returns the layout's own root for bind. Attaching is done by hand below, which
        // needs a non-null parent when attachToParent is true.
        View root = inflater.inflate(LayoutIds.actionPanel, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return ActionPanelBinding.bind(root);
    }
}
