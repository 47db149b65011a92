/*
 * Shows the signed-in user's reward profile, with cards for master and grandmaster, and lets the
 * user bind a master by ID. onViewCreated wires the back and bind buttons and then calls
 * loadProfile. loadProfile fetches the profile through rewardCall and fills the detail binding,
 * and it fills both cards through showMasterCard. showBindDialog reads an ID, which can come
 * prefilled or pasted through pendingInviteStore, and posts bindMaster. After a successful bind it
 * clears the store, reloads the profile and refreshes progress. The loading flag is the only state
 * the profile requests share.
 */
package app.invite

import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.text.InputType
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import java.util.concurrent.CancellationException
import kotlinx.coroutines.launch
import coil.load
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import app.resources.LayoutIds
import app.binding.ItemCardBinding
import app.binding.ItemDetailBinding
import app.belvezo.SecondaryPage
import top.zenridor.app.data.reward.BindMasterRequest
import top.zenridor.app.data.reward.MasterRefDto
import top.zenridor.app.data.reward.rewardCall
import top.zenridor.app.ui.MainActivity

class MasterBindFragment : Fragment(LayoutIds.fragmentMasterBind), SecondaryPage {
    // Prevents overlapping profile requests.
    private var loading = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val binding = ItemDetailBinding.bind(view)
        val activity = requireActivity() as MainActivity
        binding.backButton.setOnClickListener { parentFragmentManager.popBackStack() }
        binding.btnBindMaster.setOnClickListener { showBindDialog(activity, binding) }
        loadProfile(binding)
    }

    private fun loadProfile(binding: ItemDetailBinding) {
        // A call made while a load is still running is dropped, not queued, so the screen keeps
        // whatever that running load produces.
        if (loading) return
        loading = true
        val activity = requireActivity() as MainActivity
        // The coroutine runs in the view's lifecycle scope, so it is cancelled when the view is
        // destroyed instead of writing into a dead binding.
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                val profile = rewardCall { activity.quizApplication.rewardApi.profileDetail() }
                // A missing or blank userId leaves the screen unchanged and shows no message;
                // finally still clears loading.
                if (profile.userId.isNullOrBlank()) return@launch
                val nickname = profile.nickname ?: "微信用户"
                binding.nicknameText.text = nickname
                binding.userIdText.text = "ID：${profile.userId}"
                binding.avatarText.text = nickname.firstOrNull()?.toString() ?: "微"
                binding.avatarText.isVisible = true
                // Only an http prefix is rewritten to https. A successful load hides the letter
                // avatar, a failed load hides the image, and a null URL hides the image at once.
                profile.avatarUrl?.replace("http://", "https://")?.let { avatarUrl ->
                    binding.avatarImage.load(avatarUrl) {
                        crossfade(true)
                        listener(
                            onSuccess = { _, _ ->
                                binding.avatarText.isVisible = false
                            },
                            onError = { _, _ ->
                                binding.avatarImage.isVisible = false
                            },
                        )
                    }
                } ?: run { binding.avatarImage.isVisible = false }
                // Missing counters display as 0, so a partial profile still renders.
                binding.levelText.text = "${profile.level ?: 0}级"
                binding.activeDaysText.text = "${(profile.activeDays ?: 0)}天"
                binding.todayCorrectText.text = "${(profile.todayCorrect ?: 0)}题"
                binding.totalCorrectText.text = "${(profile.totalCorrect ?: 0)}题"
                binding.regionText.text = profile.regionFull?.takeIf { it.isNotBlank() } ?: "未获取"
                binding.registeredAtText.text = profile.registeredAt ?: "-"
                showMasterCard(
                    binding.masterInfo,
                    profile.master,
                    "尚未绑定师傅",
                )
                showMasterCard(
                    binding.grandmasterInfo,
                    profile.grandmaster,
                    "暂无师祖",
                )
                // The button is shown only when canBindMaster is exactly true; null or false hide
                // it.
                binding.btnBindMaster.isVisible = profile.canBindMaster == true
            } catch (exception: CancellationException) {
                // Cancellation is rethrown so that leaving the screen is not reported through the
                // generic catch below as a load failure.
                throw exception
            } catch (exception: Exception) {
                activity.showMessage("加载失败", exception.message ?: "请检查网络后重试")
            } finally {
                loading = false
            }
        }
    }

    private fun showMasterCard(
        card: ItemCardBinding,
        refDto: MasterRefDto?,
        emptyText: String,
    ) {
        val name = when {
            refDto == null -> "微信用户"
            !refDto.nickname.isNullOrBlank() -> refDto.nickname
            else -> "微信用户"
        }
        card.nameText.text = if (refDto != null) name else emptyText
        card.userIdText.isVisible = refDto != null
        // The ID text is set even when hidden; a present ref with a blank userId shows the
        // placeholder after the prefix.
        card.userIdText.text = "ID：${refDto?.userId?.takeIf { it.isNotBlank() } ?: "暂无"}"
        card.avatarText.text = when {
            // name is never empty here, since it is either a non-blank nickname or the non-empty
            // fallback, so first() cannot throw.
            refDto == null -> "?"
            else -> name.first().toString()
        }
        card.avatarText.isVisible = true

        val avatar = refDto?.avatarUrl
            ?.takeIf { it.isNotBlank() }
            ?.replace("http://", "https://")

        // The image starts hidden when there is no usable URL. On error the letter avatar is shown
        // again, because an earlier success on this card may have hidden it.
        card.avatarImage.isVisible = avatar != null
        card.avatarImage.load(avatar) {
            crossfade(true)
            listener(
                onSuccess = { _, _ ->
                    card.avatarText.isVisible = false
                },
                onError = { _, _ ->
                    card.avatarImage.isVisible = false
                    card.avatarText.isVisible = true
                },
            )
        }
    }

    private fun showBindDialog(activity: MainActivity, binding: ItemDetailBinding) {
        val content = LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            // 16 dp is converted to pixels, for example density 3.0 gives 48 px. The bottom
            // padding is 0.
            val padding = (16 * resources.displayMetrics.density).toInt()
            setPadding(padding, padding, padding, 0)
        }
        val input = android.widget.EditText(activity).apply {
            hint = "请输入师父的ID"
            inputType = InputType.TYPE_CLASS_TEXT
            maxLines = 1
            setText(activity.quizApplication.pendingInviteStore.masterId() ?: "")
        }
        content.addView(input)
        val dialog = MaterialAlertDialogBuilder(activity)
            .setTitle("绑定师父")
            .setMessage("绑定后解锁金币奖励、推广奖励、奖励提现；绑定仅可进行一次，无法更换和解绑。")
            .setView(content)
            .setPositiveButton("绑定") { _, _ -> }
            .setNegativeButton("取消", null)
            .setNeutralButton("粘贴邀请码", null)
            .show()
        // getButton returns the buttons only after show(), which is why these listeners are
        // attached after the dialog is built.
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).setOnClickListener {
            val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // Only the first clip item is read. An empty clipboard yields an empty string.
            val text = clipboard.primaryClip?.getItemAt(0)?.coerceToText(activity)?.toString()?.trim() ?: ""
            // A pasted invite link or "邀请码：<id>" fills in the captured id; other text goes in as is.
            val store = activity.quizApplication.pendingInviteStore
            input.setText(if (store.captureText(text)) store.masterId() else text)
        }
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
            val masterId = input.text.toString().trim()
            // An empty ID marks the field with an error and keeps the dialog open without calling
            // the server.
            if (masterId.isEmpty()) {
                input.error = "请输入师父ID"
                return@setOnClickListener
            }
            viewLifecycleOwner.lifecycleScope.launch {
                try {
                    rewardCall {
                        activity.quizApplication.rewardApi.bindMaster(BindMasterRequest(masterId))
                    }
                    // The dialog is dismissed only after success, so a failed bind keeps the
                    // entered ID for a retry.
                    dialog.dismiss()
                    activity.quizApplication.pendingInviteStore.clear()
                    activity.showMessage("绑定成功", "金币奖励、推广奖励、奖励提现已解锁。")
                    // If a profile load is still running, this reload is skipped by the loading
                    // guard.
                    loadProfile(binding)
                    activity.mainViewModel.refreshProgress()
                } catch (exception: CancellationException) {
                    throw exception
                } catch (exception: Exception) {
                    activity.showMessage("绑定失败", exception.message ?: "请稍后重试")
                }
            }
        }
    }
}
