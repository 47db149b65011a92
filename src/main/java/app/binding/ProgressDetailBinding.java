/*
 * Binds a layout whose LinearLayout root holds a title and header, two icons, two labels, three
 * chips, a summary, a circular progress indicator with a retry button, a status area, a body with
 * a footnote, and a NestedScrollView with two sections. bind looks up nineteen children in a fixed
 * order and constructs the binding only after every lookup has returned a view. The constructor
 * copies each argument into the final field of the same name, and getRoot returns the root
 * LinearLayout. Any missing child aborts bind with a NullPointerException that names the resource.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.Chip;
import com.google.android.material.progressindicator.CircularProgressIndicator;

import app.resources.ViewIds;

/**
 * Implements ViewBinding so code written against that interface can get the root without knowing
 * the concrete layout.
 */
public final class ProgressDetailBinding implements ViewBinding {
    public final LinearLayout rootView;
    public final TextView titleText;
    public final LinearLayout headerLayout;
    public final ImageView iconPrimary;
    public final ImageView iconSecondary;
    public final TextView labelOne;
    public final TextView labelTwo;
    /**
     * One of three Chip fields; chipPrimary, chipSecondary and chipTertiary share a type, so only
     * their position in the constructor call tells them apart.
     */
    public final Chip chipPrimary;
    public final Chip chipSecondary;
    public final TextView summaryText;
    /**
     * A Material circular progress indicator; bind requires it to exist even if a screen never
     * shows it.
     */
    public final CircularProgressIndicator progressIndicator;
    public final MaterialButton retryButton;
    public final LinearLayout statusLayout;
    public final TextView statusText;
    public final LinearLayout bodyLayout;
    public final TextView footnoteText;
    public final NestedScrollView scrollContainer;
    public final Chip chipTertiary;
    public final LinearLayout sectionOne;
    public final LinearLayout sectionTwo;

