/*
 * UI helpers: one restyles a MaterialButton as selected or unselected using the app's ColorIds,
 * and the other shows a Material alert dialog with a title, a message and a single closing button.
 */
package app.invite

import android.content.Context
import android.content.res.ColorStateList
import android.text.SpannableString
import com.google.android.material.button.MaterialButton
import app.resources.ColorIds as ColorRes
import com.google.android.material.dialog.MaterialAlertDialogBuilder

object ViewHelpers {
    fun applySelectedStyle(button: MaterialButton, selected: Boolean) {
        val context = button.context
        // Selected buttons get onAccent content on an accent fill with no outline; unselected ones
        // get textPrimary content on an onAccent fill with a stroke-colored outline.
        val contentColor = context.getColor(if (selected) ColorRes.onAccent else ColorRes.textPrimary)

        button.apply {
            isSelected = selected
            setTextColor(contentColor)
            iconTint = ColorStateList.valueOf(contentColor)
            backgroundTintList =
                ColorStateList.valueOf(context.getColor(if (selected) ColorRes.accent else ColorRes.onAccent))
            // The outline width set below comes from the screen density: 2.75 truncates to 2 px,
            // while 0.75 truncates to 0 and is raised to 1.
            strokeColor =
                ColorStateList.valueOf(context.getColor(if (selected) ColorRes.accent else ColorRes.stroke))
            // Unselected buttons get an outline at least one pixel wide.
            strokeWidth = if (selected) 0 else button.resources.displayMetrics.density.toInt().coerceAtLeast(1)
            rippleColor =
                ColorStateList.valueOf(context.getColor(if (selected) ColorRes.rippleOnAccent else ColorRes.ripple))
        }
    }

    fun showInfoDialog(context: Context, title: String, text: String) {
        val message = SpannableString(text)
        // A null listener on the positive button still closes the dialog when tapped; the message
        // is wrapped in a SpannableString but gets no spans here.
        MaterialAlertDialogBuilder(context)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton("知道了", null)
            .show()
    }
}
