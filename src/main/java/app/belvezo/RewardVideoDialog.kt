/*
 * Shows a non-cancelable result dialog after a quiz answer. It displays a correct or wrong icon, a
 * three-second countdown before a close button appears, an optional native ad banner and, when
 * allowed, a button that leads either to a rewarded video or to the login page. The flags
 * clickHandled, rewardStarted and rewardClaimed stop repeat clicks, stop a second video start and
 * keep onDismiss from showing an interstitial. Each exit path clears the pending answer in the
 * shared QuizViewModel and then dismisses. onDismiss cancels the countdown, destroys the banner
 * and then raises either the captcha dialog or an interstitial.
 */
package app.belvezo

import android.Manifest
import android.app.Dialog
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import app.ads.NativeAdSlot
import app.ads.TakuRewardAds
import app.ads.RewardListener
import app.binding.AdNativeBinding
import app.resources.DrawableIds as DrawableRes
import app.resources.StringIds as StringResources
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import top.zenridor.app.ui.MainActivity
import top.zenridor.app.ui.QuizViewModel

class RewardVideoDialog : DialogFragment() {
    init {
        // Because the fragment is not cancelable, a back press does not close the dialog, so the
        // user leaves through the close button or the reward button.
        isCancelable = false
    }

    /**
     * Scoped to the host activity, so the pending answer this dialog reads and clears is the same
     * state the activity's other screens see.
     */
    private val viewModel: QuizViewModel by activityViewModels()
    /**
     * Kept so onDismiss can destroy the banner; it stays null when no scene was allowed or no ad
     * was created.
     */
    private var nativeAd: NativeAdSlot? = null
    private var countdownJob: Job? = null
    /**
     * Set once the reward button has taken a path, so later taps return at once.
     */
    private var clickHandled = false
    private var rewardStarted = false
    /**
     * When true, onDismiss skips the interstitial.
     */
    private var rewardClaimed = false
    /**
     * Registered during construction, because result launchers must be registered before the
     * fragment starts.
     */
    private val permissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
            onPermissionResult(granted)
        }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val binding = AdNativeBinding.inflate(layoutInflater)
        // This one value picks the icon, the banner scene, the banner ratio and the coin feedback.
        val isCorrect = viewModel.isPendingCorrect()
        binding.iconImage.setImageResource(if (isCorrect) DrawableRes.resultCorrect else DrawableRes.resultWrong)
        binding.close.visibility = View.GONE

        // Shows 3, 2 and 1 for one second each, then swaps the countdown for the close button;
        // onDismiss cancels it if the dialog closes early.
        countdownJob = lifecycleScope.launch {
            for (i in 3 downTo 1) {
                binding.countdown.text = i.toString()
                delay(1000)
            }
            binding.countdown.visibility = View.GONE
            binding.close.visibility = View.VISIBLE
        }

        binding.close.setOnClickListener { onCloseClicked(it) }
        if (viewModel.isLevelRewardEligible() &&
            !CaptchaGate.isCaptchaPending((requireActivity() as MainActivity).quizApplication)
        ) {
            showVideoLevelUpButton(binding)
        }
        loadNativeBanner(binding, isCorrect)

        val activity = activity as? MainActivity
        if (activity != null) {
            val progress = activity.mainViewModel.progressLive.value
            val rewardConfig = activity.quizApplication.appConfig
            // Coin feedback needs master-bound progress; a missing config or an unset flag counts
            // as enabled.
            if (
                progress?.masterBound == true &&
                (rewardConfig?.quizCoinFeedbackEnabled ?: true)
            ) {
                viewModel.showCoinFeedback(isCorrect)
            }
        }

        return MaterialAlertDialogBuilder(requireContext()).setView(binding.root).create().also { dialog ->
            dialog.setCanceledOnTouchOutside(false)
            dialog.window?.apply {
                setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                setGravity(Gravity.TOP)
                val params = attributes
                // Pushes the top-gravity window down by a sixth of the screen height, for example
                // 320 px on a 1920 px screen.
                params.y = context.resources.displayMetrics.heightPixels / 6
                attributes = params
                // At density 3 the width is the screen width minus 48 px, so a 1080 px screen
                // gives 1032.
                setLayout(
                    context.resources.displayMetrics.widthPixels - dpToPixels(16),
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            }
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        countdownJob?.cancel()
        nativeAd?.destroy()
        nativeAd = null
        super.onDismiss(dialog)
        // Runs after super.onDismiss, and a pending captcha takes precedence over the
        // interstitial.
        val activity = activity as? MainActivity ?: return
        if (CaptchaGate.isCaptchaPending(activity.quizApplication)) {
            CaptchaGate.showCaptchaDialog(activity)
        } else if (!rewardClaimed) {
            val ads = activity.quizApplication.adManager
            ads.getInterstitialAds().showAd(activity)
        }
    }

    override fun onCancel(dialog: DialogInterface) {
        // Clears the pending answer on cancel, as the close and reward paths do.
        viewModel.clearPending()
        super.onCancel(dialog)
    }

    fun loadNativeBanner(binding: AdNativeBinding, isCorrect: Boolean) {
        val activity = activity as? MainActivity ?: return
        val ads = activity.quizApplication.adManager
        val scene = if (isCorrect) "native_result_banner_correct" else "native_result_banner"
        // Either check can end here without a banner, leaving nativeAd null.
        if (!ads.canShowScene(scene)) return
        val ad = ads.createNativeAd(scene) ?: return
        nativeAd = ad

        // The ad gets the full root width; only the height comes from the ratio. Example: width
        // 1000, correct answer at density 3 gives adWidth 500 and height max(500, 360) = 500. A
        // zero width attaches nothing.
        val attachAd = { width: Int ->
            if (width > 0) {
                val ratio = if (isCorrect) 0.50f else 0.60f
                val adWidth = (width * ratio).toInt()
                val adHeight = maxOf(adWidth, dpToPixels(120))
                ad.attach(binding.nativeAdBanner, width, adHeight)
            }
        }

        // Attach only once the root has a measured width
        if (!binding.root.isLaidOut || binding.root.isLayoutRequested) {
            binding.root.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: View,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
                ) {
                    // Removes itself first so the ad is attached on the first layout only.
                    v.removeOnLayoutChangeListener(this)
                    attachAd(v.width)
                }
            })
        } else {
            attachAd(binding.root.width)
        }
    }

    fun showVideoLevelUpButton(binding: AdNativeBinding) {
        val activity = activity as? MainActivity ?: return
        val ads = activity.quizApplication.adManager
        // Any block reason returns before the button is made visible.
        if (ads.getUpgradeBlockReason() != null) {
            return
        }
        val isMasterBound = activity.mainViewModel.progressLive.value?.masterBound == true
        binding.videoLevelUp.setImageResource(
            if (isMasterBound) DrawableRes.rewardBigCoins else DrawableRes.rewardLevelUp
        )
        binding.videoLevelUp.contentDescription = if (isMasterBound) "大额金币" else "答题等级+1"

        val params = binding.videoLevelUp.layoutParams as ViewGroup.MarginLayoutParams
        // Master-bound progress pulls the button up by 8 dp instead of pushing it down.
        params.topMargin = dpToPixels(if (isMasterBound) -8 else 8)

        binding.videoLevelUp.visibility = View.VISIBLE
        binding.videoLevelUp.setOnClickListener { view ->
            onVideoLevelUpClicked(binding, activity, ads, view)
        }
    }

    private fun onVideoLevelUpClicked(
        binding: AdNativeBinding,
        activity: MainActivity,
        ads: TakuRewardAds,
        view: View
    ) {
        if (clickHandled) return
        // Eligibility is checked again at click time, and the button hides if it has lapsed.
        if (!viewModel.isLevelRewardEligible()) {
            binding.videoLevelUp.visibility = View.GONE
            return
        }
        val progress = activity.mainViewModel.progressLive.value
        // Progress decides the path: the video branch when it is eligible, otherwise the login
        // page below.
        if (progress?.levelRewardEligible == true) {
            val rewardConfig = activity.quizApplication.appConfig
            // The config limit wins over the progress limit, and 0 turns the check off. Example:
            // limit 5 and rewardToday 5 show the limit message, and clickHandled stays false so
            // the user can tap again.
            val rewardLimit = rewardConfig?.dailyRewardLimit
                ?: progress?.rewardLimit
                ?: 0
            if (progress != null &&
                rewardLimit > 0 &&
                progress.rewardToday >= rewardLimit
            ) {
                activity.showMessage(
                    getString(StringResources.rewardMessageTitle),
                    "今日观看次数已达上限（每日 $rewardLimit 次），明天再来吧"
                )
                return
            }
            // With no reward loaded, the dialog closes without an interstitial and a preload is
            // requested.
            if (!ads.isRewardReady()) {
                clickHandled = true
                rewardClaimed = true
                viewModel.clearPending()
                dismiss()
                ads.preloadIfAllowed()
                return
            }
            clickHandled = true
            binding.videoLevelUp.isEnabled = false
            // Below Android Q the storage permission is requested first, and its result callback
            // starts the video.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q &&
                ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED
            ) {
                permissionLauncher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            } else {
                startRewardedVideo()
            }
            return
        }
        // rewardClaimed is set before dismiss() so that onDismiss does not show an interstitial
        // over the login page.
        rewardClaimed = true
        viewModel.clearPending()
        dismiss()
        activity.showLoginPage()
    }

    private fun onPermissionResult(granted: Boolean) {
        startRewardedVideo()
    }

    fun startRewardedVideo() {
        val activity = activity as? MainActivity ?: return
        val ads = activity.quizApplication.adManager
        // Guards against a second start, for example from the permission callback and a click
        // together.
        if (rewardStarted) return
        rewardStarted = true
        val title = activity.getString(StringResources.rewardMessageTitle)
        // Marked claimed and dismissed before the video plays, so onDismiss skips the
        // interstitial. The listener uses the activity captured above.
        rewardClaimed = true
        viewModel.clearPending()
        dismiss()
        val listener = RewardListener(
            grantReward = { idempotencyKey ->
                claimReward(activity, title, idempotencyKey)
            },
            showMessage = { message ->
                showLongMessage(activity, title, message)
            },
            showFailureMessage = { message ->
                showLongMessage(activity, title, message)
            }
        )
        ads.showRewardVideo(activity, "video_reward_level", listener)
    }

    private fun claimReward(activity: MainActivity, title: String, idempotencyKey: String) {
        val cfg = activity.quizApplication.appConfig
        // With server-to-server rewards, the client only refreshes progress and shows a notice;
        // otherwise it claims with the idempotency key from the ad callback.
        if (cfg?.rewardS2SEnabled == true) {
            activity.mainViewModel.refreshProgress()
            activity.showMessage(
                title,
                "观看已完成，奖励以账户到账结果为准"
            )
        } else {
            activity.mainViewModel.claimReward(idempotencyKey) { message ->
                showRewardMessage(activity, title, message)
            }
        }
    }

    private fun showLongMessage(activity: MainActivity, title: String, message: String) {
        // Reward and failure notices stay for 4000 ms, unlike the default duration used by
        // showRewardMessage.
        activity.showMessage(title, message, durationMs = 4000L)
    }

    private fun showRewardMessage(activity: MainActivity, title: String, message: String) {
        activity.showMessage(title, message)
    }

    /**
     * Truncates toward zero: 16 dp at density 2.75 gives 44 px.
     */
    private fun dpToPixels(dp: Int): Int = (dp * resources.displayMetrics.density).toInt()

    private fun onCloseClicked(view: View) {
        // rewardClaimed is not set here, so onDismiss shows an interstitial unless a captcha is
        // pending.
        viewModel.clearPending()
        dismiss()
    }
}
