/*
 * Collects the views of a layout that combines an ATNativeAdView from the com.anythink native ad
 * library with a grid, question and answer containers, count texts and coin rows, all under a
 * LinearLayout root. bind finds fifteen children in a fixed order and passes them to the
 * constructor, which stores each one in a final field. A missing child ends bind with a
 * NullPointerException naming it, so a partly bound instance never exists.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.anythink.nativead.api.ATNativeAdView;

import app.resources.ViewIds;

public final class NativeAdBinding implements ViewBinding {
    public final LinearLayout rootView;
    public final LinearLayout balanceChip;
    public final TextView balanceText;
    public final GridLayout chapterGrid;
    public final LinearLayout questionOptions;
    public final LinearLayout coinChip;
    public final TextView coinCountText;
    /**
     * The ad library's container view; bind requires it to be present like every other child.
     */
    public final ATNativeAdView nativeAdCard;
    public final LinearLayout answerButtons;
    public final TextView question;
    public final FrameLayout lockAnchor;
    public final LinearLayout questionContainer;
    public final LinearLayout statsRow;
    public final TextView correctCountText;
    public final TextView wrongCountText;
    public final LinearLayout coinBar;

    /**
     * Stored by position, with names that differ from the fields: headerLayout becomes
     * balanceChip, gridLayout chapterGrid, adView nativeAdCard, mediaFrame lockAnchor, and
     * sponsorText wrongCountText. Several parameters share the LinearLayout or TextView type, so
     * the argument order in bind must stay in step with this list.
     */
    public NativeAdBinding(LinearLayout rootView, LinearLayout headerLayout, TextView titleText, GridLayout gridLayout, LinearLayout leftColumn, LinearLayout rightColumn, TextView captionText, ATNativeAdView adView, LinearLayout bottomLayout, TextView bodyText, FrameLayout mediaFrame, LinearLayout ctaLayout, LinearLayout extraLayout, TextView ratingText, TextView sponsorText, LinearLayout footerLayout) {
        this.rootView = rootView;
        this.balanceChip = headerLayout;
        this.balanceText = titleText;
        this.chapterGrid = gridLayout;
        this.questionOptions = leftColumn;
        this.coinChip = rightColumn;
        this.coinCountText = captionText;
        this.nativeAdCard = adView;
        this.answerButtons = bottomLayout;
        this.question = bodyText;
        this.lockAnchor = mediaFrame;
        this.questionContainer = ctaLayout;
        this.statsRow = extraLayout;
        this.correctCountText = ratingText;
        this.wrongCountText = sponsorText;
        this.coinBar = footerLayout;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * rootView must be this layout's root. Children are searched beneath it, and it is cast to
     * LinearLayout only when every lookup has succeeded.
     */
    public static NativeAdBinding bind(View rootView) {
        // Each lookup first records its id here, so the failure path can report exactly which
        // identifier was not found.
        int id = ViewIds.adHeaderLayout;
        LinearLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
        if (headerLayout != null) {
            id = ViewIds.adTitleText;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText != null) {
                id = ViewIds.adGridLayout;
                GridLayout gridLayout = ViewBindings.findChildViewById(rootView, id);
                if (gridLayout != null) {
                    id = ViewIds.adLeftColumn;
                    LinearLayout leftColumn = ViewBindings.findChildViewById(rootView, id);
                    if (leftColumn != null) {
                        id = ViewIds.adRightColumn;
                        LinearLayout rightColumn = ViewBindings.findChildViewById(rootView, id);
                        if (rightColumn != null) {
                            id = ViewIds.adCaptionText;
                            TextView captionText = ViewBindings.findChildViewById(rootView, id);
                            if (captionText != null) {
                                id = ViewIds.adNativeView;
                                // findChildViewById is generic, so a view with this id but a
                                // different class passes the null check and then fails with
                                // ClassCastException at this assignment. It does not reach the
                                // missing-view message.
                                ATNativeAdView adView = ViewBindings.findChildViewById(rootView, id);
                                if (adView != null) {
                                    id = ViewIds.adBottomLayout;
                                    LinearLayout bottomLayout = ViewBindings.findChildViewById(rootView, id);
                                    if (bottomLayout != null) {
                                        id = ViewIds.adBodyText;
                                        TextView bodyText = ViewBindings.findChildViewById(rootView, id);
                                        if (bodyText != null) {
                                            id = ViewIds.adMediaFrame;
                                            FrameLayout mediaFrame = ViewBindings.findChildViewById(rootView, id);
                                            if (mediaFrame != null) {
                                                id = ViewIds.adCtaLayout;
                                                LinearLayout ctaLayout = ViewBindings.findChildViewById(rootView, id);
                                                if (ctaLayout != null) {
                                                    id = ViewIds.adExtraLayout;
                                                    LinearLayout extraLayout = ViewBindings.findChildViewById(rootView, id);
                                                    if (extraLayout != null) {
                                                        id = ViewIds.adRatingText;
                                                        TextView ratingText = ViewBindings.findChildViewById(rootView, id);
                                                        if (ratingText != null) {
                                                            id = ViewIds.adSponsorText;
                                                            TextView sponsorText = ViewBindings.findChildViewById(rootView, id);
                                                            if (sponsorText != null) {
                                                                id = ViewIds.adFooterLayout;
                                                                LinearLayout footerLayout = ViewBindings.findChildViewById(rootView, id);
                                                                if (footerLayout != null) {
                                                                    // Reached only when all fifteen lookups returned
                                                                    // non-null views.
                                                                    return new NativeAdBinding((LinearLayout) rootView, headerLayout, titleText, gridLayout, leftColumn, rightColumn, captionText, adView, bottomLayout, bodyText, mediaFrame, ctaLayout, extraLayout, ratingText, sponsorText, footerLayout);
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
        // Only the earliest missing id in lookup order is named. For example, with adGridLayout
        // and adFooterLayout both absent, the message names adGridLayout, since the failed check
        // at that step skips every later lookup.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
