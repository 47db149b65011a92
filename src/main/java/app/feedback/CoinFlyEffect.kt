/*
 * Adds a temporary TextView to the window's root FrameLayout, places it at the anchor's top edge,
 * and animates it away. Positions are converted from screen coordinates to the root's by
 * subtracting the root's own screen offset.
 */
package app.feedback

import android.graphics.Color
import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

/** Floats a short text such as "+20" up from the coin chip and fades it out. */
object CoinFlyEffect {
    fun showFloatText(anchor: View, text: String) {
        // Does nothing when the view tree's root is not a FrameLayout.
        val root = anchor.rootView as? FrameLayout ?: return
        val density = anchor.resources.displayMetrics.density
        val label = TextView(anchor.context).apply {
            this.text = text
            textSize = 18f
            setTypeface(typeface, Typeface.BOLD)
            setTextColor(Color.rgb(0xF5, 0xA6, 0x23))
        }
        val anchorPos = IntArray(2)
        val rootPos = IntArray(2)
        anchor.getLocationOnScreen(anchorPos)
        root.getLocationOnScreen(rootPos)
        root.addView(label, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        // Example: anchor at screen x 300, width 80, root at x 0 gives label.x 340, so the text's
        // left edge, not its centre, sits on the anchor's centre.
        label.x = (anchorPos[0] - rootPos[0]).toFloat() + anchor.width / 2f
        label.y = (anchorPos[1] - rootPos[1]).toFloat()
        // Rises 48dp over 800 ms while fading, then removes itself.
        label.animate()
            .translationYBy(-48 * density)
            .alpha(0f)
            .setDuration(800L)
            .withEndAction { root.removeView(label) }
    }
}
