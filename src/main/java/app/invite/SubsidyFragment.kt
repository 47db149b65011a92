/*
 * Drives an activity-subsidy claim screen. The user picks one of two brands, an app type and a
 * reward tier, attaches four screenshots, and confirms a countdown dialog; the choices and files
 * are then uploaded as one submission. Fields on the fragment hold the selections and the four
 * compressed image files across clicks. onViewCreated wires the listeners, then loadState fetches
 * brand names, sample images and eligibility while a PagingController pages the user's past
 * records. Picked images are decoded and compressed off the main thread before their slot counts
 * as filled, and submit validates everything before doSubmit uploads, clears the slots and
 * refreshes state and records.
 */
package app.invite

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import app.binding.ContentScreenBinding
import app.binding.DetailBinding
import app.belvezo.SecondaryPage
import app.belvezo.DialogHelper
import top.zenridor.app.R
import coil.load
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import top.zenridor.app.data.reward.SubsidyRecordDto
import top.zenridor.app.data.reward.SubsidyStateResponse
import top.zenridor.app.data.reward.buildSubsidyParts
import top.zenridor.app.data.reward.rewardCall
import top.zenridor.app.ui.MainActivity
import java.io.File
import java.io.FileOutputStream

/** 活动补贴：截图审核 -> 梯度奖励（8/10）。 */
class SubsidyFragment() : Fragment(R.layout.subsidy_fragment), SecondaryPage {

    /**
     * Created in setupRecycler and null before it runs, so reloadRecords does nothing until then.
     */
    private var pagingController: PagingController<SubsidyRecordDto>? = null
    /**
     * Non-blank brand names from the state response, indexed by selectedBrand; doSubmit falls back
     * to a generic label when fewer than two arrived.
     */
    private var brands: List<String> = emptyList()
    private var submitNotice: String? = null
    private var ruleText: String? = null
    /**
     * -1 means no brand chosen; submit refuses until a brand button sets 0 or 1.
     */
    private var selectedBrand = -1
    private var appType = ""       // "game" | "dating"
    /**
     * 0.0 means no tier chosen; the tier buttons set exactly 8.0 or 10.0, which updateTierButtons
     * compares with ==.
     */
    private var rewardAmount = 0.0
    private var sampleImages = emptyList<String>()
    /**
     * Limits the ineligibility dialog to one showing per fragment instance, although loadState
     * runs again after every successful submit.
     */
    private var ineligibleShown = false
    /**
     * One slot per screenshot step, in the same order as the four frames; a slot becomes non-null
     * only after compression succeeds, and submit requires all four.
     */
    private val imageFiles = arrayOfNulls<File>(4)
    /**
     * Blocks a second submit while an upload is in flight; reset in doSubmit's finally block.
     */
    private var submitting = false

    /**
     * Remembers which frame opened the picker, because the GetContent callback receives only the
     * Uri.
     */
    private var pendingImageSlot = -1
    /**
     * Registered as a property initializer so it exists before the fragment starts, as the
     * Activity Result API requires.
     */
    private val pickImage = registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        val slot = pendingImageSlot; pendingImageSlot = -1
        // A cancelled pick yields null and leaves the slot untouched.
        if (uri != null && slot in 0..3) setImage(slot, uri)
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val b = ContentScreenBinding.bind(view)
        val activity = requireActivity() as MainActivity
        b.backButton.setOnClickListener { parentFragmentManager.popBackStack() }

        // 规则正文（顶部说明）默认文案，请求完成后用后台文本刷新
        b.ruleText.text = ruleText ?: "1、当日获得金币≥30000的用户可参与活动补贴。\n2、按指引完成四步截图上传（品牌标识广告图、下载安装来源图、新人/首充礼包领取图、今日支付成功金额图），品牌/类型/金额均为必选。\n3、充6装8=补贴8元，充8装10=补贴10元，审核通过后奖励发放至账户余额。\n4、乱选择、乱上传图，封号处理。\n5、每期参与机会（无论通过与否）后需间隔48小时且当日金币达标才可再次参与；审核不通过需当日23:59:59前重新提交，超时视为放弃。"

