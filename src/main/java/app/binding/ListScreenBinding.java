/*
 * Gives typed access to a list screen layout whose root is a CoordinatorLayout: a close button,
 * four MaterialButtons, four text views and a RecyclerView. bind, the only factory here, looks up
 * all ten children by ID in a fixed order. It returns the binding, or throws naming the first ID
 * it could not find.
 */
package app.binding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import app.resources.ViewIds;

public final class ListScreenBinding
implements ViewBinding {
    @NonNull
    public final CoordinatorLayout rootView;
    @NonNull
    public final MaterialButton exchangeButton;
    @NonNull
    public final MaterialButton btnSort;
    @NonNull
    public final ImageButton closeButton;
    @NonNull
    public final TextView emptyTip;
    @NonNull
    public final TextView headerText;
    @NonNull
    public final RecyclerView list;
    @NonNull
    public final MaterialButton refreshButton;
    @NonNull
    public final TextView subtitleText;
    @NonNull
    public final MaterialButton rulesButton;
    @NonNull
    public final TextView titleText;

    /**
     * The four buttons arrive in lookup order and are stored as exchangeButton, refreshButton,
     * rulesButton and btnSort. footerText becomes headerText, recyclerView becomes list and
     * emptyText becomes emptyTip.
     */
    public ListScreenBinding(@NonNull CoordinatorLayout rootView, @NonNull ImageButton closeButton, @NonNull MaterialButton firstButton, @NonNull MaterialButton secondButton, @NonNull MaterialButton thirdButton, @NonNull MaterialButton fourthButton, @NonNull TextView titleText, @NonNull TextView subtitleText, @NonNull TextView footerText, @NonNull RecyclerView recyclerView, @NonNull TextView emptyText) {
        this.rootView = rootView;
        this.closeButton = closeButton;
        this.exchangeButton = firstButton;
        this.refreshButton = secondButton;
        this.rulesButton = thirdButton;
        this.btnSort = fourthButton;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.headerText = footerText;
        this.list = recyclerView;
        this.emptyTip = emptyText;
    }

    @Override
    @NonNull
    public CoordinatorLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static ListScreenBinding bind(@NonNull View rootView) {
        // This binding looks up listCloseButton, not the closeButton ID used by the panel, ad and
        // image card bindings.
        int id = ViewIds.listCloseButton;
        ImageButton closeButton = ViewBindings.findChildViewById(rootView, id);
        if (closeButton != null) {
            // The buttons are found by position-named IDs, first to fourth, and the constructor,
            // not the IDs, decides which field each one fills.
            id = ViewIds.firstButton;
            MaterialButton firstButton = ViewBindings.findChildViewById(rootView, id);
            if (firstButton != null) {
                id = ViewIds.secondButton;
                MaterialButton secondButton = ViewBindings.findChildViewById(rootView, id);
                if (secondButton != null) {
                    id = ViewIds.thirdButton;
                    MaterialButton thirdButton = ViewBindings.findChildViewById(rootView, id);
                    if (thirdButton != null) {
                        id = ViewIds.fourthButton;
                        MaterialButton fourthButton = ViewBindings.findChildViewById(rootView, id);
                        if (fourthButton != null) {
                            id = ViewIds.listTitleText;
                            TextView titleText = ViewBindings.findChildViewById(rootView, id);
                            if (titleText != null) {
                                id = ViewIds.listSubtitleText;
                                TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
                                if (subtitleText != null) {
                                    id = ViewIds.listFooterText;
                                    TextView footerText = ViewBindings.findChildViewById(rootView, id);
                                    if (footerText != null) {
                                        id = ViewIds.recyclerView;
                                        // The RecyclerView is only located here; this class gives
                                        // it no adapter or layout manager.
                                        RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
                                        if (recyclerView != null) {
                                            // emptyText is found through contentText, the ID
                                            // several other bindings here also use for a text
                                            // view.
                                            id = ViewIds.contentText;
                                            TextView emptyText = ViewBindings.findChildViewById(rootView, id);
                                            if (emptyText != null) {
                                                // Reached only when all ten lookups succeeded; the
                                                // root must be a CoordinatorLayout for the cast.
                                                return new ListScreenBinding((CoordinatorLayout)rootView, closeButton, firstButton, secondButton, thirdButton, fourthButton, titleText, subtitleText, footerText, recyclerView, emptyText);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // id here is the ID whose lookup returned null. For example, if only the third button is
        // absent, the message names the thirdButton resource.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
