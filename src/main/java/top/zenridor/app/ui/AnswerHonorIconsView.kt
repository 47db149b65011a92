/*
 * Shows an AnswerHonor as rows of icons, one group per non-zero count of crowns, suns, moons and
 * stars, in that order. setHonor turns the counts into drawable lists and requests a new layout.
 * onMeasure both computes the size and places every icon, wrapping to a new 24dp row when the next
 * icon would pass the content width. onDraw only paints the placed icons, so on-screen positions
 * follow the most recent measure pass.
 */
package top.zenridor.app.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.content.res.AppCompatResources
import app.quiz.AnswerHonor
import top.zenridor.app.R
import kotlin.math.max
import kotlin.math.roundToInt

class AnswerHonorIconsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : View(context, attrs, defStyleAttr) {
    private data class Icon(
        val drawable: Drawable,
        val x: Int,
        val y: Int,
    )

    private val iconSize = dpToPx(18)
    private val iconSpacing = dpToPx(2)
    private val groupSpacing = dpToPx(4)
    private val rowHeight = dpToPx(24)

    private var groups: List<List<Drawable>> = emptyList()
    private var icons: List<Icon> = emptyList()

    fun setHonor(honor: AnswerHonor) {
        groups = listOf(
            honor.crowns to R.drawable.ic_honor_crown,
            honor.suns to R.drawable.ic_honor_sun,
            honor.moons to R.drawable.ic_honor_moon,
            honor.stars to R.drawable.ic_honor_star,
        ).filter { it.first > 0 }
            .map { (count, resId) ->
                List(count) {
                    // Each icon gets its own drawable instance, mutated so it does not share state
                    // with other drawables from the same resource.
                    requireNotNull(AppCompatResources.getDrawable(context, resId))
                        .mutate()
                }
            }
        requestLayout()
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val groupsWidth = groups.sumOf { drawables ->
            drawables.size * iconSize + max(0, drawables.size - 1) * iconSpacing
        }
        // The desired width puts everything on one row. Example: 2 crowns and 3 stars give groups
        // of about 38dp and 58dp plus one 4dp group gap, about 100dp before padding.
        val desiredWidth = groupsWidth +
                max(0, groups.size - 1) * groupSpacing +
                paddingLeft +
                paddingRight
        val measuredWidth = resolveSize(max(suggestedMinimumWidth, desiredWidth), widthMeasureSpec)
        // Kept at least one icon wide, so every row holds at least one icon even in a very narrow
        // view.
        val contentWidth = max(iconSize, measuredWidth - paddingLeft - paddingRight)

        var top = 0
        var offset = 0
        val placed = mutableListOf<Icon>()
        groups.forEach { group ->
            if (offset > 0 && offset + groupSpacing + iconSize > contentWidth) {
                top += rowHeight
                offset = 0
            } else if (offset > 0) {
                offset += groupSpacing
            }

            group.forEachIndexed { index, drawable ->
                if (index > 0) {
                    if (offset + iconSpacing + iconSize > contentWidth) {
                        top += rowHeight
                        offset = 0
                    } else {
                        offset += iconSpacing
                    }
                }
                placed += Icon(
                    drawable = drawable,
                    x = paddingLeft + offset,
                    y = paddingTop + top + (rowHeight - iconSize) / 2,
                )
                offset += iconSize
            }
        }
        icons = placed

        // Height is the last row's offset plus one row, so an empty honor still measures one row
        // tall plus padding.
        val measuredHeight = resolveSize(
            max(
                suggestedMinimumHeight,
                top + rowHeight + paddingTop + paddingBottom,
            ),
            heightMeasureSpec,
        )
        setMeasuredDimension(measuredWidth, measuredHeight)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        icons.forEach {
            // Bounds are applied on each draw from the positions placed in onMeasure.
            it.drawable.setBounds(it.x, it.y, it.x + iconSize, it.y + iconSize)
            it.drawable.draw(canvas)
        }
    }

    private fun dpToPx(value: Int): Int = (value * resources.displayMetrics.density).roundToInt()
}
