/*
 * Gives typed access to a row with a LinearLayout root, a MaterialButton and two text views. bind
 * takes an already inflated root, finds the three by ID, and returns the binding or throws naming
 * the first missing ID.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import app.resources.ViewIds;

public final class SimpleRowBinding
implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;
    @NonNull
    public final MaterialButton contactButton;
    @NonNull
    public final TextView subtitleText;
    @NonNull
    public final TextView messageText;

    /**
     * The button parameter is stored as contactButton; the two texts keep their names.
     */
    public SimpleRowBinding(@NonNull LinearLayout rootView, @NonNull MaterialButton button, @NonNull TextView messageText, @NonNull TextView subtitleText) {
        this.rootView = rootView;
        this.contactButton = button;
        this.messageText = messageText;
        this.subtitleText = subtitleText;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static SimpleRowBinding bind(@NonNull View rootView) {
        // The order button, message, subtitle decides which ID the error names when several views
        // are missing.
        int id = ViewIds.rowButton;
        // Each lookup runs only after the previous one found a view, so at most one null result
        // occurs before the throw.
        MaterialButton button = ViewBindings.findChildViewById(rootView, id);
        if (button != null) {
            // labelText and contentText are IDs shared with other bindings. The names message and
            // subtitle exist only as fields of this class.
            id = ViewIds.labelText;
            TextView messageText = ViewBindings.findChildViewById(rootView, id);
            if (messageText != null) {
                id = ViewIds.contentText;
                TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
                if (subtitleText != null) {
                    // The cast requires the root to be a LinearLayout.
                    return new SimpleRowBinding((LinearLayout)rootView, button, messageText, subtitleText);
                }
            }
        }
        // getResourceName turns id into its full resource name for the message, which is thrown as
        // a NullPointerException.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
