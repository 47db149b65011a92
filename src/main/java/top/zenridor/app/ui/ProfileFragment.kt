/*
 * Builds a profile screen that fills nickname, ID, avatar, level, activity and honor from the
 * shared QuizViewModel's progress, then appends a column of tappable option rows to the layout's
 * actions container. Account rows appear only when progress reports isWechat. Reward rows also
 * wait for a coin summary from the reward API that marks the menu visible. onViewCreated must run
 * first because it fills updateRow, coinRewardsRow and rewardRows; refreshState then runs on every
 * resume and every unhide to update the update dot and the reward rows. Network work runs in the
 * view lifecycle's scope and rethrows CancellationException, so teardown is not reported as a
 * failure.
 */
package top.zenridor.app.ui

import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import app.binding.AnswerDetailBinding
import app.binding.OptionRowBinding
import app.binding.TextOnlyBinding
import app.invite.InviteFragment
import app.invite.MasterBindFragment
import app.invite.NumberFormatter
import app.invite.RewardFragment
import app.invite.SubsidyFragment
import app.invite.WithdrawFragment
import app.belvezo.DialogHelper
import app.belvezo.ServiceQrDialog
import app.quiz.AnswerHonor
import app.resources.DrawableIds as DrawableRes
import app.resources.LayoutIds
import app.resources.StringIds as StringResources
import app.update.AppUpdater
import coil.load
import kotlinx.coroutines.launch
import top.zenridor.app.data.reward.rewardCall
import java.util.concurrent.CancellationException

class ProfileFragment : Fragment(LayoutIds.profile) {

    /**
     * activityViewModels shares one instance with the host activity, so reset() here clears state
     * that the activity's other screens also see.
     */
    private val viewModel: QuizViewModel by activityViewModels()
    /**
     * Holds the single open copy tooltip so a new long-press or view teardown can dismiss it.
     */
    private var tooltipPopup: PopupWindow? = null
    /**
     * Assigned in onViewCreated; until then it is null, which makes refreshState return without
     * doing anything.
     */
    private var updateRow: OptionRowBinding? = null
    private var coinRewardsRow: OptionRowBinding? = null
    /**
     * Starts empty, so loadRewardSummary only toggles rows once onViewCreated has built them.
     */
    private var rewardRows: List<View> = emptyList()

    /**
     * Shows a small, non-interactive popup 6 dp below the anchor, keeps it opaque for 700 ms,
     * fades it over 400 ms, then dismisses it, so it disappears about 1.1 s after showing.
     */
    private fun showCopiedTooltip(anchor: View) {
        tooltipPopup?.dismiss()
        val binding = TextOnlyBinding.inflate(layoutInflater)
        val popup = PopupWindow(
            binding.root,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            false,
        )
        // With no focus and no outside-touch handling, the popup never takes input away from the
        // screen underneath.
        popup.isFocusable = false
        popup.isOutsideTouchable = false
        popup.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        popup.elevation = 6f
        // Converts 6 dp to pixels; for example, density 3.0 gives 18 px.
        val yOffset = (6 * resources.displayMetrics.density).toInt()
        popup.showAsDropDown(anchor, 0, yOffset)
        tooltipPopup = popup
        binding.root.animate().cancel()
        binding.root.alpha = 1f
        binding.root.animate()
            .alpha(0f)
            .setStartDelay(700L)
            .setDuration(400L)
            .withEndAction { popup.dismiss() }
    }

    /**
     * The popup is anchored to a view in this hierarchy, so it is dismissed before that hierarchy
     * goes away.
     */
    override fun onDestroyView() {
        tooltipPopup?.dismiss()
        tooltipPopup = null
        super.onDestroyView()
    }

