/*
 * Holds typed references to the views of a detail layout whose root is a LinearLayout, so callers
 * reach each child through a field instead of repeated lookups. The static bind method is the
 * entry point: it finds each required child under the given root in a fixed order, binds the two
 * nested card sections through ItemCardBinding.bind, and only then calls the constructor. If any
 * lookup returns null, no instance is built and a NullPointerException naming the missing resource
 * is thrown instead. Fields are final and set once, so an instance stays tied to the one view tree
 * it was bound from.
 */
package app.binding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.imageview.ShapeableImageView;

import app.resources.ViewIds;

/**
 * Implements ViewBinding so generic code can get the root through getRoot without knowing this
 * concrete layout.
 */
public final class ItemDetailBinding implements ViewBinding {
    /**
     * The same object bind received, cast to LinearLayout; getRoot hands it back unchanged.
     */
    public final LinearLayout rootView;
    public final ShapeableImageView avatarImage;
    public final TextView avatarText;
    public final ImageButton backButton;
    public final MaterialButton btnBindMaster;
    /**
     * Nested binding for the header card; its own child lookups ran inside ItemCardBinding.bind
     * before this object was created.
     */
    public final ItemCardBinding masterInfo;
    public final LinearLayout contentLayout;
    public final ItemCardBinding grandmasterInfo;
    public final TextView nicknameText;
    public final TextView userIdText;
    public final TextView levelLabel;
    public final TextView levelText;
    public final TextView activeDaysLabel;
    public final TextView activeDaysText;
    public final TextView todayCorrectLabel;
    public final TextView todayCorrectText;
    public final TextView totalCorrectLabel;
    public final TextView totalCorrectText;
    public final TextView regionText;
    public final TextView registeredAtText;

