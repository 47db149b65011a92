/*
 * Shows an image in a full-screen black dialog with a ZoomImageView that displays the placeholder
 * at once and, when a URL is given, loads the full image into it through Coil. A tap on the image
 * dismisses the dialog. The content view is set and the dialog shown first, and only then is the
 * window adjusted: black background, no dimming or padding, drawing behind the system bars and
 * hiding them.
 */
package app.invite

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.view.ViewGroup
import android.view.WindowManager
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import coil.imageLoader
import coil.request.ImageRequest
import coil.size.Size

fun showImagePreview(context: Context, imageUrl: String?, placeholder: Drawable?) {
    val dialog = Dialog(
        context,
        android.R.style.Theme_Black_NoTitleBar_Fullscreen
    )

    val previewImage = ZoomImageView(context).apply {
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        setImageDrawable(placeholder)
        setBackgroundColor(Color.BLACK)
        setPadding(0, 0, 0, 0)
        // The lambda captures the dialog created above, so any tap on the preview closes it.
        onTap = { dialog.dismiss() }
    }

    // A null or blank URL skips loading and leaves only the placeholder on screen.
    if (!imageUrl.isNullOrBlank()) {
        // Load the full image into the preview, showing the given drawable meanwhile.
        val imageLoader = previewImage.context.imageLoader
        val request = ImageRequest.Builder(previewImage.context).data(imageUrl).target(previewImage)
        request.crossfade(true)
        request.placeholder(placeholder)
        // Size.ORIGINAL makes Coil decode at the image's own pixel size rather than the view's, so
        // zooming in keeps detail.
        request.size(Size.ORIGINAL)
        imageLoader.enqueue(request.build())
    }

    dialog.apply {
        setContentView(previewImage, previewImage.layoutParams)
    }.show()

    dialog.window?.apply {
        setBackgroundDrawable(ColorDrawable(Color.BLACK))
        clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)

        decorView.setPadding(0, 0, 0, 0)
        setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.MATCH_PARENT
        )

        // Without this the decor view would keep room for the system bars, and hiding them would
        // leave black strips; swiping from an edge brings the bars back briefly.
        WindowCompat.setDecorFitsSystemWindows(this, false)
        WindowInsetsControllerCompat(this, decorView).apply {
            hide(WindowInsetsCompat.Type.systemBars())
            systemBarsBehavior =
                WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        }
    }
}
