/*
 * Gives typed access to a layout whose root is a NestedScrollView. It holds a header with avatar
 * text and image, user ID, nickname and active-day texts, an honor row with a custom icons view,
 * and comment and level texts. The only factory here is bind, which takes an already inflated
 * root. bind looks up thirteen children by ID in a fixed order and either builds the binding or
 * throws naming the first missing ID.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;

import app.resources.ViewIds;

import top.zenridor.app.ui.AnswerHonorIconsView;

public final class AnswerDetailBinding
implements ViewBinding {
    @NonNull
    public final NestedScrollView rootView;
    @NonNull
    public final TextView commentText;
    @NonNull
    public final FrameLayout iconContainer;
    @NonNull
    public final ShapeableImageView avatarImage;
    @NonNull
    public final AnswerHonorIconsView statHonorIcons;
    @NonNull
    public final LinearLayout headerLayout;
    @NonNull
    public final LinearLayout statHonor;
    @NonNull
    public final TextView statHonorEmpty;
    @NonNull
    public final LinearLayout actions;
    @NonNull
    public final TextView nicknameText;
    @NonNull
    public final TextView levelText;
    @NonNull
    public final TextView userIdText;
    @NonNull
    public final TextView activeDaysText;
    @NonNull
    public final TextView avatarText;

    /**
     * Fourteen views arrive in lookup order, and several are stored under other names. iconImage
     * becomes avatarImage, detailLayout becomes actions, honorLayout becomes statHonor, honorText
     * becomes statHonorEmpty and honorIcons becomes statHonorIcons.
     */
    public AnswerDetailBinding(@NonNull NestedScrollView rootView, @NonNull LinearLayout headerLayout, @NonNull TextView avatarText, @NonNull FrameLayout iconContainer, @NonNull ShapeableImageView iconImage, @NonNull LinearLayout detailLayout, @NonNull TextView userIdText, @NonNull TextView nicknameText, @NonNull TextView activeDaysText, @NonNull LinearLayout honorLayout, @NonNull TextView honorText, @NonNull AnswerHonorIconsView honorIcons, @NonNull TextView commentText, @NonNull TextView levelText) {
        this.rootView = rootView;
        this.headerLayout = headerLayout;
        this.avatarText = avatarText;
        this.iconContainer = iconContainer;
        this.avatarImage = iconImage;
        this.actions = detailLayout;
        this.userIdText = userIdText;
        this.nicknameText = nicknameText;
        this.activeDaysText = activeDaysText;
        this.statHonor = honorLayout;
        this.statHonorEmpty = honorText;
        this.statHonorIcons = honorIcons;
        this.commentText = commentText;
        this.levelText = levelText;
    }

    @Override
    @NonNull
    public NestedScrollView getRoot() {
        return this.rootView;
    }

    @NonNull
    public static AnswerDetailBinding bind(@NonNull View rootView) {
        // Each nested check runs only if the previous view was found. id is overwritten just
        // before each lookup, so after a failure it names exactly the view whose lookup returned
        // null.
        int id = ViewIds.containerLayout;
        LinearLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
        if (headerLayout != null) {
            id = ViewIds.answerTitleText;
            // avatarText is found through answerTitleText, and userIdText below through nameText,
            // so the resource names in errors differ from these field names.
            TextView avatarText = ViewBindings.findChildViewById(rootView, id);
            if (avatarText != null) {
                id = ViewIds.iconContainer;
                FrameLayout iconContainer = ViewBindings.findChildViewById(rootView, id);
                if (iconContainer != null) {
                    id = ViewIds.iconImage;
                    ShapeableImageView iconImage = ViewBindings.findChildViewById(rootView, id);
                    if (iconImage != null) {
                        id = ViewIds.detailLayout;
                        LinearLayout detailLayout = ViewBindings.findChildViewById(rootView, id);
                        if (detailLayout != null) {
                            id = ViewIds.nameText;
                            TextView userIdText = ViewBindings.findChildViewById(rootView, id);
                            if (userIdText != null) {
                                // nicknameText is bound through the subtitleText ID, so a missing nickname
                                // is reported as subtitleText.
                                id = ViewIds.subtitleText;
                                TextView nicknameText = ViewBindings.findChildViewById(rootView, id);
                                if (nicknameText != null) {
                                    id = ViewIds.scoreText;
                                    // activeDaysText comes from the scoreText ID, so a missing one
                                    // is reported as scoreText.
                                    TextView activeDaysText = ViewBindings.findChildViewById(rootView, id);
                                    if (activeDaysText != null) {
                                        id = ViewIds.honorLayout;
                                        LinearLayout honorLayout = ViewBindings.findChildViewById(rootView, id);
                                        if (honorLayout != null) {
                                            id = ViewIds.honorText;
                                            TextView honorText = ViewBindings.findChildViewById(rootView, id);
                                            if (honorText != null) {
                                                id = ViewIds.honorIcons;
                                                // findChildViewById is generic, so the custom honor
                                                // icons view comes back already typed. If the view
                                                // under this ID has another class, the assignment
                                                // fails with a ClassCastException.
                                                AnswerHonorIconsView honorIcons = ViewBindings.findChildViewById(rootView, id);
                                                if (honorIcons != null) {
                                                    id = ViewIds.commentText;
                                                    TextView commentText = ViewBindings.findChildViewById(rootView, id);
                                                    if (commentText != null) {
                                                        id = ViewIds.answerFooterText;
                                                        // levelText is found through answerFooterText, the
                                                        // last ID checked.
                                                        TextView levelText = ViewBindings.findChildViewById(rootView, id);
                                                        if (levelText != null) {
                                                            // The root must be a NestedScrollView for this cast
                                                            // to succeed.
                                                            return new AnswerDetailBinding((NestedScrollView)rootView, headerLayout, avatarText, iconContainer, iconImage, detailLayout, userIdText, nicknameText, activeDaysText, honorLayout, honorText, honorIcons, commentText, levelText);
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
        // Reached from any failed check; the resource name of the missing view is joined onto the
        // message and thrown as a NullPointerException.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
