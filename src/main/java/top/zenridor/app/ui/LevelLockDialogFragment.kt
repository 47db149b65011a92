/*
 * Builds a dialog saying a level is locked. The dialog counts down three seconds before its close
 * button appears, may carry a native ad, and lines up its content with screen positions supplied
 * by the caller. newInstance packs the label, level, a screen centre Y and the ad block's top and
 * left into arguments. onCreateDialog builds the views, starts the countdown and the ad, and keeps
 * the anchor and ad slot views. onStart then turns those screen coordinates into margins relative
 * to the dialog's decor view on the first pre-draw. onDismiss stops the countdown and asks for an
 * interstitial, and onDestroyView releases the native ad and the view references.
 */
package top.zenridor.app.ui

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import app.ads.NativeAdSlot
import app.binding.AdCardBinding
import app.resources.StringIds as StringResources
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class LevelLockDialogFragment : DialogFragment() {

    companion object {
        fun newInstance(
            label: String,
            level: Int,
            containerCenterY: Int,
            adBlockTop: Int,
            adBlockLeft: Int,
        ): LevelLockDialogFragment = LevelLockDialogFragment().apply {
            arguments = Bundle().apply {
                putString("label", label)
                putInt("level", level)
                putInt("centerY", containerCenterY)
                putInt("adTop", adBlockTop)
                putInt("adLeft", adBlockLeft)
            }
        }
    }

    /**
     * Kept so onDismiss can cancel the countdown if the dialog closes before it ends.
     */
    private var countdownJob: Job? = null
    /**
     * Held only so onDestroyView can destroy the ad.
     */
    private var nativeAd: NativeAdSlot? = null

    /** Anchor view whose vertical center aligns with the clicked item's center. */
    private var anchorView: View? = null
    /** Native ad slot to reposition to match the ad block's screen position. */
    private var adView: View? = null

    /**
     * Truncates the result; for example, 40 dp at density 2.75 gives 110 px.
     */
    private fun dpToPx(dp: Int): Int = (dp * resources.displayMetrics.density).toInt()

    private fun bindNativeAd(binding: AdCardBinding) {
        val quizApp = (activity as? MainActivity)?.quizApplication ?: return
        val ads = quizApp.adManager
        // Any failed check returns early, leaving the slot empty and nativeAd null.
        if (!ads.canShowScene("native_lock_card")) return
        val ad = ads.createNativeAd("native_lock_card") ?: return
        nativeAd = ad
        // Example: on a 1080 px wide screen at density 3, the width is 1080 - 120 = 960 and the
        // height is max(576, 360) = 576.
        val adWidthPx = resources.displayMetrics.widthPixels - dpToPx(40)
        val adHeightPx = maxOf((adWidthPx * 0.6f).toInt(), dpToPx(120))
        ad.attach(binding.nativeAdSlot, adWidthPx, adHeightPx)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val binding = AdCardBinding.inflate(layoutInflater)
        // Missing arguments give an empty label and level 0.
        val label = requireArguments().getString("label") ?: ""
        val levelNumber = requireArguments().getInt("level")

        binding.titleText.text = "${label}尚未解锁"
        binding.bodyText.text = getString(StringResources.levelLockedHint, levelNumber)

        // 倒数计时
        countdownJob = lifecycleScope.launch {
            // Shows 3, 2 and 1 for one second each, so the close button appears after about three
            // seconds.
            for (i in 3 downTo 1) {
                binding.countdown.text = i.toString()
                delay(1000)
            }

            // 倒数结束，显示关闭按钮
            binding.countdown.visibility = View.GONE
            binding.close.visibility = View.VISIBLE
        }

        binding.close.setOnClickListener {
            dismiss()
        }

        // onStart positions these two views, so they have to be stored here, before onStart runs.
        bindNativeAd(binding)
        anchorView = binding.mediaContainer
        adView = binding.nativeAdSlot

        // 点击空白区域关闭
        binding.root.setOnTouchListener { _, _ ->
            dismiss()
            // Returning true consumes the touch. Touches handled by a child view do not reach this
            // listener.
            true
        }

        val dialog = Dialog(requireContext())
        dialog.setContentView(binding.root)
        dialog.window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

            // 设置对话框大小
            val width = resources.displayMetrics.widthPixels - dpToPx(40)
            val height = resources.displayMetrics.heightPixels
            setLayout(width, height)
        }

        return dialog
    }

    override fun onDestroyView() {
        // Releases the ad and drops the view references so they do not outlive the dialog's views.
        nativeAd?.destroy()
        nativeAd = null
        anchorView = null
        adView = null
        super.onDestroyView()
    }

    override fun onDismiss(dialog: DialogInterface) {
        countdownJob?.cancel()
        super.onDismiss(dialog)
        (activity as? MainActivity)?.let { it.quizApplication.adManager.getInterstitialAds().showAd(it) }
    }

    override fun onStart() {
        super.onStart()
        val dialog = getDialog() ?: return
        val window = dialog.window ?: return
        val centerY = requireArguments().getInt("centerY")
        // A default of -1 skips ad positioning below; centerY and adLeft default to 0.
        val adTop = requireArguments().getInt("adTop", -1)
        val adLeft = requireArguments().getInt("adLeft")

        val anchor = anchorView ?: return
        val adSlot = adView
        val decor = window.decorView
        decor.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                // Removed first so the positioning runs on a single pre-draw only.
                decor.viewTreeObserver.removeOnPreDrawListener(this)

                // 使用 decorView 屏幕坐标消除对话框窗口边距的影响
                val decorLoc = IntArray(2)
                decor.getLocationOnScreen(decorLoc)

                // 对齐递题框 anchor 的垂直中心到点击 item 的屏幕中心
                val lp = anchor.layoutParams as FrameLayout.LayoutParams
                // Example: centerY 1200, decor top 80 and anchor height 400 give topMargin 920, so
                // the anchor's middle lands on screen y 1200.
                lp.topMargin = centerY - decorLoc[1] - anchor.height / 2
                anchor.layoutParams = lp

                // 精确对齐 native 广告的屏幕位置：
                // native 用绝对定位（非 ConstraintLayout），topMargin/leftMargin 是相对父容器的。
                // 已知 adBlock 屏幕坐标 → 直接换算 margin 即可零容差定位。
                if (adTop >= 0 && adSlot != null) {
                    // A slot whose params are not FrameLayout params stays where the layout put
                    // it.
                    val adlp = adSlot.layoutParams as? FrameLayout.LayoutParams
                    if (adlp != null) {
                        // Example: adTop 600 and adLeft 20, with the decor at (20, 80), give
                        // topMargin 520 and leftMargin 0.
                        adlp.topMargin = adTop - decorLoc[1]
                        adlp.leftMargin = adLeft - decorLoc[0]
                        adSlot.layoutParams = adlp
                    }
                }

                // Setting new layout params requests another layout, so skipping this frame avoids
                // drawing the old positions.
                return false // cancel; we're done positioning after this pass
            }
        })
    }
}
