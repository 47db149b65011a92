/*
 * Keeps at most one rules dialog open. It starts with a loading placeholder when show gets null
 * text, and update fills in the rules later. The dialog and its panel binding are set and cleared
 * together: by dismiss, by the dialog's dismiss listener, or when the lifecycle owner stops or is
 * destroyed. Show and update both end in sizeDialog, which measures the panel off-screen before
 * fixing the window size.
 */
package app.belvezo

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import app.binding.ActionPanelBinding
import app.resources.ColorIds as ColorRes
import app.resources.DrawableIds as DrawableRes
import com.google.android.material.dialog.MaterialAlertDialogBuilder

class RewardRulesDialog(private val context: Context, owner: LifecycleOwner, private val inflater: LayoutInflater) {
    private var dialog: AlertDialog? = null
    private var binding: ActionPanelBinding? = null

    init {
        owner.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) = dismiss()

            override fun onStop(owner: LifecycleOwner) = dismiss()
        })
    }

    fun show(kind: String, text: String?) {
        dismiss()
        val panel = ActionPanelBinding.inflate(inflater)
        // Any kind other than "promotion" gets the exchange title.
        panel.titleText.text = (if (kind == "promotion") "推广榜" else "兑换榜") + " · 奖励规则"
        panel.ruleText.setTextColor(
            ContextCompat.getColor(context, if (text == null) ColorRes.mutedText else ColorRes.ruleText),
        )
        // Until update arrives, a placeholder in the muted colour stands in for the rules.
        panel.ruleText.text = if (text == null) "正在加载奖励规则…" else buildRuleText(text)

        val rulesDialog =
            MaterialAlertDialogBuilder(context)
                .setBackground(ContextCompat.getDrawable(context, DrawableRes.dialogBackground))
                .setBackgroundInsetStart(0)
                .setBackgroundInsetTop(0)
                .setBackgroundInsetEnd(0)
                .setBackgroundInsetBottom(0)
                .setView(panel.root)
                .create()
        dialog = rulesDialog
        binding = panel
        panel.closeButton.setOnClickListener { dismiss() }
        panel.actionButton.setOnClickListener { dismiss() }
        rulesDialog.setOnDismissListener {
            // This listener may fire after a newer dialog was stored, so it only clears the fields
            // while they still hold this dialog.
            if (dialog === rulesDialog) {
                dialog = null
                binding = null
            }
        }
        rulesDialog.show()
        sizeDialog(panel, rulesDialog)
    }

    // Replaces the text of the showing dialog and resizes it; the dialog itself is not rebuilt.
    fun update(ruleText: String) {
        val panel = binding ?: return
        val rulesDialog = dialog ?: return
        // A dialog that has already closed is not revived.
        if (!rulesDialog.isShowing) return
        panel.ruleText.setTextColor(ContextCompat.getColor(context, ColorRes.ruleText))
        panel.ruleText.text = buildRuleText(ruleText)
        sizeDialog(panel, rulesDialog)
    }

    fun dismiss() {
        dialog?.dismiss()
        dialog = null
        binding = null
    }

    // Caps the rules panel at about 82% of the visible height (and 32dp below it). Short text
    // keeps the panel at its content height; long text gets a shrunken content area instead.
    fun sizeDialog(panel: ActionPanelBinding, rulesDialog: AlertDialog) {
        val metrics = context.resources.displayMetrics
        // At density 2 on a 720px-wide screen: min(880, 656) = 656px, which is above the 440px
        // floor and leaves 560px for text after the 48dp padding.
        val panelWidth = minOf(dpToPx(440), metrics.widthPixels - dpToPx(32)).coerceAtLeast(dpToPx(220))
        val contentWidth = (panelWidth - dpToPx(48)).coerceAtLeast(1)
        val widthSpec = View.MeasureSpec.makeMeasureSpec(contentWidth, View.MeasureSpec.EXACTLY)
        val unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)

        panel.ruleText.measure(widthSpec, unspecified)
        val textHeight = panel.ruleText.measuredHeight
        // The content area first takes the whole text height, so the root measurement gives the
        // panel's natural height.
        setContentHeight(panel, textHeight)

        val displayFrame = Rect()
        (context as? Activity)?.window?.decorView?.getWindowVisibleDisplayFrame(displayFrame)
        // An empty frame, as when the context is not an Activity, falls back to the full screen
        // height.
        val visibleHeight = if (displayFrame.height() > 0) displayFrame.height() else metrics.heightPixels
        // With 2000px visible at density 2: min(1936, 1640) = 1640px, which is above the 480px
        // floor.
        val maxPanelHeight =
            minOf(visibleHeight - dpToPx(32), (visibleHeight * 0.82f).toInt())
                .coerceAtLeast(dpToPx(240))

        val rootSpec = View.MeasureSpec.makeMeasureSpec(panelWidth, View.MeasureSpec.EXACTLY)
        panel.root.measure(rootSpec, unspecified)
        val naturalHeight = panel.root.measuredHeight
        if (naturalHeight > maxPanelHeight) {
            // Everything but the text keeps its height. For example, a natural height of 2400px
            // with 2000px of text leaves 400px fixed, so the content gets 1640 − 400 = 1240px, and
            // never less than 64dp.
            val fixedHeight = (naturalHeight - textHeight).coerceAtLeast(0)
            setContentHeight(panel, (maxPanelHeight - fixedHeight).coerceAtLeast(dpToPx(64)))
            panel.root.measure(rootSpec, unspecified)
        }
        rulesDialog.window?.setLayout(panelWidth, minOf(panel.root.measuredHeight, maxPanelHeight).coerceAtLeast(1))
    }

    fun setContentHeight(
        panel: ActionPanelBinding,
        height: Int,
    ) {
        // A panel that has not been laid out yet may have no layout params, so new ones are made
        // with a parent-matching width.
        val params = panel.scrollContainer.layoutParams
            ?: ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        params.height = height
        panel.scrollContainer.layoutParams = params
        panel.scrollContainer.requestLayout()
    }

    // Cleans the rule text and highlights money amounts such as "¥12" or "12元".
    fun buildRuleText(text: String): CharSequence {
        val clean = RuleTextCleaner.cleanRuleText(text).ifBlank { "活动规则暂未配置，请稍后查看。" }
        // Matches ¥ or ￥ before digits, or digits before 元, with . or , separators. Each match
        // gets colour and bold spans that end at last + 1, because span ends are exclusive.
        return SpannableString(clean).also { spannable ->
            Regex("(?:[¥￥]\\s*\\d+(?:[.,]\\d+)*|\\d+(?:[.,]\\d+)*\\s*元)").findAll(clean).forEach { amount ->
                spannable.setSpan(
                    ForegroundColorSpan(Color.rgb(168, 88, 10)),
                    amount.range.first,
                    amount.range.last + 1,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,
                )
                spannable.setSpan(
                    StyleSpan(Typeface.BOLD),
                    amount.range.first,
                    amount.range.last + 1,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,
                )
            }
        }
    }

    /**
     * Rounds to the nearest pixel: 32dp at density 2.625 gives 84 + 0.5, which truncates to 84.
     */
    fun dpToPx(value: Int) = (value * context.resources.displayMetrics.density + 0.5f).toInt()
}