    /**
     * Arguments are stored by position, and parameter names differ from field names: titleText
     * goes to avatarText, actionButton to backButton, detailText1 to nicknameText, and so on.
     * Twelve parameters share the TextView type, so swapping two arguments still compiles but
     * shows text in the wrong view. Any change here must keep the call in bind in the same order.
     */
    public ItemDetailBinding(LinearLayout rootView, ShapeableImageView avatarImage, TextView titleText, ImageButton actionButton, MaterialButton primaryButton, ItemCardBinding headerSection, LinearLayout contentLayout, ItemCardBinding footerSection, TextView detailText1, TextView detailText2, TextView detailText3, TextView detailText4, TextView detailText5, TextView detailText6, TextView detailText7, TextView detailText8, TextView detailText9, TextView detailText10, TextView detailText11, TextView detailText12) {
        this.rootView = rootView;
        this.avatarImage = avatarImage;
        this.avatarText = titleText;
        this.backButton = actionButton;
        this.btnBindMaster = primaryButton;
        this.masterInfo = headerSection;
        this.contentLayout = contentLayout;
        this.grandmasterInfo = footerSection;
        this.nicknameText = detailText1;
        this.userIdText = detailText2;
        this.levelLabel = detailText3;
        this.levelText = detailText4;
        this.activeDaysLabel = detailText5;
        this.activeDaysText = detailText6;
        this.todayCorrectLabel = detailText7;
        this.todayCorrectText = detailText8;
        this.totalCorrectLabel = detailText9;
        this.totalCorrectText = detailText10;
        this.regionText = detailText11;
        this.registeredAtText = detailText12;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * rootView must be the root of this layout. Every child is searched beneath it, and the cast
     * in the final constructor call throws ClassCastException for any other root type.
     */
    public static ItemDetailBinding bind(View rootView) {
        // id is reassigned before each lookup so that, when a check fails, it still holds the
        // identifier that was not found. The error message after the nested ifs depends on this.
        int id = ViewIds.itemDetailAvatarImage;
        // findChildViewById searches the views beneath rootView and returns null when none carries
        // the id, which is what each following if tests.
        ShapeableImageView avatarImage = ViewBindings.findChildViewById(rootView, id);
        if (avatarImage != null) {
            id = ViewIds.itemDetailTitleText;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText != null) {
                id = ViewIds.toolbarButton;
                ImageButton actionButton = ViewBindings.findChildViewById(rootView, id);
                if (actionButton != null) {
                    id = ViewIds.itemDetailPrimaryButton;
                    MaterialButton primaryButton = ViewBindings.findChildViewById(rootView, id);
                    if (primaryButton != null) {
                        id = ViewIds.itemDetailHeaderSection;
                        View headerView = ViewBindings.findChildViewById(rootView, id);
                        if (headerView != null) {
                            // The header card is bound as soon as its container is found. A view
                            // missing inside the card is therefore reported by
                            // ItemCardBinding.bind before the remaining ids here are checked, and
                            // nothing in this method catches what it throws.
                            ItemCardBinding headerBinding = ItemCardBinding.bind(headerView);
                            id = ViewIds.itemDetailContentLayout;
                            LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
                            if (contentLayout != null) {
                                id = ViewIds.itemDetailFooterSection;
                                View footerView = ViewBindings.findChildViewById(rootView, id);
                                if (footerView != null) {
                                    ItemCardBinding footerBinding = ItemCardBinding.bind(footerView);
                                    id = ViewIds.itemDetailText1;
                                    TextView detailText1 = ViewBindings.findChildViewById(rootView, id);
                                    if (detailText1 != null) {
                                        id = ViewIds.itemDetailText2;
                                        TextView detailText2 = ViewBindings.findChildViewById(rootView, id);
                                        if (detailText2 != null) {
                                            id = ViewIds.itemDetailText3;
                                            TextView detailText3 = ViewBindings.findChildViewById(rootView, id);
                                            if (detailText3 != null) {
                                                id = ViewIds.itemDetailText4;
                                                TextView detailText4 = ViewBindings.findChildViewById(rootView, id);
                                                if (detailText4 != null) {
                                                    id = ViewIds.itemDetailText5;
                                                    TextView detailText5 = ViewBindings.findChildViewById(rootView, id);
                                                    if (detailText5 != null) {
                                                        id = ViewIds.itemDetailText6;
                                                        TextView detailText6 = ViewBindings.findChildViewById(rootView, id);
                                                        if (detailText6 != null) {
                                                            id = ViewIds.itemDetailText7;
                                                            TextView detailText7 = ViewBindings.findChildViewById(rootView, id);
                                                            if (detailText7 != null) {
                                                                id = ViewIds.itemDetailText8;
                                                                TextView detailText8 = ViewBindings.findChildViewById(rootView, id);
                                                                if (detailText8 != null) {
                                                                    id = ViewIds.itemDetailText9;
                                                                    TextView detailText9 = ViewBindings.findChildViewById(rootView, id);
                                                                    if (detailText9 != null) {
                                                                        id = ViewIds.itemDetailText10;
                                                                        TextView detailText10 = ViewBindings.findChildViewById(rootView, id);
                                                                        if (detailText10 != null) {
                                                                            id = ViewIds.itemDetailText11;
                                                                            TextView detailText11 = ViewBindings.findChildViewById(rootView, id);
                                                                            if (detailText11 != null) {
                                                                                id = ViewIds.itemDetailText12;
                                                                                TextView detailText12 = ViewBindings.findChildViewById(rootView, id);
                                                                                if (detailText12 != null) {
                                                                                    // Reached only when all nineteen lookups returned
                                                                                    // non-null views.
                                                                                    return new ItemDetailBinding((LinearLayout) rootView, avatarImage, titleText, actionButton, primaryButton, headerBinding, contentLayout, footerBinding, detailText1, detailText2, detailText3, detailText4, detailText5, detailText6, detailText7, detailText8, detailText9, detailText10, detailText11, detailText12);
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
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when some lookup returned null. Because each failed check skips all later
        // ones, only the earliest missing id in lookup order is named. For example, if both
        // itemDetailText3 and itemDetailText9 were absent, the message names the resource behind
        // itemDetailText3.
        String missingId = rootView.getResources().getResourceName(id);
        // The exception reports a layout that lacks a required view at bind time, instead of
        // leaving a null field to fail later.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
