/*
 * Holds direct references to the child views of a screen rooted at a CoordinatorLayout, covering
 * text views, an input field, scroll areas, buttons and a list. bind resolves each child from
 * ViewIds in a fixed order. Only when all are present does it call the constructor, which stores
 * them under the public field names. A missing child ends bind with a NullPointerException naming
 * its ID. Several IDs it resolves (backButton, tabButtonThree, titleText, itemList, subtitleText
 * and detailScroll) are also resolved by ContentScreenBinding, so changing those IDs affects both
 * bindings.
 */
package app.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import app.resources.ViewIds;

@SuppressWarnings("all")
public final class FormScreenBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout rootLayout;

  /**
   * Filled from the child with ID ViewIds.headerText.
   */
  @NonNull
  public final TextView wechatState;

  /**
   * Filled from ViewIds.headerSubtitle.
   */
  @NonNull
  public final TextView limitsText;

  @NonNull
  public final EditText inputField;

  @NonNull
  public final ImageButton backButton;

  /**
   * Filled from ViewIds.captionText.
   */
  @NonNull
  public final TextView balanceText;

  /**
   * Filled from ViewIds.scrollContent.
   */
  @NonNull
  public final NestedScrollView balanceContent;

  /**
   * This field and the six after it are filled from ViewIds.buttonOne through buttonSeven in
   * order, except the fifth (btnRule), which comes from ViewIds.tabButtonThree.
   */
  @NonNull
  public final MaterialButton btnBalance;

  @NonNull
  public final MaterialButton btnRecords;

  @NonNull
  public final MaterialButton tabWechat;

  @NonNull
  public final MaterialButton tabAlipay;

  @NonNull
  public final MaterialButton btnRule;

  @NonNull
  public final MaterialButton btnBindWechat;

  @NonNull
  public final MaterialButton btnBindAlipay;

  /**
   * Filled from ViewIds.titleText.
   */
  @NonNull
  public final TextView emptyTip;

  /**
   * Filled from ViewIds.itemList; no adapter or layout manager is set here.
   */
  @NonNull
  public final RecyclerView list;

  /**
   * Filled from ViewIds.frameContainer.
   */
  @NonNull
  public final FrameLayout recordsContent;

  /**
   * Filled from ViewIds.subtitleText.
   */
  @NonNull
  public final TextView ruleText;

  /**
   * Filled from ViewIds.detailScroll.
   */
  @NonNull
  public final NestedScrollView ruleWrap;

  /**
   * Filled from ViewIds.footerButtonOne.
   */
  @NonNull
  public final MaterialButton btnVerify;

  /**
   * Filled from ViewIds.footerButtonTwo.
   */
  @NonNull
  public final MaterialButton btnWithdraw;

  /**
   * Filled from ViewIds.footerLabel.
   */
  @NonNull
  public final TextView alipayState;

  /**
   * Parameter names follow the lookup variables in bind rather than the fields. The assignments
   * below are the only place that pairs them; for example, buttonFive becomes btnRule and
   * footerLabel becomes alipayState.
   */
  public FormScreenBinding(@NonNull CoordinatorLayout rootLayout, @NonNull TextView titleText,
      @NonNull TextView subtitleText, @NonNull EditText inputField,
      @NonNull ImageButton closeButton, @NonNull TextView captionText,
      @NonNull NestedScrollView scrollContent, @NonNull MaterialButton buttonOne,
      @NonNull MaterialButton buttonTwo, @NonNull MaterialButton buttonThree,
      @NonNull MaterialButton buttonFour, @NonNull MaterialButton buttonFive,
      @NonNull MaterialButton buttonSix, @NonNull MaterialButton buttonSeven,
      @NonNull TextView listTitle, @NonNull RecyclerView itemList,
      @NonNull FrameLayout frameContainer, @NonNull TextView footerText,
      @NonNull NestedScrollView footerScroll, @NonNull MaterialButton footerButtonOne,
      @NonNull MaterialButton footerButtonTwo, @NonNull TextView footerLabel) {
    this.rootLayout = rootLayout;
    this.wechatState = titleText;
    this.limitsText = subtitleText;
    this.inputField = inputField;
    this.backButton = closeButton;
    this.balanceText = captionText;
    this.balanceContent = scrollContent;
    this.btnBalance = buttonOne;
    this.btnRecords = buttonTwo;
    this.tabWechat = buttonThree;
    this.tabAlipay = buttonFour;
    this.btnRule = buttonFive;
    this.btnBindWechat = buttonSix;
    this.btnBindAlipay = buttonSeven;
    this.emptyTip = listTitle;
    this.list = itemList;
    this.recordsContent = frameContainer;
    this.ruleText = footerText;
    this.ruleWrap = footerScroll;
    this.btnVerify = footerButtonOne;
    this.btnWithdraw = footerButtonTwo;
    this.alipayState = footerLabel;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static FormScreenBinding bind(@NonNull View rootView) {
    // Uses the same pattern as ContentScreenBinding.bind: id records the lookup in progress, and a
    // break jumps past the return to the exception.
    int id;
    missingId: {
      id = ViewIds.headerText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = ViewIds.headerSubtitle;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = ViewIds.inputField;
      EditText inputField = ViewBindings.findChildViewById(rootView, id);
      if (inputField == null) {
        break missingId;
      }

      id = ViewIds.backButton;
      ImageButton closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = ViewIds.captionText;
      TextView captionText = ViewBindings.findChildViewById(rootView, id);
      if (captionText == null) {
        break missingId;
      }

      id = ViewIds.scrollContent;
      NestedScrollView scrollContent = ViewBindings.findChildViewById(rootView, id);
      if (scrollContent == null) {
        break missingId;
      }

      id = ViewIds.buttonOne;
      MaterialButton buttonOne = ViewBindings.findChildViewById(rootView, id);
      if (buttonOne == null) {
        break missingId;
      }

      id = ViewIds.buttonTwo;
      MaterialButton buttonTwo = ViewBindings.findChildViewById(rootView, id);
      if (buttonTwo == null) {
        break missingId;
      }

      id = ViewIds.buttonThree;
      MaterialButton buttonThree = ViewBindings.findChildViewById(rootView, id);
      if (buttonThree == null) {
        break missingId;
      }

      id = ViewIds.buttonFour;
      MaterialButton buttonFour = ViewBindings.findChildViewById(rootView, id);
      if (buttonFour == null) {
        break missingId;
      }

      // This slot is looked up with ViewIds.tabButtonThree rather than an ID named after
      // buttonFive, and the view found is stored in btnRule.
      id = ViewIds.tabButtonThree;
      MaterialButton buttonFive = ViewBindings.findChildViewById(rootView, id);
      if (buttonFive == null) {
        break missingId;
      }

      id = ViewIds.buttonSix;
      MaterialButton buttonSix = ViewBindings.findChildViewById(rootView, id);
      if (buttonSix == null) {
        break missingId;
      }

      id = ViewIds.buttonSeven;
      MaterialButton buttonSeven = ViewBindings.findChildViewById(rootView, id);
      if (buttonSeven == null) {
        break missingId;
      }

      id = ViewIds.titleText;
      TextView listTitle = ViewBindings.findChildViewById(rootView, id);
      if (listTitle == null) {
        break missingId;
      }

      id = ViewIds.itemList;
      RecyclerView itemList = ViewBindings.findChildViewById(rootView, id);
      if (itemList == null) {
        break missingId;
      }

      id = ViewIds.frameContainer;
      FrameLayout frameContainer = ViewBindings.findChildViewById(rootView, id);
      if (frameContainer == null) {
        break missingId;
      }

      id = ViewIds.subtitleText;
      TextView footerText = ViewBindings.findChildViewById(rootView, id);
      if (footerText == null) {
        break missingId;
      }

      id = ViewIds.detailScroll;
      NestedScrollView footerScroll = ViewBindings.findChildViewById(rootView, id);
      if (footerScroll == null) {
        break missingId;
      }

      id = ViewIds.footerButtonOne;
      MaterialButton footerButtonOne = ViewBindings.findChildViewById(rootView, id);
      if (footerButtonOne == null) {
        break missingId;
      }

      id = ViewIds.footerButtonTwo;
      MaterialButton footerButtonTwo = ViewBindings.findChildViewById(rootView, id);
      if (footerButtonTwo == null) {
        break missingId;
      }

      id = ViewIds.footerLabel;
      TextView footerLabel = ViewBindings.findChildViewById(rootView, id);
      if (footerLabel == null) {
        break missingId;
      }

      // Runs only when every child was found; a root that is not a CoordinatorLayout throws
      // ClassCastException here.
      return new FormScreenBinding((CoordinatorLayout) rootView, titleText, subtitleText, inputField,
          closeButton, captionText, scrollContent, buttonOne, buttonTwo, buttonThree, buttonFour,
          buttonFive, buttonSix, buttonSeven, listTitle, itemList, frameContainer, footerText,
          footerScroll, footerButtonOne, footerButtonTwo, footerLabel);
    }
    // Example: if the input field is absent, the first two lookups pass, id holds
    // ViewIds.inputField, and the exception message ends with that ID's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