    /**
     * Hiding and showing a fragment does not call onResume, so a screen revealed this way
     * refreshes here.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) refreshState()
    }

    override fun onResume() {
        super.onResume()
        refreshState()
    }

    private fun refreshState() {
        val row = updateRow ?: return
        val activity = activity as? MainActivity ?: return
        // The update check and the reward summary run concurrently; a null result from a failed
        // fetch just hides the dot with no message.
        viewLifecycleOwner.lifecycleScope.launch {
            val update = AppUpdater.fetchLatestVersion(activity.quizApplication.versionApi)
            row.optionDot.visibility = if (update?.hasUpdate == true) View.VISIBLE else View.GONE
        }
        loadRewardSummary()
    }

    private fun loadRewardSummary() {
        val activity = activity as? MainActivity ?: return
        // Reads progress from the local repository at call time, so users who are not isWechat get
        // their rows hidden without any network call.
        if (!activity.quizApplication.localQuizRepository.progress().isWechat) {
            rewardRows.forEach { it.visibility = View.GONE }
            return
        }

        viewLifecycleOwner.lifecycleScope.launch {
            try {
                val summary = rewardCall {
                    activity.quizApplication.rewardApi.coinSummary()
                }
                // The fragment may have detached while the request was suspended, so views are not
                // touched in that case.
                if (!isAdded) return@launch
                // A missing rewardMenuVisible counts as hidden; a missing balance is formatted as
                // 0.
                val visible = summary.rewardMenuVisible == true
                rewardRows.forEach { it.visibility = if (visible) View.VISIBLE else View.GONE }
                coinRewardsRow?.optionValue?.visibility = if (visible) View.VISIBLE else View.GONE
                coinRewardsRow?.optionValue?.text = NumberFormatter.toIntString(summary.coinBalance ?: 0)
            } catch (error: CancellationException) {
                throw error
            } catch (error: Exception) {
                // Failures are only logged, so the rows keep whatever visibility they already had
                // (hidden on first load).
                activity.quizApplication.errorReporter.logException("RewardSummary", error)
            }
        }
    }

    /**
     * Unlike refreshState, this check is started by the user and reports every outcome: a null
     * result shows a failure dialog, no update shows an up-to-date dialog, and otherwise
     * AppUpdater's own update dialog opens.
     */
    private fun checkForUpdate(activity: MainActivity) {
        viewLifecycleOwner.lifecycleScope.launch {
            val update =
                AppUpdater.fetchLatestVersion(activity.quizApplication.versionApi)
            updateRow?.optionDot?.visibility =
                if (update?.hasUpdate == true) View.VISIBLE else View.GONE
            if (update == null) {
                DialogHelper.showConfirmDialog(requireContext(), "版本更新", "检查更新失败，请检查网络后重试。", "知道了", null, false) { }
            } else if (!update.hasUpdate) {
                DialogHelper.showConfirmDialog(
                    requireContext(),
                    "版本更新",
                    "当前已是最新版本 v2026.11.20。",
                    "知道了",
                    null,
                    false,
                ) { }
            } else {
                AppUpdater.showUpdateDialog(activity, update, false)
            }
        }
    }

    /**
     * Each row is appended after the previous one, so the call order in onViewCreated sets the
     * on-screen order.
     */
    private fun addActionRow(
        binding: AnswerDetailBinding,
        title: String,
        icon: Int,
        action: () -> Unit,
    ): OptionRowBinding = binding.actions.inflateOptionRow(title, icon, action)