    /**
     * Parameter names equal field names, but the list mixes six TextViews, five LinearLayouts
     * besides the root, three Chips and two ImageViews. The call in bind must keep positions
     * aligned: swapping chipSecondary and chipTertiary there would compile and bind each to the
     * other's field.
     */
    public ProgressDetailBinding(LinearLayout rootView, TextView titleText, LinearLayout headerLayout, ImageView iconPrimary, ImageView iconSecondary, TextView labelOne, TextView labelTwo, Chip chipPrimary, Chip chipSecondary, TextView summaryText, CircularProgressIndicator progressIndicator, MaterialButton retryButton, LinearLayout statusLayout, TextView statusText, LinearLayout bodyLayout, TextView footnoteText, NestedScrollView scrollContainer, Chip chipTertiary, LinearLayout sectionOne, LinearLayout sectionTwo) {
        this.rootView = rootView;
        this.titleText = titleText;
        this.headerLayout = headerLayout;
        this.iconPrimary = iconPrimary;
        this.iconSecondary = iconSecondary;
        this.labelOne = labelOne;
        this.labelTwo = labelTwo;
        this.chipPrimary = chipPrimary;
        this.chipSecondary = chipSecondary;
        this.summaryText = summaryText;
        this.progressIndicator = progressIndicator;
        this.retryButton = retryButton;
        this.statusLayout = statusLayout;
        this.statusText = statusText;
        this.bodyLayout = bodyLayout;
        this.footnoteText = footnoteText;
        this.scrollContainer = scrollContainer;
        this.chipTertiary = chipTertiary;
        this.sectionOne = sectionOne;
        this.sectionTwo = sectionTwo;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * rootView must be the root of this layout. Lookups search beneath it, and it is cast to
     * LinearLayout only after all nineteen children are found, so a different root type throws
     * ClassCastException at that point.
     */
    public static ProgressDetailBinding bind(View rootView) {
        // id is overwritten before every lookup. After a failed check it names the view that was
        // not found, which the message below relies on.
        int id = ViewIds.progressTitleText;
        TextView titleText = ViewBindings.findChildViewById(rootView, id);
        if (titleText != null) {
            id = ViewIds.progressHeaderLayout;
            LinearLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
            if (headerLayout != null) {
                id = ViewIds.progressIconPrimary;
                ImageView iconPrimary = ViewBindings.findChildViewById(rootView, id);
                if (iconPrimary != null) {
                    id = ViewIds.progressIconSecondary;
                    ImageView iconSecondary = ViewBindings.findChildViewById(rootView, id);
                    if (iconSecondary != null) {
                        id = ViewIds.progressLabelOne;
                        TextView labelOne = ViewBindings.findChildViewById(rootView, id);
                        if (labelOne != null) {
                            id = ViewIds.progressLabelTwo;
                            TextView labelTwo = ViewBindings.findChildViewById(rootView, id);
                            if (labelTwo != null) {
                                id = ViewIds.progressChipPrimary;
                                Chip chipPrimary = ViewBindings.findChildViewById(rootView, id);
                                if (chipPrimary != null) {
                                    id = ViewIds.progressChipSecondary;
                                    Chip chipSecondary = ViewBindings.findChildViewById(rootView, id);
                                    if (chipSecondary != null) {
                                        id = ViewIds.progressSummaryText;
                                        TextView summaryText = ViewBindings.findChildViewById(rootView, id);
                                        if (summaryText != null) {
                                            id = ViewIds.progressIndicator;
                                            // findChildViewById returns whatever view has this id.
                                            // If that view is not a CircularProgressIndicator, the
                                            // assignment throws ClassCastException instead of
                                            // reaching the missing-view message.
                                            CircularProgressIndicator progressIndicator = ViewBindings.findChildViewById(rootView, id);
                                            if (progressIndicator != null) {
                                                id = ViewIds.progressRetryButton;
                                                MaterialButton retryButton = ViewBindings.findChildViewById(rootView, id);
                                                if (retryButton != null) {
                                                    id = ViewIds.progressStatusLayout;
                                                    LinearLayout statusLayout = ViewBindings.findChildViewById(rootView, id);
                                                    if (statusLayout != null) {
                                                        id = ViewIds.progressStatusText;
                                                        TextView statusText = ViewBindings.findChildViewById(rootView, id);
                                                        if (statusText != null) {
                                                            id = ViewIds.progressBodyLayout;
                                                            LinearLayout bodyLayout = ViewBindings.findChildViewById(rootView, id);
                                                            if (bodyLayout != null) {
                                                                id = ViewIds.progressFootnoteText;
                                                                TextView footnoteText = ViewBindings.findChildViewById(rootView, id);
                                                                if (footnoteText != null) {
                                                                    id = ViewIds.progressScrollContainer;
                                                                    // The scroll container and the two sections after it
                                                                    // are each looked up from rootView, not from one
                                                                    // another, so their nesting in the layout does not
                                                                    // affect whether they are found.
                                                                    NestedScrollView scrollContainer = ViewBindings.findChildViewById(rootView, id);
                                                                    if (scrollContainer != null) {
                                                                        id = ViewIds.progressChipTertiary;
                                                                        Chip chipTertiary = ViewBindings.findChildViewById(rootView, id);
                                                                        if (chipTertiary != null) {
                                                                            id = ViewIds.progressSectionOne;
                                                                            LinearLayout sectionOne = ViewBindings.findChildViewById(rootView, id);
                                                                            if (sectionOne != null) {
                                                                                id = ViewIds.progressSectionTwo;
                                                                                LinearLayout sectionTwo = ViewBindings.findChildViewById(rootView, id);
                                                                                if (sectionTwo != null) {
                                                                                    // Reached only when all nineteen lookups returned
                                                                                    // non-null views; the arguments follow the
                                                                                    // constructor's parameter order exactly.
                                                                                    return new ProgressDetailBinding((LinearLayout) rootView, titleText, headerLayout, iconPrimary, iconSecondary, labelOne, labelTwo, chipPrimary, chipSecondary, summaryText, progressIndicator, retryButton, statusLayout, statusText, bodyLayout, footnoteText, scrollContainer, chipTertiary, sectionOne, sectionTwo);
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
        // Reached as soon as one lookup fails; later ids are never checked. For example, if both
        // progressChipSecondary and progressSectionTwo are absent, the message names
        // progressChipSecondary. getResourceName gives the full package:type/entry form of that
        // id.
        String missingId = rootView.getResources().getResourceName(id);
        // Reports the missing view when bind is called, so a caller never receives a binding with
        // a null field.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
