/*
 * Gives typed access to the views of a list screen: a toolbar back button, two header buttons, an
 * empty-state text, a RecyclerView, six text views and three tab buttons, all under a LinearLayout
 * root. Callers either inflate the layout through inflate, which hands the new tree to bind, or
 * pass an existing tree straight to bind. bind looks up each child in a fixed order and builds the
 * binding only when all fourteen are found. Otherwise it throws a NullPointerException naming the
 * first id it could not find.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import app.resources.LayoutIds;
import app.resources.ViewIds;

public final class ListScreenBinding2 implements ViewBinding {
    public final LinearLayout rootView;
    public final ImageButton backButton;
    public final MaterialButton rulesButton;
    public final MaterialButton shareButton;
    public final TextView emptyTip;
    public final RecyclerView list;
    public final TextView discipleRewardText;
    public final TextView discipleCountText;
    public final TextView disciplesTodayText;
    public final TextView grandCountText;
    public final TextView grandRewardText;
    public final TextView grandTodayText;
    public final MaterialButton tabDisciples;
    public final MaterialButton tabGrand;
    public final MaterialButton tabRewards;

    /**
     * Stored by position, with names that differ from the fields: saveButton becomes rulesButton,
     * deleteButton shareButton, titleText emptyTip, detailText1 discipleRewardText, and
     * actionButton1 tabDisciples. The six detail TextViews share one type, as do the five
     * MaterialButtons, so reordering arguments in bind compiles but wires views to the wrong
     * fields.
     */
    public ListScreenBinding2(LinearLayout rootView, ImageButton backButton, MaterialButton saveButton, MaterialButton deleteButton, TextView titleText, RecyclerView itemList, TextView detailText1, TextView detailText2, TextView detailText3, TextView detailText4, TextView detailText5, TextView detailText6, MaterialButton actionButton1, MaterialButton actionButton2, MaterialButton actionButton3) {
        this.rootView = rootView;
        this.backButton = backButton;
        this.rulesButton = saveButton;
        this.shareButton = deleteButton;
        this.emptyTip = titleText;
        this.list = itemList;
        this.discipleRewardText = detailText1;
        this.discipleCountText = detailText2;
        this.disciplesTodayText = detailText3;
        this.grandCountText = detailText4;
        this.grandRewardText = detailText5;
        this.grandTodayText = detailText6;
        this.tabDisciples = actionButton1;
        this.tabGrand = actionButton2;
        this.tabRewards = actionButton3;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates the promotion layout without a parent and binds it.
     */
    public static ListScreenBinding2 inflate(LayoutInflater inflater) {
        // With a null parent and attachToRoot false, the returned tree stands alone. The layout_
        // attributes on its root are not turned into LayoutParams here, so whoever adds getRoot()
        // to a container must supply them.
        return bind(inflater.inflate(LayoutIds.fragmentInvite, null, false));
    }

    /**
     * Accepts a tree from inflate or from any other inflation of the same layout. The root must be
     * a LinearLayout, or the cast in the final constructor call fails.
     */
    public static ListScreenBinding2 bind(View rootView) {
        // id always holds the identifier of the lookup in progress, so the message after the
        // nested checks can name whichever one returned null.
        int id = ViewIds.toolbarButton;
        ImageButton backButton = ViewBindings.findChildViewById(rootView, id);
        if (backButton != null) {
            id = ViewIds.listSaveButton;
            MaterialButton saveButton = ViewBindings.findChildViewById(rootView, id);
            if (saveButton != null) {
                id = ViewIds.listDeleteButton;
                MaterialButton deleteButton = ViewBindings.findChildViewById(rootView, id);
                if (deleteButton != null) {
                    id = ViewIds.listTitleText;
                    TextView titleText = ViewBindings.findChildViewById(rootView, id);
                    if (titleText != null) {
                        id = ViewIds.listItems;
                        RecyclerView itemList = ViewBindings.findChildViewById(rootView, id);
                        if (itemList != null) {
                            id = ViewIds.listDetailText1;
                            TextView detailText1 = ViewBindings.findChildViewById(rootView, id);
                            if (detailText1 != null) {
                                id = ViewIds.listDetailText2;
                                TextView detailText2 = ViewBindings.findChildViewById(rootView, id);
                                if (detailText2 != null) {
                                    id = ViewIds.listDetailText3;
                                    TextView detailText3 = ViewBindings.findChildViewById(rootView, id);
                                    if (detailText3 != null) {
                                        id = ViewIds.listDetailText4;
                                        TextView detailText4 = ViewBindings.findChildViewById(rootView, id);
                                        if (detailText4 != null) {
                                            id = ViewIds.listDetailText5;
                                            TextView detailText5 = ViewBindings.findChildViewById(rootView, id);
                                            if (detailText5 != null) {
                                                id = ViewIds.listDetailText6;
                                                TextView detailText6 = ViewBindings.findChildViewById(rootView, id);
                                                if (detailText6 != null) {
                                                    id = ViewIds.listActionButton1;
                                                    MaterialButton actionButton1 = ViewBindings.findChildViewById(rootView, id);
                                                    if (actionButton1 != null) {
                                                        id = ViewIds.listActionButton2;
                                                        MaterialButton actionButton2 = ViewBindings.findChildViewById(rootView, id);
                                                        if (actionButton2 != null) {
                                                            id = ViewIds.listActionButton3;
                                                            MaterialButton actionButton3 = ViewBindings.findChildViewById(rootView, id);
                                                            if (actionButton3 != null) {
                                                                // Reached only after all fourteen lookups returned
                                                                // non-null views. The argument order must match the
                                                                // constructor's parameter order exactly.
                                                                return new ListScreenBinding2((LinearLayout) rootView, backButton, saveButton, deleteButton, titleText, itemList, detailText1, detailText2, detailText3, detailText4, detailText5, detailText6, actionButton1, actionButton2, actionButton3);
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
        // When several ids are missing, only the first in lookup order is reported. For example,
        // if listDetailText2 and listActionButton3 are both absent, the message names
        // listDetailText2, because its failed check skips every later lookup.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