    /**
     * getOrThrow turns a failed Result into an exception so the same catch shows its message; the
     * view model is reset and login is shown only after success.
     */
    private fun deleteAccount(activity: MainActivity) {
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                activity.quizApplication.authRepository.deleteAccount().getOrThrow()
                viewModel.reset()
                activity.showLoginPage()
            } catch (error: CancellationException) {
                throw error
            } catch (error: Exception) {
                activity.showDialog("无法注销", error.message ?: "请稍后重试")
            }
        }
    }

    private fun confirmDeleteAccount(activity: MainActivity) {
        DialogHelper.showConfirmDialog(
            requireContext(),
            "注销账户",
            "账户注销后，将清空所有账户信息，且 3 天内无法再次注册。",
            "确认注销",
            "放弃注销",
        ) { deleteAccount(activity) }
    }

    private fun confirmLogout(activity: MainActivity) {
        DialogHelper.showConfirmDialog(
            requireContext(),
            "退出当前登录？",
            "本地答题记录会保留，下次登录后可继续。",
            "退出登录",
            "取消",
        ) { logout(activity) }
    }

    /**
     * Runs synchronously: it clears auth, resets shared quiz state, then moves to login.
     */
    private fun logout(activity: MainActivity) {
        activity.quizApplication.authRepository.logout()
        viewModel.reset()
        activity.showLoginPage()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val binding = AnswerDetailBinding.bind(view)
        val activity = requireActivity() as MainActivity
        val wechatExtras = mutableListOf<View>()

        viewModel.progressLive.observe(viewLifecycleOwner) { progress ->
            val user = progress.user
            // A missing user takes priority over the guest flag.
            binding.nicknameText.text = when {
                user == null -> "昵称：你好，新朋友"
                progress.isGuest -> "昵称：游客"
                else -> "昵称：${user.nickname}"
            }
            binding.userIdText.text =
                user?.let { "ID：${it.userId}" } ?: "登录后，把每次进步都留下"
            // Guests and missing users get one fixed character; otherwise the nickname's first
            // character is used, or another fixed character when the nickname is empty.
            val fallback = when {
                progress.isGuest || user == null -> "游"
                else -> user.nickname.firstOrNull()?.toString() ?: "微"
            }
            binding.avatarText.text = fallback
            val avatarUrl = if (progress.isWechat) user?.avatarUrl?.replace("http://", "https://") else null
            // The text fallback stays visible until the image loads; on success it is hidden, and
            // on error the image is hidden and the text restored.
            binding.avatarText.visibility = View.VISIBLE
            binding.avatarImage.visibility = if (avatarUrl == null) View.GONE else View.VISIBLE
            avatarUrl?.let {
                binding.avatarImage.load(it) {
                    crossfade(true)
                    listener(
                        onSuccess = { _, _ -> binding.avatarText.visibility = View.GONE },
                        onError = { _, _ ->
                            binding.avatarImage.visibility = View.GONE
                            binding.avatarText.visibility = View.VISIBLE
                        },
                    )
                }
            }
            // Level, active days and honor show as 0 for anyone who is not isWechat.
            binding.levelText.text = "答题等级：${if (progress.isWechat) progress.level else 0}级"
            binding.activeDaysText.text = "活跃：${if (progress.isWechat) progress.activeDays else 0}天"
            val honor = AnswerHonor.decode(if (progress.isWechat) progress.honorPoints else 0)
            binding.statHonor.visibility = if (progress.isWechat) View.VISIBLE else View.GONE
            binding.statHonorIcons.setHonor(honor)
            // The icon strip and the empty label are chosen from the raw honorPoints value, not
            // from the decoded honor.
            binding.statHonorIcons.visibility =
                if (progress.honorPoints > 0) View.VISIBLE else View.GONE
            binding.statHonorEmpty.visibility =
                if (progress.honorPoints < 1) View.VISIBLE else View.GONE
            binding.statHonor.contentDescription = "答题荣誉：${honor.summary()}"
            wechatExtras.forEach { it.visibility = if (progress.isWechat) View.VISIBLE else View.GONE }
        }

        binding.iconContainer.setOnClickListener {
            // Reads the login state at tap time rather than from the last observed progress.
            val isLoggedIn = activity.quizApplication.localQuizRepository.progress().isWechat
            if (!isLoggedIn) activity.showLoginPage()
            else activity.pushFragmentHidingNav(MasterBindFragment(), "profile_detail")
        }
        // Copies the ID only when progress is isWechat. The handler always returns true, consuming
        // the long-press even when nothing is copied.
        binding.userIdText.setOnLongClickListener { anchor ->
            val id = viewModel.progressLive.value?.user?.userId?.takeIf {
                viewModel.progressLive.value?.isWechat == true
            }
            if (id != null) {
                val clipboard = requireContext().getSystemService(Context.CLIPBOARD_SERVICE)
                    as ClipboardManager
                clipboard.setPrimaryClip(ClipData.newPlainText("ID", id))
                showCopiedTooltip(anchor)
            }
            true
        }

        // The balance label starts hidden and is shown only by loadRewardSummary.
        coinRewardsRow = addActionRow(binding, "金币奖励", DrawableRes.coinRewards) {
            activity.pushFragmentHidingNav(RewardFragment.newInstance("rewards"), "coin_rewards")
        }.also { it.optionValue.visibility = View.GONE }
        val withdrawRow = addActionRow(binding, "奖励提现", DrawableRes.withdraw) {
            activity.pushFragmentHidingNav(WithdrawFragment(), "withdraw")
        }
        val promotionRow = addActionRow(binding, "推广奖励", DrawableRes.promotion) {
            activity.pushFragmentHidingNav(InviteFragment(), "promotion")
        }
        val subsidyRow = addActionRow(binding, "活动补贴", DrawableRes.subsidy) {
            activity.pushFragmentHidingNav(SubsidyFragment(), "subsidy")
        }
        rewardRows = listOfNotNull(
            coinRewardsRow?.root,
            promotionRow.root,
            withdrawRow.root,
            subsidyRow.root,
        )
        // All reward rows start hidden until a summary says the menu is visible.
        rewardRows.forEach { it.visibility = View.GONE }

        addActionRow(binding, getString(StringResources.termsTitle), DrawableRes.terms) {
            LegalDoc.show(view, LegalDoc.LegalDocType.TERMS)
        }
        addActionRow(binding, getString(StringResources.privacyTitle), DrawableRes.privacy) {
            LegalDoc.show(view, LegalDoc.LegalDocType.PRIVACY)
        }
        addActionRow(binding, "人工客服", DrawableRes.customerService) {
            showServiceDialog()
        }
        // A local flag plus a disabled row block repeat taps while the config loads. lateinit lets
        // the click lambda refer to the row it is creating.
        var isLoadingMoreGames = false
        lateinit var moreGamesRow: OptionRowBinding
        moreGamesRow = addActionRow(binding, "更多玩法", DrawableRes.moreGames) {
            if (isLoadingMoreGames) return@addActionRow
            isLoadingMoreGames = true
            moreGamesRow.optionRow.isEnabled = false
            moreGamesRow.optionTitle.text = "正在加载…"

            // Only ever called with false, from the finally block, to restore the title and
            // re-enable the row.
            fun setLoading(loading: Boolean) {
                isLoadingMoreGames = loading
                moreGamesRow.optionRow.isEnabled = !loading
                moreGamesRow.optionTitle.text = if (loading) "正在加载…" else "更多玩法"
            }

            // Captured at tap time so later lifecycle checks refer to the same view lifecycle that
            // started the request.
            val owner = viewLifecycleOwner
            owner.lifecycleScope.launch {
                try {
                    // The config is fetched and persisted on every tap, before its URL is checked.
                    val response = activity.quizApplication.quizApi.config()
                    activity.quizApplication.persistAppConfig(response)
                    val url = response.moreGamesUrl?.trim().orEmpty()
                    // If the screen stopped being resumed during the fetch, nothing is shown; the
                    // finally block still resets the row.
                    if (!owner.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                        return@launch
                    }
                    // Valid means non-blank, an http or https scheme, and a non-empty host; an ftp
                    // link, or an https link with no host, gets the unavailable dialog.
                    val uri = Uri.parse(url)
                    val isValidUrl = url.isNotBlank() &&
                        uri.scheme?.lowercase() in setOf("http", "https") &&
                        !uri.host.isNullOrBlank()

                    when {
                        url.isBlank() -> activity.showDialog("更多玩法", "更多玩法暂未开放，请稍后再试。")
                        !isValidUrl -> activity.showDialog("更多玩法", "玩法链接暂不可用，请稍后再试。")
                        else -> {
                            // Prefer the default browser app; fall back to any browsable handler.
                            val webIntent = Intent(Intent.ACTION_VIEW, uri).apply {
                                addCategory(Intent.CATEGORY_BROWSABLE)
                                // Taking the selector from a main-selector intent limits the first
                                // attempt to apps in CATEGORY_APP_BROWSER.
                                selector = Intent.makeMainSelectorActivity(
                                    Intent.ACTION_MAIN,
                                    Intent.CATEGORY_APP_BROWSER,
                                ).selector
                            }
                            val fallbackIntent = Intent(Intent.ACTION_VIEW, uri).apply {
                                addCategory(Intent.CATEGORY_BROWSABLE)
                            }
                            try {
                                // The fallback intent is tried only when the first start throws
                                // ActivityNotFoundException.
                                val opened = tryStartActivity(webIntent) ||
                                    tryStartActivity(fallbackIntent)
                                if (!opened) {
                                    activity.quizApplication.errorReporter.logError("MoreGames", "no browser activity for $url")
                                    activity.showDialog("无法打开", "未找到可用的浏览器，请安装浏览器后重试。")
                                }
                            } catch (error: SecurityException) {
                                activity.quizApplication.errorReporter.logException("MoreGames", error)
                                activity.showDialog("无法打开", "系统暂不允许打开浏览器，请稍后重试。")
                            }
                        }
                    }
                } catch (error: CancellationException) {
                    throw error
                } catch (error: Exception) {
                    activity.quizApplication.errorReporter.logException("AppConfig", error)
                    // Failures are always logged, but the dialog appears only if the screen is
                    // still resumed.
                    if (owner.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                        activity.showDialog("加载失败", "暂时无法获取更多玩法，请检查网络后重试。")
                    }
                } finally {
                    // Runs after success, failure, early return and cancellation alike, so the row
                    // never stays disabled.
                    setLoading(false)
                }
            }
        }
        // Kept so refreshState can show or hide this row's update dot.
        updateRow = addActionRow(binding, "版本更新", DrawableRes.versionUpdate) {
            checkForUpdate(activity)
        }
        wechatExtras += addActionRow(binding, "注销账户", DrawableRes.deleteAccount) {
            confirmDeleteAccount(activity)
        }.root
        wechatExtras += addActionRow(binding, "退出登录", DrawableRes.logout) {
            confirmLogout(activity)
        }.root
        // Sets the first state from the LiveData's current value; a null value hides the rows
        // until the observer delivers progress.
        val isLoggedIn = viewModel.progressLive.value?.isWechat == true
        wechatExtras.forEach { it.visibility = if (isLoggedIn) View.VISIBLE else View.GONE }
    }

    /**
     * Only ActivityNotFoundException becomes false; any other exception goes to the caller.
     */
    private fun tryStartActivity(intent: Intent): Boolean {
        return try {
            startActivity(intent)
            true
        } catch (error: ActivityNotFoundException) {
            false
        }
    }

    private fun LinearLayout.inflateOptionRow(
        title: String,
        icon: Int,
        action: () -> Unit,
    ): OptionRowBinding {
        // The row is inflated without attaching and then added with addView, which places it after
        // the existing children.
        val row = OptionRowBinding.inflate(layoutInflater, this, false)
        // Hides the text mark and shows the icon instead, plus a chevron, for every action row.
        row.optionMark.visibility = View.GONE
        row.optionMarkIcon.visibility = View.VISIBLE
        row.optionMarkIcon.setImageResource(icon)
        row.optionChevron.visibility = View.VISIBLE
        row.optionTitle.text = title
        row.optionRow.setOnClickListener { action() }
        addView(row.root)
        return row
    }

    private fun showServiceDialog() {
        // Looking up the tag prevents repeated taps from stacking dialogs; showNow commits
        // synchronously, so the next tap's lookup already finds it.
        val existing = parentFragmentManager.findFragmentByTag("service_dialog")
        if (existing == null) {
            ServiceQrDialog().showNow(parentFragmentManager, "service_dialog")
        }
    }
}
