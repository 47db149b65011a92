/*
 * Builds Material alert dialogs from an inflated button-bar layout and fills in the title, message
 * and button labels from the arguments; showAlert forwards to showConfirmDialog with outline left
 * at true.
 */
package app.belvezo

import android.content.Context
import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import androidx.core.content.ContextCompat
import app.binding.ButtonBarBinding
import app.resources.ColorIds as ColorRes
import com.google.android.material.dialog.MaterialAlertDialogBuilder

object DialogHelper {
    fun showConfirmDialog(
        context: Context,
        title: String,
        message: String,
        confirm: String,
        dismiss: String?,
        outline: Boolean = true,
        cancel: Boolean = true,
        onDismiss: () -> Unit = {},
        onConfirm: () -> Unit,
    ) {
        val binding = ButtonBarBinding.inflate(LayoutInflater.from(context))
        val dialog =
            MaterialAlertDialogBuilder(context)
                .setView(binding.root)
                .create()
        // When cancelling is allowed, back or an outside tap closes the dialog without calling
        // either callback; only the buttons invoke them.
        dialog.setCancelable(cancel)
        binding.titleText.text = title
        binding.messageText.text = message
        binding.confirmButton.text = confirm
        // Only outline = false tints the confirm button with buttonTint; otherwise the layout's
        // own look stays.
        if (!outline) {
            binding.confirmButton.backgroundTintList =
                ColorStateList.valueOf(ContextCompat.getColor(context, ColorRes.buttonTint))
        }
        binding.confirmButton.setOnClickListener {
            // Each button closes the dialog before running its callback.
            dialog.dismiss()
            onConfirm()
        }
        // A null dismiss label hides the second button, which leaves a single-button dialog whose
        // onDismiss is never called.
        if (dismiss == null) {
            binding.dismissButton.visibility = View.GONE
        } else {
            binding.dismissButton.text = dismiss
            binding.dismissButton.setOnClickListener {
                dialog.dismiss()
                onDismiss()
            }
        }
        dialog.show()
    }

    /** A one-button alert; cancel decides whether back and outside taps close it. */
    fun showAlert(context: Context, title: String, message: String, confirm: String, dismiss: String?, cancel: Boolean, onConfirm: () -> Unit) =
        showConfirmDialog(context, title, message, confirm, dismiss, cancel = cancel, onConfirm = onConfirm)
}
