package app.invite

import android.widget.Toast
import app.binding.SettingsBinding
import com.google.android.material.bottomsheet.BottomSheetDialog
import java.util.concurrent.CancellationException
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.withTimeout
import top.zenridor.app.ui.MainActivity

/**
 * Ensures share text exists, shares it with a 20-second cap, then always unlocks the buttons and
 * loading flag.
 */
private suspend fun InviteFragment.shareTask(
    activity: MainActivity,
    dialog: BottomSheetDialog,
    loading: Ref.BooleanRef,
    binding: SettingsBinding,
    shareAction: suspend (shareText: String) -> Unit,
    done: Ref.BooleanRef
) {
    try {
        if (inviteUrl == null) {
            // Start loading the share info unless a load is already running
            val job = rewardRepository
            if (job == null || !job.isActive) loadRewardConfig(activity)
        }
        // The toast appears only while the text is still loading.
        if (inviteUrl == null) Toast.makeText(activity, "正在加载分享信息…", Toast.LENGTH_SHORT).show()
        // Awaits the pending load, which may yield null or blank text.
        val shareText = inviteUrl ?: rewardRepository?.await()
        // The dialog can close during the await; sharing is then skipped.
        if (dialog.isShowing) {
            if (shareText.isNullOrBlank()) activity.showMessage("分享信息加载失败", emptyMessage) else {
                withTimeout(20_000L) { shareAction(shareText) }
                dialog.dismiss()
            }
        }
    } catch (e: TimeoutCancellationException) {
        activity.showMessage(
            "分享超时",
            "图片准备或拉起分享超时，请重试或切换链接分享。"
        )
    } catch (e: CancellationException) {
        // TimeoutCancellationException is a CancellationException, so it must be caught above
        // this; other cancellations are rethrown so they still propagate.
        throw e
    } catch (e: Exception) {
        activity.showMessage(
            "分享失败",
            e.message ?: "请重试或复制链接分享。"
        )
    } finally {
        // Runs on success, failure and cancellation, so the buttons never stay disabled.
        loading.element = false
        binding.secondButton.isEnabled = true
        binding.firstButton.isEnabled = true
        // Refreshes only when the dialog is still open.
        if (dialog.isShowing) refreshPreview(binding, done)
    }
}
