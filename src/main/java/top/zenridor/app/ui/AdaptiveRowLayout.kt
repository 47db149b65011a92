/*
 * Lays out the visible children in one horizontal row when QuotaChecker.fitsBudget accepts their
 * widths, and otherwise stacks them vertically at full width. Vertical mode rewrites each child's
 * LayoutParams. For that reason the first params seen for each child are kept as a snapshot in
 * paramsCache and copied back at the start of every measure, before the budget is computed.
 * measureNaturalWidth supplies a text-based minimum, so a child squeezed in an earlier pass still
 * reports the width it needs. LinearLayout.onMeasure does the final sizing.
 */
package top.zenridor.app.ui

import android.content.Context
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.TextViewCompat
import app.belvezo.QuotaChecker
import app.belvezo.QuotaItem
import java.util.IdentityHashMap
import kotlin.math.ceil
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

class AdaptiveRowLayout(
    context: Context,
    attrs: AttributeSet?,
) : LinearLayout(context, attrs) {
    private val verticalGap = (8 * resources.displayMetrics.density).roundToInt()
    /**
     * Keyed by view identity rather than equals; onViewRemoved drops a child's snapshot.
     */
    private val paramsCache = IdentityHashMap<View, LayoutParams>()

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val visibleChildren = (0 until childCount)
            .map { getChildAt(it) }
            .filter { it.visibility != View.GONE }
        val items = visibleChildren.map { child ->
            val childParams = paramsCache.getOrPut(child) {
                LayoutParams(child.layoutParams as LayoutParams)
            }
            // 用首次缓存的 layoutParams 快照还原当前参数并做预算。
            val params = child.layoutParams as LayoutParams
            params.width = childParams.width
            params.weight = childParams.weight
            params.marginStart = childParams.marginStart
            params.marginEnd = childParams.marginEnd
            params.topMargin = childParams.topMargin
            // Width is measured with no limit, so the child reports its full content width rather
            // than a squeezed one.
            child.measure(
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                getChildMeasureSpec(
                    heightMeasureSpec,
                    paddingTop + paddingBottom,
                    params.height,
                ),
            )
            // 以静态文本测量宽度作为 measuredWidth 的下限。
            var measuredWidth = max(child.measuredWidth, measureNaturalWidth(child))
            val width = childParams.width
            // Example: a child with width 100px and weight 0 whose content needs 140px gets
            // measuredWidth 100 and layoutWidth 100. A wrap_content child, whose width is not
            // positive, uses its measured width for both.
            val layoutWidth = if (width > 0) width else measuredWidth
            // 无 weight 的固定宽度子项不超过其固定宽度
            if (childParams.weight == 0f && width > 0) {
                measuredWidth = min(measuredWidth, layoutWidth)
            }
            QuotaItem(
                measuredWidth = measuredWidth,
                weight = childParams.weight,
                horizontalMargin = childParams.marginStart + childParams.marginEnd,
                layoutWidth = layoutWidth,
            )
        }
        val available = (MeasureSpec.getSize(widthMeasureSpec) - paddingLeft - paddingRight)
            .coerceAtLeast(0)
        // With an UNSPECIFIED width there is no limit to exceed, so the row stays horizontal.
        val forceVertical = MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED &&
                !QuotaChecker.fitsBudget(available, items)

        // 一排放不下时改为纵向排列。
        orientation = if (forceVertical) VERTICAL else HORIZONTAL
        if (forceVertical) {
            visibleChildren.forEachIndexed { index, child ->
                val params = child.layoutParams as LayoutParams
                params.width = LayoutParams.MATCH_PARENT
                params.weight = 0f
                params.marginStart = 0
                params.marginEnd = 0
                // Each stacked child after the first gets the 8dp verticalGap added to its
                // snapshot top margin. Building from the snapshot keeps the gap from piling up
                // over repeated passes.
                params.topMargin = paramsCache.getValue(child).topMargin +
                    if (index > 0) verticalGap else 0
            }
        }
        // Runs after params and orientation are set, so LinearLayout measures the chosen
        // arrangement.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    override fun onViewRemoved(child: View) {
        // 释放被移除子 View 的参数快照。
        paramsCache.remove(child)
        super.onViewRemoved(child)
    }

    private fun measureNaturalWidth(view: View): Int {
        if (view is TextView) {
            // 设置了 autoSize 时按最大字号测量最宽的一行。
            val measuringPaint = Paint(view.paint)
            val autoSizeMaxTextSize = TextViewCompat.getAutoSizeMaxTextSize(view)
            if (autoSizeMaxTextSize > 0) {
                measuringPaint.textSize = autoSizeMaxTextSize.toFloat()
            }
            // The text as displayed after any transformation method is measured, since it can
            // differ from the raw text.
            val text = (view.transformationMethod?.getTransformation(view.text, view) ?: view.text).toString()
            // Example: lines measuring 52.3px and 80.1px give 81 plus the left and right compound
            // padding; empty text gives 0.
            val maxLineWidth = text.lines().maxOfOrNull(measuringPaint::measureText) ?: 0f
            return ceil(maxLineWidth).toInt() + view.compoundPaddingLeft + view.compoundPaddingRight
        }
        // Views that are neither text nor LinearLayout fall back to their current measured width.
        if (view !is LinearLayout) return view.measuredWidth

        // 容器：横向取可见子项宽度之和，纵向取首个可见子项宽度。
        val children = (0 until view.childCount)
            .map { view.getChildAt(it) }
            .filter { it.visibility != View.GONE }
        val widths = children.map { child ->
            val childParams = child.layoutParams as LayoutParams
            // Recurses, so text nested inside containers is also measured from its content.
            max(child.measuredWidth, measureNaturalWidth(child)) +
                childParams.marginStart + childParams.marginEnd
        }
        val contentWidth = if (view.orientation == HORIZONTAL) {
            widths.sum()
        } else {
            widths.firstOrNull() ?: 0
        }
        return view.paddingLeft + view.paddingRight + contentWidth
    }
}
