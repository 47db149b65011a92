package app.invite

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.text.SpannableString
import android.text.style.RelativeSizeSpan
import android.view.View
import android.widget.CompoundButton
import androidx.appcompat.content.res.AppCompatResources
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import app.binding.ListScreenBinding2
import app.binding.ProfileItemBinding
import com.google.android.material.bottomsheet.BottomSheetDialog
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import coil.request.ErrorResult
import coil.request.ImageRequest
import coil.request.SuccessResult
import top.zenridor.app.R
import top.zenridor.app.data.reward.rewardCall
import top.zenridor.app.ui.MainActivity

internal object InviteFragment {

    /**
     * 推广弹窗：打开时加载推广统计，点击邀请后等待邀请链接再展示分享入口。
     */
    fun show(activity: MainActivity) {
        val dialog = BottomSheetDialog(activity)
        val binding = ListScreenBinding2.inflate(activity.layoutInflater)
        dialog.setContentView(binding.root)
        activity.lifecycleScope.launch {
            try {
                val api = activity.getQuizApplication().getRewardApi()
                val summary = rewardCall { api.promotionSummary() }
                binding.detailText2.text = "${summary.disciples ?: 0}"
                binding.detailText3.text = "${summary.disciplesToday ?: 0}"
                binding.detailText4.text = "${summary.grandDisciples ?: 0}"
                binding.detailText6.text = "${summary.grandDisciplesToday ?: 0}"
                binding.detailText1.text = NumberFormatter.formatDecimal(summary.discipleReward ?: 0.0) + ""
                binding.detailText5.text = NumberFormatter.formatDecimal(summary.grandReward ?: 0.0) + ""
                // 最后一个字符（单位）缩小显示
                for (tv in listOf(binding.detailText3, binding.detailText2, binding.detailText1, binding.detailText6, binding.detailText4, binding.detailText5)) {
                    val suffix = SpannableString(tv.text)
                    suffix.setSpan(RelativeSizeSpan(0.45f), suffix.length - 1, suffix.length, 33)
                    tv.text = suffix
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                activity.showMessage("", e.message ?: "请检查网络后重试")
            }
        }
        // 邀请链接加载期间忽略重复点击
        var inviteInFlight = false
        binding.promoteInvite.setOnClickListener {
            if (inviteInFlight) return@setOnClickListener
            inviteInFlight = true
            activity.lifecycleScope.launch {
                try {
                    val pending = rewardRepository
                    if (pending == null || !pending.isActive) {
                        loadRewardConfig(activity)
                    }
                    val inviteUrl = rewardRepository?.await()
                    // 弹窗已关闭时不再继续
                    if (!dialog.isShowing) return@launch
                    if (inviteUrl != null && !inviteUrl.isBlank()) {
                        showInviteOptions(activity, inviteUrl)
                        dialog.dismiss()
                    } else {
                        activity.showMessage("", inviteUrlFailureMessage)
                    }
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Exception) {
                    activity.showMessage("", e.message ?: "")
                } finally {
                    inviteInFlight = false
                }
            }
        }
        dialog.show()
    }

    // 勾选海报时分享邀请海报，否则复制邀请链接
    private fun bindShareButton(activity: MainActivity, shareButton: View, posterOption: CompoundButton, inviteUrl: String) {
        var sharePoster = posterOption.isChecked
        posterOption.setOnCheckedChangeListener { _, isChecked -> sharePoster = isChecked }
        val share: suspend (String) -> Unit = { url ->
            if (sharePoster) {
                shareQqPoster(activity, url)
            } else {
                copyInviteUrl(activity, url)
            }
        }
        shareButton.setOnClickListener {
            activity.lifecycleScope.launch { share(inviteUrl) }
        }
    }

    // 返回在页面进入 onPause 时结束的任务（例如已切换到分享应用）
    private fun pauseSignal(activity: MainActivity): Job {
        val paused = CompletableDeferred<Unit>()
        activity.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onPause(owner: LifecycleOwner) {
                paused.complete(Unit)
            }
        })
        return activity.lifecycleScope.launch { paused.await() }
    }

    // 头像加载成功时隐藏文字头像，失败时隐藏图片头像
    private fun avatarListener(binding: ProfileItemBinding): ImageRequest.Listener = object : ImageRequest.Listener {
        override fun onStart(request: ImageRequest) {}

        override fun onSuccess(request: ImageRequest, result: SuccessResult) {
            binding.avatarText.visibility = View.GONE
        }

        override fun onError(request: ImageRequest, result: ErrorResult) {
            binding.avatarImage.visibility = View.GONE
        }

        override fun onCancel(request: ImageRequest) {}
    }

    // 在后台保存海报到相册，完成后提示
    private fun savePosterToGallery(activity: MainActivity, context: Context, bitmap: Bitmap) {
        activity.lifecycleScope.launch {
            val result = withContext(Dispatchers.IO) {
                PosterSaver.saveToGallery(context, bitmap, "" + System.currentTimeMillis())
            }
            activity.showMessage(
                if (result.isSuccess) "" else "",
                if (result.isSuccess) "\u9080\u8bf7\u6d77\u62a5\u5df2\u4fdd\u5b58\u5230\u76f8\u518c\uff0c\u597d\u53cb\u626b\u7801\u540e\u53ef\u4e0b\u8f7d\u5e76\u7ed1\u5b9a\u3002" else ""
            )
        }
    }

    // 以白底 144x144 的应用图标生成邀请海报
    private fun posterRenderer(activity: MainActivity) = suspend {
        val drawable = requireNotNull(AppCompatResources.getDrawable(activity.applicationContext, R.drawable.invite_logo)).mutate()
        val bitmap = Bitmap.createBitmap(144, 144, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.WHITE)
        drawable.setBounds(0, 0, 144, 144)
        drawable.draw(canvas)
        try {
            InvitePoster.create(activity.applicationContext, bitmap)
        } finally {
            bitmap.recycle()
        }
    }
}