        // All three tab controls go through switchTab, which shows one panel and hides the other
        // two.
        b.tabSubmit.setOnClickListener { switchTab(b, "submit") }
        b.tabRecords.setOnClickListener { switchTab(b, "records") }
        b.btnRule.setOnClickListener { switchTab(b, "rule") }

        // The list index becomes selectedBrand, so brand0 corresponds to brands[0].
        listOf(b.brand0, b.brand1).forEachIndexed { i, v -> v.setOnClickListener { selectBrand(b, i) } }
        // Type and tier clicks restyle all six option buttons through updateTierButtons, not only
        // the one clicked.
        listOf(b.typeGame to "game", b.typeDating to "dating").forEach { (v, t) ->
            v.setOnClickListener { appType = t; updateTierButtons(b) }
        }
        listOf(b.tier8 to 8.0, b.tier10 to 10.0).forEach { (v, a) ->
            v.setOnClickListener { rewardAmount = a; updateTierButtons(b) }
        }

        // 示例图点击放大预览
        listOf(b.imageOne, b.imageTwo, b.imageThree, b.imageFour).forEachIndexed { i, iv ->
            iv.setOnClickListener {
                // Sample index i follows the server's sampleImgs order; a missing or blank URL
                // passes null, so the preview uses the drawable already shown.
                val url = sampleImages.getOrNull(i)
                showImagePreview(requireContext(), if (url.isNullOrBlank()) null else url, iv.drawable)
            }
        }
        // Tapping a frame records its slot, then opens the system picker filtered to images.
        listOf(b.frameOne, b.frameTwo, b.frameThree, b.frameFour).forEachIndexed { i, fr ->
            fr.setOnClickListener { pendingImageSlot = i; pickImage.launch("image/*") }
        }

        b.submitButton.setOnClickListener { submit(activity, b) }

        // The recycler must exist before reloadRecords runs, since that call goes through
        // pagingController.
        setupRecycler(b, activity)
        switchTab(b, "submit")
        loadState(activity, b)
        reloadRecords(activity, b)

