package top.zenridor.app.ui.reward

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import android.widget.ScrollView

/**
 * Root of the reward form dialog. Its height never exceeds the window's visible frame, so when
 * the keyboard shrinks that frame the form scrolls instead of being cut off.
 */
class RewardDialogScrollView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : ScrollView(context, attrs) {
    private val visibleFrame = Rect()

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        getWindowVisibleDisplayFrame(visibleFrame)
        val cap = visibleFrame.height()
        val spec = if (cap > 0) {
            val size = View.MeasureSpec.getSize(heightMeasureSpec)
            val limit = if (View.MeasureSpec.getMode(heightMeasureSpec) == View.MeasureSpec.UNSPECIFIED) cap else minOf(cap, size)
            View.MeasureSpec.makeMeasureSpec(limit, View.MeasureSpec.AT_MOST)
        } else {
            heightMeasureSpec
        }
        super.onMeasure(widthMeasureSpec, spec)
    }
}
