/*
 * Builds a Material alert dialog around an inflated layout with a title, message, cancel button
 * and primary button, and lets callers add outlined text fields before it opens. Fields go into
 * `inputs` and `topLayout` through `addInputField`. `show()` then gives each field its keyboard
 * action, switches every text view to the default font, opens the dialog and keeps its width sized
 * to the visible screen. The lifecycle observer is attached on `show()` so the dialog is dismissed
 * when the owner is destroyed. It is detached again by whichever dismiss listener is installed.
 */
package app.invite

import android.app.Activity
import android.content.res.ColorStateList
import android.graphics.Rect
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.google.android.material.textfield.TextInputLayout
import app.binding.RewardDialogBinding
import kotlin.math.min
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import app.resources.ColorIds as ColorRes
import app.resources.DrawableIds as DrawableRes

class FormDialog(
  private val activity: Activity,
  private val owner: LifecycleOwner,
  title: String,
  message: String,
  confirm: String,
) {
  /**
   * Inflated without a parent; its root becomes the dialog's custom view.
   */
  private val binding = RewardDialogBinding.inflate(LayoutInflater.from(activity))
  /**
   * All insets are zero so the background drawable fills the window; the width is set later by the
   * layout listener in show.
   */
  private val dialog = MaterialAlertDialogBuilder(activity)
    .setBackground(ContextCompat.getDrawable(activity, DrawableRes.dialogBackground))
    .setBackgroundInsetStart(0)
    .setBackgroundInsetTop(0)
    .setBackgroundInsetEnd(0)
    .setBackgroundInsetBottom(0)
    .setView(binding.root)
    .create()
  /**
   * Kept in the order added, because show gives only the last one the Done action.
   */
  private val inputs = mutableListOf<EditText>()
  /**
   * Held so a later show can unregister the earlier listener.
   */
  private var layoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null
  /**
   * Registered in show and removed by the dismiss listener, so the owner only references it while
   * the dialog may be visible.
   */
  private val lifecycleObserver =
    object : DefaultLifecycleObserver {
      override fun onDestroy(owner: LifecycleOwner) {
        dialog.dismiss()
      }
    }

  val extraButton
    get() = binding.extraButton
  /**
   * No click listener is set here; the caller must add one, including any dismiss.
   */
  val primaryButton
    get() = binding.confirmButton

  init {
    binding.titleText.text = title
    binding.messageText.text = message
    primaryButton.text = confirm
    binding.cancelButton.backgroundTintList = ColorStateList.valueOf(color(ColorRes.cancelButton))
    primaryButton.backgroundTintList = ColorStateList.valueOf(color(ColorRes.primary))
    binding.cancelButton.setOnClickListener { dismiss() }
    // setOnDismissListener replaces this listener, but the replacement also removes the observer.
    dialog.setOnDismissListener { owner.lifecycle.removeObserver(lifecycleObserver) }
  }

  fun color(value: Int) = ContextCompat.getColor(activity, value)

  fun dismiss() = dialog.dismiss()

  /**
   * Rounds dp to the nearest pixel: 12 dp at density 2.625 is 31.5, plus 0.5 gives 32.
   */
  fun Int.dp() = (this * activity.resources.displayMetrics.density + 0.5f).toInt()

  /**
   * Call before show, since keyboard actions are only assigned to fields present at that point.
   */
  fun addInputField(input: EditText, label: String) {
    val container =
      TextInputLayout(activity).apply {
        hint = label
        boxBackgroundMode = TextInputLayout.BOX_BACKGROUND_OUTLINE
        setBoxCornerRadii(12.dp().toFloat(), 12.dp().toFloat(), 12.dp().toFloat(), 12.dp().toFloat())
        setBoxStrokeColor(color(ColorRes.primary))
        defaultHintTextColor = ColorStateList.valueOf(color(ColorRes.hintText))
        layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
          // Any existing child of topLayout, not only earlier fields, gives the new field a 16 dp
          // top gap; the first child gets none.
          if (binding.topLayout.childCount > 0) {
            topMargin = 16.dp()
          }
        }
      }
    // Cleared so only the container's floating label shows.
    input.hint = null
    input.typeface = Typeface.DEFAULT
    input.setTextColor(color(ColorRes.inputText))
    input.textSize = 16f
    input.minimumHeight = 56.dp()
    input.setPadding(14.dp(), 16.dp(), 14.dp(), 16.dp())
    // Single-line fields show the Next or Done key set in show instead of inserting a newline.
    input.isSingleLine = true
    input.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    container.addView(input)
    binding.topLayout.addView(container)
    inputs.add(input)
  }

  fun setOnDismissListener(listener: () -> Unit) =
    dialog.setOnDismissListener {
      owner.lifecycle.removeObserver(lifecycleObserver)
      listener()
    }

  fun show() {
    owner.lifecycle.addObserver(lifecycleObserver)
    // With three fields, indices 0 and 1 get Next and index 2 gets Done.
    inputs.forEachIndexed { index, input ->
      input.imeOptions = if (index == inputs.lastIndex) {
        EditorInfo.IME_ACTION_DONE
      } else {
        EditorInfo.IME_ACTION_NEXT
      }
    }
    // Runs after all fields are added, so their text views are switched too.
    binding.root.applyDefaultTypeface()
    dialog.show()
    // Resize mode makes the keyboard shrink the visible frame that the listener below reads.
    dialog.window?.setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)

    // Resize the dialog whenever the visible window area changes
    var targetWidth = 0
    // Captured by the listener and compared on each pass, so setLayout and requestLayout run only
    // when the size changes rather than on every layout they trigger.
    var targetHeight = 0
    val viewportRect = Rect()
    // A later show replaces the earlier listener rather than adding another.
    layoutListener?.let { binding.root.viewTreeObserver.removeOnGlobalLayoutListener(it) }
    layoutListener = ViewTreeObserver.OnGlobalLayoutListener {
      activity.window.decorView.getWindowVisibleDisplayFrame(viewportRect)
      // Falls back to the visible frame's width while the decor view has not been measured.
      val screenWidth = activity.window.decorView.width.takeIf { it > 0 } ?: viewportRect.width()
      // At density 3 on a 1080 px screen: min(1320, 1080 − 96) = 984 px; on a 2000 px screen at
      // density 2: min(880, 1936) = 880 px.
      val nextWidth = min(440.dp(), (screenWidth - 32.dp()).coerceAtLeast(1))
      // Height only triggers a refresh; the window height stays wrap content.
      val nextHeight = viewportRect.height()
      if (nextWidth != targetWidth || nextHeight != targetHeight) {
        targetWidth = nextWidth
        targetHeight = nextHeight
        dialog.window?.setLayout(nextWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
        binding.root.requestLayout()
      }
    }.also { binding.root.viewTreeObserver.addOnGlobalLayoutListener(it) }
  }

  // Switches every text view in the tree to the default font family, keeping its style
  fun View.applyDefaultTypeface() {
    if (this is TextView) {
      // A null typeface counts as normal style.
      setTypeface(Typeface.create(Typeface.DEFAULT, typeface?.style ?: Typeface.NORMAL))
    }
    if (this is ViewGroup) {
      for (index in 0 until childCount) {
        getChildAt(index).applyDefaultTypeface()
      }
    }
  }

  /**
   * Reveals the summary row, which stays in whatever visibility the layout gives it until this is
   * called.
   */
  fun setSummary(label: String, value: String) {
    binding.summary.visibility = View.VISIBLE
    binding.headerText.text = label
    binding.footerText.text = value
  }
}