        // 说明文本来自后台 rewardConfig 的 subsidyRuleText（无则用内置默认）
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                // On failure the built-in rule text stays, because the exception is swallowed.
                val cfg = rewardCall { activity.quizApplication.rewardApi.rewardConfig() }
                // A blank server value counts as absent, so the default text is shown.
                ruleText = cfg.subsidyRuleText?.takeIf { it.isNotBlank() }
                b.ruleText.text = ruleText ?: "1、当日获得金币≥30000的用户可参与活动补贴。\n2、按指引完成四步截图上传（品牌标识广告图、下载安装来源图、新人/首充礼包领取图、今日支付成功金额图），品牌/类型/金额均为必选。\n3、充6装8=补贴8元，充8装10=补贴10元，审核通过后奖励发放至账户余额。\n4、乱选择、乱上传图，封号处理。\n5、每期参与机会（无论通过与否）后需间隔48小时且当日金币达标才可再次参与；审核不通过需当日23:59:59前重新提交，超时视为放弃。"
            } catch (_: Exception) {}
        }
    }

    /**
     * Takes "submit", "records" or "rule"; any other value hides all three panels and deselects
     * all three tabs.
     */
    private fun switchTab(b: ContentScreenBinding, mode: String) {
        b.formPanel.visibility = if (mode == "submit") View.VISIBLE else View.GONE
        b.recordsPanel.visibility = if (mode == "records") View.VISIBLE else View.GONE
        b.ruleWrap.visibility = if (mode == "rule") View.VISIBLE else View.GONE
        ViewHelpers.applySelectedStyle(b.tabSubmit, mode == "submit")
        ViewHelpers.applySelectedStyle(b.tabRecords, mode == "records")
        ViewHelpers.applySelectedStyle(b.btnRule, mode == "rule")
    }

    private fun setupRecycler(b: ContentScreenBinding, activity: MainActivity) {
        pagingController = PagingController(
            scope = viewLifecycleOwner.lifecycleScope,
            recyclerView = b.list,
            adapter = PagingAdapter(R.layout.item) { v, d -> bindRecord(v, d) },
            emptyView = b.emptyTip,
            loadPage = { page -> fetchRecords(activity, page) },
            onError = { },
        )
    }

    /**
     * Returns the page's non-null entries and whether more pages follow; a null list gives an
     * empty page, and a null hasMore is treated as the last page.
     */
    private suspend fun fetchRecords(activity: MainActivity, page: Int): Pair<List<SubsidyRecordDto>, Boolean> {
        val data = rewardCall { activity.quizApplication.rewardApi.subsidyRecords(page) }
        return (data.entries ?: emptyList()).filterNotNull() to (data.hasMore == true)
    }

    private fun bindRecord(view: View, record: SubsidyRecordDto) {
        val row = DetailBinding.bind(view)
        // Any appType other than "game", null included, gets the dating label.
        val typeLabel = if (record.appType == "game") "游戏APP" else "交友APP"
        row.brandText.text = "${record.brand ?: "-"}（$typeLabel）"
        row.submitTimeText.text = "提交时间：${record.time?.takeIf { it.isNotBlank() } ?: "-"}"
        row.reviewTime.text = "审核时间：${record.reviewTime ?: ""}"
        // Hidden when absent so a row does not show a bare label.
        row.reviewTime.visibility = if (record.reviewTime.isNullOrBlank()) View.GONE else View.VISIBLE
        row.rejectReason.text = record.rejectReason ?: ""
        row.rejectReason.visibility = if (record.rejectReason.isNullOrBlank()) View.GONE else View.VISIBLE
        // A null amount is formatted as 0.0.
        row.amountText.text = "+¥${NumberFormatter.formatDecimal(record.rewardAmount ?: 0.0)}"
        // Any status other than approved or rejected, null included, is shown as pending.
        val (statusLabel, colorRes) = when (record.status) {
            "approved" -> "已到账" to R.color.approved
            "rejected" -> "不合格" to R.color.rejected
            else -> "待审核" to R.color.pending
        }
        row.statusText.text = statusLabel
        row.statusText.setTextColor(row.statusText.context.getColor(colorRes))
    }

    private fun loadState(activity: MainActivity, b: ContentScreenBinding) {
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                val resp = rewardCall { activity.quizApplication.rewardApi.subsidyState() }
                // Null and blank names are dropped, so positions can shift relative to the
                // server's list.
                brands = resp.cfg?.brands?.mapNotNull { it?.takeIf { n -> n.isNotBlank() } } ?: emptyList()
                submitNotice = resp.cfg?.submitNotice?.takeIf { it.isNotBlank() }
                // The tag marks labels already named, so later loadState calls, such as the one
                // after a submit, leave them as they are.
                if (b.brand0.tag == null) {
                    b.brand0.text = brands.getOrNull(0) ?: "品牌一"
                    b.brand1.text = brands.getOrNull(1) ?: "品牌二"
                    b.brand0.tag = "named"
                }
                sampleImages = resp.cfg?.sampleImgs ?: emptyList()
                listOf(b.imageOne, b.imageTwo, b.imageThree, b.imageFour).forEachIndexed { i, iv ->
                    val url = sampleImages.getOrNull(i)
                    // Slots without a URL keep their layout placeholder.
                    if (!url.isNullOrBlank()) iv.load(url) { crossfade(true) }
                }
                applyStateToButton(b.submitButton, resp)
                // 资格门：不满足则弹窗提示并退回（仅首次加载判定一次）
                if (!ineligibleShown && resp.eligible != true) {
                    ineligibleShown = true
                    // The dialog cannot be cancelled, and its only button leaves the screen.
                    DialogHelper.showConfirmDialog(
                        requireContext(), "暂不可参与",
                        resp.reason ?: "暂不满足活动补贴参与条件。",
                        "知道了", null, cancel = false,
                    ) { parentFragmentManager.popBackStack() }
                }
            } catch (e: Exception) {
                // Cancellation is rethrown so leaving the screen ends the coroutine without an
                // error dialog.
                if (e is kotlinx.coroutines.CancellationException) throw e
                activity.showDialog("加载失败", e.message ?: "请检查网络后重试")
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun applyStateToButton(submitButton: TextView, resp: SubsidyStateResponse) {
        // Rejected and pending both get the resubmit label; any other status, or no latest record,
        // gets the first-submit label.
        val st = resp.latest?.status
        submitButton.text = when (st) {
            "rejected" -> "重新修改并提交"
            "pending" -> "重新修改并提交"
            else -> "提交审核"
        }
    }

    private fun selectBrand(b: ContentScreenBinding, index: Int) {
        selectedBrand = index
        updateTierButtons(b)
    }

    private fun updateTierButtons(b: ContentScreenBinding) {
        ViewHelpers.applySelectedStyle(b.brand0, selectedBrand == 0)
        ViewHelpers.applySelectedStyle(b.brand1, selectedBrand == 1)
        ViewHelpers.applySelectedStyle(b.typeGame, appType == "game")
        ViewHelpers.applySelectedStyle(b.typeDating, appType == "dating")
        ViewHelpers.applySelectedStyle(b.tier8, rewardAmount == 8.0)
        ViewHelpers.applySelectedStyle(b.tier10, rewardAmount == 10.0)
    }

    private fun setImage(index: Int, uri: Uri) {
        // Re-bound from requireView because the picker callback holds no binding.
        val b = ContentScreenBinding.bind(requireView())
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                // Decoding and JPEG encoding run on the IO dispatcher; the slot is assigned only
                // after this returns, so a failed import keeps any earlier file.
                val file = withContext(Dispatchers.IO) { compressImage(uri, index) }
                imageFiles[index] = file
                val icons = listOf(b.iconOne, b.iconTwo, b.iconThree, b.iconFour)
                val texts = listOf(b.textOne, b.textTwo, b.textThree, b.textFour)
                // The preview shows the original Uri, not the compressed file.
                icons[index].setImageURI(uri)
                icons[index].visibility = View.VISIBLE
                texts[index].visibility = View.GONE
            } catch (e: Exception) {
                if (e is kotlinx.coroutines.CancellationException) throw e
                (requireActivity() as? MainActivity)?.showDialog("图片导入失败", "请重试或换一张图片。")
            }
        }
    }

    /**
     * Returns null when the stream cannot be opened, which compressImage turns into an exception.
     */
    private fun decodeBitmap(uri: Uri): android.graphics.Bitmap? {
        val cr = requireContext().contentResolver
        // 先读尺寸，按最大边 1280 算 inSampleSize，避免解码大图直接内存爆
        val bounds = cr.openInputStream(uri)?.use { s ->
            BitmapFactory.Options().apply { inJustDecodeBounds = true }.also { BitmapFactory.decodeStream(s, null, it) }
        } ?: return null
        // Doubles until both edges fit; for 4000×3000, sample 1 gives 4000, sample 2 gives 2000,
        // and sample 4 gives 1000×750, so it stops at 4.
        var sample = 1
        val maxEdge = 1280
        while (bounds.outWidth / sample > maxEdge || bounds.outHeight / sample > maxEdge) sample *= 2
        // A new stream is opened because the bounds pass consumed the first.
        return cr.openInputStream(uri)?.use {
            BitmapFactory.Options().apply { inSampleSize = sample }.let { opt -> BitmapFactory.decodeStream(it, null, opt) }
        }
    }

    private fun compressImage(uri: Uri, index: Int): File {
        val bitmap = decodeBitmap(uri) ?: throw IllegalStateException("图片无法读取")
        // Timestamp plus slot index keeps separate picks from overwriting one another.
        val out = File(requireContext().cacheDir, "subsidy_${System.currentTimeMillis()}_$index.jpg")
        // Tries 85, 70, 55, then 40, stopping at the first result of 1,500,000 bytes or less; the
        // file written at 40 is kept even if larger.
        var quality = 85
        while (true) {
            // Each pass overwrites the same file.
            FileOutputStream(out).use { bitmap.compress(Bitmap.CompressFormat.JPEG, quality, it) }
            if (out.length() <= 1_500_000 || quality <= 40) break
            quality -= 15
        }
        return out
    }

    private fun submit(activity: MainActivity, b: ContentScreenBinding) {
        if (submitting) return
        // Checks run in order and only the first missing item is reported.
        if (selectedBrand < 0) { activity.showDialog("提交补贴", "请选择补贴品牌。"); return }
        if (appType.isEmpty()) { activity.showDialog("提交补贴", "请选择补贴类型。"); return }
        if (rewardAmount <= 0) { activity.showDialog("提交补贴", "请选择补贴金额。"); return }
        if (imageFiles.any { it == null }) { activity.showDialog("提交补贴", "请按四步指引全部上传截图，缺一不可。"); return }

        // A non-blank server notice replaces the built-in text.
        val notice = submitNotice ?: """
            注意：获得活动补贴的APP，需要连续体验7天后才能卸载，不然会影响手机权重，甚至会黑广。每天进去体验几分钟，在里面试玩几局、互动几次也行。（手机内存够大的，可以不用卸载，增加手机标签权重）

            请再次确认所传图片真实有效，乱选择、乱上传图，封号处理。
        """.trimIndent()
        // 首次点击先 confirm 弹窗 + 倒计时，10s 后方可点【确认提交】才真正上传
        val dialog = com.google.android.material.dialog.MaterialAlertDialogBuilder(activity)
            .setTitle("提交审核")
            .setMessage(notice)
            .setPositiveButton("确认提交（10秒）", null)
            .setNegativeButton("再检查一下", null)
            .create()
        // getButton returns a usable button only after show, so this order is required.
        dialog.show()
        val posBtn = dialog.getButton(androidx.appcompat.app.AlertDialog.BUTTON_POSITIVE)
        // Stays disabled until the countdown ends.
        posBtn.isEnabled = false
        viewLifecycleOwner.lifecycleScope.launch {
            // Updates the label once a second from 10 down to 1 and stops early if the dialog was
            // dismissed.
            for (left in 10 downTo 1) {
                if (!dialog.isShowing) return@launch
                posBtn.text = "确认提交（${left}秒）"
                kotlinx.coroutines.delay(1000)
            }
            if (dialog.isShowing) { posBtn.isEnabled = true; posBtn.text = "确认提交" }
        }
        // This listener replaces the dialog's own click handling, so the dialog is dismissed here
        // before uploading.
        posBtn.setOnClickListener {
            dialog.dismiss()
            doSubmit(activity, b)
        }
    }

    private fun doSubmit(activity: MainActivity, b: ContentScreenBinding) {
        // Set before launching so taps during the upload are ignored.
        submitting = true
        b.submitButton.isEnabled = false
        b.submitButton.text = "正在提交…"
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                // With fewer brands than the selection, falls back to "品牌" plus the 1-based index.
                val brandName = brands.getOrNull(selectedBrand) ?: "品牌${selectedBrand + 1}"
                // 上层 submit 已确认四张图齐全，这里仍过滤掉 null 并取前四张
                val files: List<File> = imageFiles.filterNotNull().take(4)
                // The form fields and the ordered file list come back as a pair and go straight to
                // submitSubsidy.
                val (fields, orderedFiles) = buildSubsidyParts(brandName, appType, rewardAmount, files)
                val resp = rewardCall { activity.quizApplication.rewardApi.submitSubsidy(fields, orderedFiles) }
                // Slots are cleared only on success; after a failure the picked files stay for a
                // retry.
                imageFiles.fill(null)
                listOf(b.iconOne, b.iconTwo, b.iconThree, b.iconFour).forEach { it.visibility = View.GONE }
                listOf(b.textOne, b.textTwo, b.textThree, b.textFour).forEach { it.visibility = View.VISIBLE }
                activity.showDialog("提交成功", if (resp.resubmitted == true) "已重新提交，等待平台审核。" else "已提交，等待平台审核。审核通过后补贴将发放至账户余额。")
                // 提交后刷新状态按钮与补贴记录
                loadState(activity, b)
                reloadRecords(activity, b)
            } catch (e: Exception) {
                if (e is kotlinx.coroutines.CancellationException) throw e
                activity.showDialog("提交失败", e.message ?: "请稍后重试")
            } finally {
                submitting = false
                // Button reset only while the fragment is still attached.
                if (isAdded) {
                    b.submitButton.isEnabled = true
                    // This resets to the first-submit label, and the loadState launched above may
                    // later replace it with the status label.
                    b.submitButton.text = "提交审核"
                }
            }
        }
    }

    /** 重新加载补贴记录列表。 */
    private fun reloadRecords(activity: MainActivity, b: ContentScreenBinding) {
        // The parameters go unused; reloading goes entirely through the paging controller.
        pagingController?.reload()
    }
}
