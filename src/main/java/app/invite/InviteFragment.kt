/*
 * Shows the invite/promotion screen: six promotion counters, a paged list of disciples that three
 * tabs switch between, and a bottom sheet for sharing a poster or a link card. onViewCreated
 * starts the summary load, sets up the list, selects the first tab and calls loadRewardConfig,
 * whose Deferred (inviteUrlLoad) yields the invite URL. The poster pre-render, the sheet preview
 * and every share action await that URL. Poster bitmaps, poster files and the link logo are built
 * through three ExclusiveJobRunner instances under keys made from their inputs. The shared fields
 * (inviteUrl, rewardConfig, emptyMessage, currentTab) are written by the loaders and read by the
 * list, sheet and share code, all inside the main-thread lifecycleScope.
 */
package app.invite

import android.Manifest
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.content.res.Resources
import android.os.Build
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.RelativeSizeSpan
import android.view.View
import android.widget.CompoundButton
import android.widget.Toast

import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.core.graphics.drawable.toBitmap
import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope

import coil.imageLoader
import coil.load
import coil.request.ErrorResult
import coil.request.ImageRequest
import coil.request.SuccessResult

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import kotlin.jvm.internal.Ref

import app.binding.ListScreenBinding2
import app.binding.ProfileItemBinding
import app.binding.SettingsBinding
import app.resources.LayoutIds
import app.resources.ViewIds
import app.belvezo.SecondaryPage
import app.qq.QqShare
import app.quiz.AuthUser
import wechat.WeChatShare

import top.zenridor.app.R
import top.zenridor.app.data.reward.DiscipleDto
import top.zenridor.app.data.reward.RewardConfigResponse
import top.zenridor.app.data.reward.rewardCall
import top.zenridor.app.ui.MainActivity

/**
 * 邀请推广页面
 */
class InviteFragment : Fragment(LayoutIds.fragmentInvite), SecondaryPage {
    /**
     * Holds "disciples", "grand" or "rewards" and is written only by selectTab. The page loader
     * and bindDiscipleRow read it each time they run, so a tab change affects both the next page
     * request and how each row is labelled.
     */
    private var currentTab = "disciples"
    /**
     * Builds poster bitmaps under the key that buildPosterBitmap composes from the URL, the user,
     * the poster background and the avatar.
     */
    private val posterBitmapRunner = ExclusiveJobRunner<Bitmap>()
    /**
     * Stays null until setupDiscipleList runs, and selectTab reaches it through a safe call.
     */
    private var discipleList: PagingController<DiscipleDto>? = null
    /**
     * This field and the two below are filled by loadRewardConfig. Blank server values are stored
     * as null, so a null check here also covers empty strings.
     */
    private var inviteUrl: String? = null
    private var downloadUrl: String? = null
    private var promotionRule: String? = null
    private var rewardConfig: RewardConfigResponse? = null
    /**
     * Text shown whenever no invite URL is available. loadRewardConfig overwrites it to say
     * whether the config loaded without a link, timed out or failed with a message.
     */
    private var emptyMessage = "分享信息暂不可用，请稍后重试。"
    /**
     * Keeps the poster while the storage permission prompt is open. onPermissionResult takes it
     * back and clears it.
     */
    private var pendingBitmap: Bitmap? = null
    private val posterFileRunner = ExclusiveJobRunner<SharePosterFile>()
    /**
     * The Deferred from the latest loadRewardConfig call, replaced on every reload. Ordinary
     * failures resolve it to null instead of throwing, but awaiting it still throws cancellation
     * once the view scope has ended.
     */
    private var inviteUrlLoad: Deferred<String?>? = null
    private val linkLogoRunner = ExclusiveJobRunner<SharePosterFile>()
    /**
     * Registered in a field initializer because registerForActivityResult must be called before
     * the fragment is created.
     */
    private val permissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission(),
        ::onPermissionResult,
    )

    private fun onPermissionResult(granted: Boolean) {
                // The queued bitmap is cleared before any early return, so a later permission
                // result can never save a stale poster.
                val queued = pendingBitmap; pendingBitmap = null
                val host = activity as? MainActivity ?: return
                val bitmap = queued ?: return
                if (granted) saveToGallery(host, bitmap)
                else host.showDialog("保存失败", "未授予存储权限，无法保存到相册。")
            }

    /**
     * Completing the deferred exceptionally makes the await in runShareWithTimeout throw with this
     * message, which bindShareAction then shows. A dialog is shown here directly only when the
     * deferred had already completed (for example after onStop) and the activity is not finishing.
     */
    private fun showShareError(deferred: CompletableDeferred<Unit>, host: MainActivity, message: String) {
        if (!deferred.completeExceptionally(IllegalStateException(message)) && !host.isFinishing) {
            host.showDialog("分享失败", message)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val binding = ListScreenBinding2.bind(view)
        // The cast throws ClassCastException if the fragment is hosted by any other activity.
        val host = requireActivity() as MainActivity

        // Header
        binding.backButton.setOnClickListener { onBackClick() }
        binding.rulesButton.setOnClickListener { showRewardRules() }
        binding.shareButton.setOnClickListener { onShareClick(host) }

        // Tabs
        binding.tabDisciples.setOnClickListener { onDisciplesTabClick(binding) }
        binding.tabGrand.setOnClickListener { onGrandTabClick(binding) }
        binding.tabRewards.setOnClickListener { onRewardsTabClick(binding) }

        // The summary loads in its own coroutine, so it neither waits for the list or the config
        // load nor blocks them.
        viewLifecycleOwner.lifecycleScope.launch { loadPromotionSummary(host, binding) }

        // RecyclerView
        setupDiscipleList(binding, host)

        // Initial tab
        selectTab(binding, "disciples")

        // Load rewards config + invite url
        loadRewardConfig(host)
        // Pre-render the poster once the invite URL is known
        viewLifecycleOwner.lifecycleScope.launch {
            // This pre-render waits on inviteUrlLoad, which loadRewardConfig has just assigned.
            // All errors are dropped because the sheet builds the poster again with the same key
            // when it opens.
            try {
                val url = try {
                    // The result is null when no load exists or the load failed. In that case no
                    // poster is rendered.
                    inviteUrlLoad?.await()
                } catch (e: CancellationException) {
                    // Cancellation is rethrown so that destroying the view still stops this
                    // coroutine instead of being swallowed as an error.
                    throw e
                } catch (e: Exception) {
                    null
                }
                // The bitmap is discarded here. The call only warms up the poster work before the
                // sheet asks for it.
                if (url != null) buildPosterBitmap(url)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
            }
        }
    }

    private fun loadRewardConfig(host: MainActivity) {
        // async in the view scope lets several callers await one request. The fields are assigned
        // before the Deferred completes, so anyone resuming from await sees rewardConfig and the
        // other fields already set.
        inviteUrlLoad = viewLifecycleOwner.lifecycleScope.async {
            try {
                // An 8-second limit covers the whole rewardCall. Running past it raises
                // TimeoutCancellationException.
                val response = withTimeout(8000L) { rewardCallTask(host) }
                rewardConfig = response
                inviteUrl = response.inviteUrl?.takeIf { it.isNotBlank() }
                downloadUrl = response.downloadUrl?.takeIf { it.isNotBlank() }
                promotionRule = response.promotionRuleText?.takeIf { it.isNotBlank() }
                // This message is set even on success. If inviteUrl stayed null because the link
                // was blank, users are told the link isn't configured.
                emptyMessage = "暂未配置邀请链接，请联系管理员。"
                inviteUrl
            } catch (e: TimeoutCancellationException) {
                emptyMessage = "分享信息加载超时，请检查网络后重试。"
                null
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                // The exception's own message is shown when it has one, for example from
                // rewardCall.
                emptyMessage = e.message ?: "分享信息加载失败，请重试。"
                null
            }
        }
    }

    // -- Tabs --
    private fun onDisciplesTabClick(binding: ListScreenBinding2) {
                selectTab(binding, "disciples")
            }

    private fun onGrandTabClick(binding: ListScreenBinding2) {
                selectTab(binding, "grand")
            }

    private fun onRewardsTabClick(binding: ListScreenBinding2) {
                selectTab(binding, "rewards")
            }

    private fun selectTab(binding: ListScreenBinding2, tab: String) {
        // currentTab is set before reload so that the page loader requests the new list type.
        currentTab = tab
        ViewHelpers.applySelectedStyle(binding.tabDisciples, tab == "disciples")
        ViewHelpers.applySelectedStyle(binding.tabGrand, tab == "grand")
        ViewHelpers.applySelectedStyle(binding.tabRewards, tab == "rewards")
        // The empty-list hint is swapped per tab. Any value other than "rewards" or "grand" gets
        // the disciples text.
        binding.emptyTip.text = when (tab) {
            "rewards" -> "还没有徒弟贡献奖励"
            "grand" -> "还没有徒孙，快去分享好友吧"
            else -> "还没有徒弟，快去分享好友吧"
        }
        discipleList?.reload()
    }

    // -- List (Disciples) --
    private fun setupDiscipleList(binding: ListScreenBinding2, host: MainActivity) {
        // Each row is filled by bindDiscipleRow, which reads currentTab when the row is bound.
        val adapter = PagingAdapter(LayoutIds.itemDisciple, ::bindDiscipleRow)
        // The controller gets the scope, the RecyclerView, the adapter, the empty-state view, a
        // page loader returning items plus a has-more flag, and an error callback.
        discipleList = PagingController(
            viewLifecycleOwner.lifecycleScope,
            binding.list,
            adapter,
            binding.emptyTip,
            { page ->
                val type = if (currentTab == "grand") "grand" else if (currentTab == "rewards") "rewards" else "disciple"
                // The tab is mapped to an API level: "grand" stays "grand", "rewards" stays
                // "rewards", and anything else, including "disciples", becomes "disciple".
                val result = rewardCall { loadDisciplesTask(type, page, host) }
                // Rewards tab only lists entries with a contribution of at least 0.005
                val items = result.entries.orEmpty().filterNotNull()
                    .filter { type != "rewards" || (it.contribution ?: 0.0) >= 0.005 }
                // A null hasMore is treated as false, which ends paging.
                items to (result.hasMore == true)
            },
            { error -> showLoadError(host, error) },
        )
    }

    // -- Copy Link --
    private fun copyToClipboard(host: MainActivity, url: String) {
        // The system clipboard takes a plain-text clip labelled "邀请链接", and a short toast confirms
        // the copy.
        val cm = requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        cm.setPrimaryClip(ClipData.newPlainText("邀请链接", url))
        Toast.makeText(host, "邀请链接已复制", Toast.LENGTH_SHORT).show()
    }

    // -- Share Sheet (海报/链接双模式) --
    private fun showShareSheet(host: MainActivity) {
                // Each tap builds a fresh sheet. posterMode, busy and shareJob are locals captured
                // by the closures below, so no sheet state outlives the dialog.
                val sheet = BottomSheetDialog(requireContext())
                val sheetBinding = SettingsBinding.inflate(layoutInflater)
                sheet.setContentView(sheetBinding.root)
                var posterMode = true
                // Poster preview takes 38% of the screen height.
                sheetBinding.posterPreview.layoutParams = sheetBinding.posterPreview.layoutParams.apply {
                    // The preview height is 38% of the screen height, for example 2400 px × 0.38 =
                    // 912 px.
                    height = (resources.displayMetrics.heightPixels * 0.38f).toInt()
                }

                fun setMode(poster: Boolean) {
                    posterMode = poster
                    updatePreviewVisibility(sheetBinding, poster)
                }

                // Only check events are acted on. Any checked button other than posterModeButton
                // switches to link mode.
                sheetBinding.toggleGroup.addOnButtonCheckedListener { _, checkedId, isChecked ->
                    if (isChecked) setMode(checkedId == ViewIds.posterModeButton)
                }
                sheetBinding.titleText.setOnClickListener { sheet.dismiss() }
                // Expansion and the background change wait until the sheet is shown because the
                // design_bottom_sheet view exists only then.
                sheet.setOnShowListener { onSheetShown(sheet) }

                // busy blocks a second share tap while one runs. It also stops the preview job
                // from overwriting the status footer.
                var busy = false
                var shareJob: Job? = null
                // Prepares the link card and the poster preview as soon as the sheet opens
                val posterJob = viewLifecycleOwner.lifecycleScope.launch {
                    // Preview job: if no URL is known and no load is running, it starts a new
                    // config load, so a failed or finished load is retried once per sheet.
                    try {
                        if (inviteUrl == null) {
                            val pending = inviteUrlLoad
                            if (pending == null || !pending.isActive) loadRewardConfig(host)
                        }
                        // inviteUrl is read again here because the load started above may already
                        // have filled it. Otherwise the job waits for the current load.
                        val url = inviteUrl ?: inviteUrlLoad?.await()
                        if (url.isNullOrBlank()) {
                            sheetBinding.footerText.text = emptyMessage
                            return@launch
                        }
                        sheetBinding.linkUrl.text = url
                        sheetBinding.linkTitle.text =
                            rewardConfig?.shareTitle?.takeIf { it.isNotBlank() } ?: "小游答题，答题赢金币"
                        sheetBinding.linkDesc.text =
                            rewardConfig?.shareDescription?.takeIf { it.isNotBlank() } ?: "好友邀你一起答题，扫码下载，快乐闯关。"
                        // buildPosterBitmap throws TimeoutCancellationException after 10 seconds,
                        // which the first catch turns into a footer message.
                        sheetBinding.posterPreview.setImageBitmap(buildPosterBitmap(url))
                        // Preview visibility and footer text are restored only when no share is in
                        // progress, so the "preparing" status stays visible.
                        if (!busy) updatePreviewVisibility(sheetBinding, posterMode)
                    } catch (e: TimeoutCancellationException) {
                        if (!busy) sheetBinding.footerText.text = "海报准备超时，可点击分享重试或切换链接分享"
                    } catch (e: CancellationException) {
                        throw e
                    } catch (e: Exception) {
                        if (!busy) sheetBinding.footerText.text = e.message ?: "海报生成失败，请点击分享重试"
                    }
                }
                // Both jobs run in the view scope and are not tied to the sheet, so they have to
                // be cancelled by hand when the sheet closes.
                sheet.setOnDismissListener {
                    posterJob.cancel()
                    shareJob?.cancel()
                }

                fun lockShare(status: String) {
                    busy = true
                    sheetBinding.posterModeButton.isEnabled = false
                    sheetBinding.linkModeButton.isEnabled = false
                    sheetBinding.footerText.text = status
                }

                // Through updatePreviewVisibility this also puts back the footer text that
                // lockShare replaced.
                fun unlockShare() {
                    busy = false
                    sheetBinding.posterModeButton.isEnabled = true
                    sheetBinding.linkModeButton.isEnabled = true
                    updatePreviewVisibility(sheetBinding, posterMode)
                }

                // Each share button runs the same sequence: lock the sheet, wait for the URL, run
                // the action, then dismiss the sheet. Timeouts unlock quietly, other errors unlock
                // and show a dialog, and cancellation from dismissal is rethrown.
                fun bindShareAction(button: View, action: suspend (String) -> Unit) {
                    button.setOnClickListener {
                        if (busy) return@setOnClickListener
                        lockShare("正在准备分享，请稍候…")
                        shareJob = viewLifecycleOwner.lifecycleScope.launch {
                            try {
                                val url = inviteUrl ?: inviteUrlLoad?.await()
                                // The IllegalStateException carries emptyMessage, so the catch
                                // below shows why no link is available.
                                if (url.isNullOrBlank()) throw IllegalStateException(emptyMessage)
                                action(url)
                                // The sheet closes only after the action returns, which for the QQ
                                // and WeChat flows means after runShareWithTimeout finishes.
                                sheet.dismiss()
                            } catch (e: TimeoutCancellationException) {
                                unlockShare()
                            } catch (e: CancellationException) {
                                throw e
                            } catch (e: Exception) {
                                unlockShare()
                                if (!host.isFinishing) host.showDialog("分享失败", e.message ?: emptyMessage)
                            }
                        }
                    }
                }

                // posterMode is read when the button is pressed, not when the listener is bound,
                // so the current toggle decides between poster and card.
                bindShareAction(sheetBinding.shareWechat) { url -> shareInviteCardFlow(host, url, false, posterMode) }
                bindShareAction(sheetBinding.shareTimeline) { url -> shareInviteCardFlow(host, url, true, posterMode) }
                bindShareAction(sheetBinding.shareQq) { url ->
                    if (posterMode) shareQqPosterFlow(host, url) else shareQqLinkFlow(host, url)
                }
                // A known URL is copied at once. Otherwise the button waits on the existing
                // inviteUrlLoad without starting a new one. A missing load gives null, which shows
                // the error dialog.
                sheetBinding.copyLink.setOnClickListener {
                    val url = inviteUrl
                    if (url != null) {
                        copyToClipboard(host, url)
                        sheet.dismiss()
                        return@setOnClickListener
                    }
                    if (busy) return@setOnClickListener
                    // This path sets busy on its own without lockShare, so the mode buttons stay
                    // enabled while it waits.
                    busy = true
                    viewLifecycleOwner.lifecycleScope.launch {
                        try {
                            val loaded = inviteUrlLoad?.await()
                            if (loaded.isNullOrBlank()) {
                                host.showDialog("分享失败", emptyMessage)
                            } else {
                                copyToClipboard(host, loaded)
                                sheet.dismiss()
                            }
                        } finally {
                            // busy is reset in finally so that cancellation or an error doesn't
                            // leave the other buttons blocked.
                            busy = false
                        }
                    }
                }
                // savePoster only queues the save or a permission request and returns at once, so
                // the sheet closes before the save finishes.
                bindShareAction(sheetBinding.shareImage) { url -> savePoster(host, buildPosterBitmap(url)) }

                sheet.show()
            }

    private fun onSheetShown(sheet: BottomSheetDialog) {
        // The container's default background is made transparent, and the sheet opens fully
        // expanded. skipCollapsed makes a downward drag hide it rather than stop halfway.
        sheet.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)
            ?.setBackgroundResource(android.R.color.transparent)
        sheet.behavior.state = BottomSheetBehavior.STATE_EXPANDED
        sheet.behavior.skipCollapsed = true
    }

    private suspend fun buildPosterBitmap(url: String): Bitmap {
                // requireActivity throws if the fragment is detached when the poster is requested.
                val host = requireActivity() as MainActivity
                val user = host.quizApplication.sessionStore.load()
                val resources = host.applicationContext.resources
                val posterUrl = rewardConfig?.posterUrl
                // Avatar URLs are upgraded from http to https, as in the disciple rows.
                val avatarUrl = user?.avatarUrl?.replace("http://", "https://")
                // The key joins the invite URL, user id, nickname, a fixed tag, the poster URL and
                // the avatar URL with "|". A missing user or poster URL appears as "null", and any
                // changed part yields a different key.
                val key = "$url|${user?.userId}|${user?.nickname}|reward-poster-v2|$posterUrl|$avatarUrl"

                // The 10-second limit covers waiting for the runner as well as the image loads and
                // rendering.
                return withTimeout(10000L) {
                    posterBitmapRunner.runExclusive(key, viewLifecycleOwner.lifecycleScope) {
                        posterLoadTask(posterUrl, avatarUrl, resources, url, user, host)
                    }
                }
            }

    private suspend fun preparePosterFile(host: MainActivity, url: String): SharePosterFile {
                val bitmap = buildPosterBitmap(url)
                val appContext = host.applicationContext
                return withTimeout(10000L) {
                    // The key includes the bitmap's identity hash, so each distinct bitmap
                    // instance gets its own file key, while the same instance repeats the key.
                    posterFileRunner.runExclusive("$url|${System.identityHashCode(bitmap)}", viewLifecycleOwner.lifecycleScope) {
                        bitmap.saveBitmapTask(appContext)
                    }
                }
            }

    private suspend fun createLinkLogo(host: MainActivity): SharePosterFile =
            linkLogoRunner.runExclusive("link_logo", viewLifecycleOwner.lifecycleScope) { buildLinkLogo(host) }

    private suspend fun shareQqPosterFlow(host: MainActivity, url: String) {
                val qqShare = QqShare(host)
                // Both pre-checks throw messages that bindShareAction shows in the "分享失败" dialog.
                if (!qqShare.isConfigured()) throw IllegalStateException("QQ分享暂未配置，可保存海报后发送给好友。")
                if (!qqShare.isInstalled(host)) throw IllegalStateException("未安装QQ，可保存海报后发送给好友。")
                val files = preparePosterFile(host, url)
                // The authority must match a FileProvider declared as
                // "<packageName>.fileprovider", and getUriForFile throws IllegalArgumentException
                // for files outside its configured paths.
                val uri = FileProvider.getUriForFile(host, "${host.packageName}.fileprovider", files.file)
                // QQ's package is granted read access to the content URI before the share starts.
                host.grantUriPermission("com.tencent.mobileqq", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
                runShareWithTimeout(host, { error -> shareViaQq(host, qqShare, files, error) })
            }

    private suspend fun shareQqLinkFlow(host: MainActivity, url: String) {
                val qqShare = QqShare(host)
                if (!qqShare.isConfigured()) throw IllegalStateException("QQ分享暂未配置，可复制链接发给QQ好友。")
                if (!qqShare.isInstalled(host)) throw IllegalStateException("未安装QQ，可复制链接发给QQ好友。")
                val files = createLinkLogo(host)
                // The fragment itself is passed so that shareQqLinkCard can read rewardConfig.
                runShareWithTimeout(host, { error -> shareQqLinkCard(qqShare, host, this, url, files, error) })
            }

    private suspend fun shareInviteCardFlow(host: MainActivity, url: String, timeline: Boolean, poster: Boolean) {
                val wxShare = host.quizApplication.weChatShare
                if (!wxShare.isInstalled()) throw IllegalStateException("未安装微信，可保存海报或复制链接分享。")
                // These fallbacks apply only when the config value is null. A blank string is
                // passed on as it is, unlike in the sheet preview.
                val title = rewardConfig?.shareTitle ?: "小游答题，答题赢金币"
                val desc = rewardConfig?.shareDescription ?: "好友邀你一起答题，输入邀请码绑定师父，开启金币奖励。"
                if (poster) {
                    val files = preparePosterFile(host, url)
                    runShareWithTimeout(host, { error -> shareWechatPoster(wxShare, files, timeline, error) })
                } else {
                    val files = createLinkLogo(host)
                    runShareWithTimeout(host, { error -> shareWechatCardOrThrow(wxShare, title, desc, url, timeline, files, error) })
                }
            }

    /**
     * The launcher starts a share and gets a failure callback. The call returns when the host
     * activity stops (the other app came to the front). It throws when the callback reports an
     * error, when the launcher returns false, or when 8 seconds pass with neither.
     */
    private suspend fun runShareWithTimeout(host: MainActivity, launcher: ((String) -> Unit) -> Boolean) {
        val result = CompletableDeferred<Unit>()
        // onStop is taken as the sign that the share UI opened, for example WeChat taking over the
        // screen.
        val observer = object : DefaultLifecycleObserver {
            override fun onStop(owner: LifecycleOwner) {
                result.complete(Unit)
            }
        }
        host.lifecycle.addObserver(observer)
        try {
            // A false return means the SDK could not start the share, and it is reported with a
            // retry hint.
            if (!launcher { error -> showShareError(result, host, error) }) {
                throw IllegalStateException("未能拉起分享，请重试或保存海报后发送。")
            }
            // If nothing happens within 8 seconds, the TimeoutCancellationException reaches
            // bindShareAction, which just unlocks the sheet.
            withTimeout(8000L) { result.await() }
        } finally {
            // The observer is removed on every exit path so that a later onStop cannot complete an
            // old deferred.
            host.lifecycle.removeObserver(observer)
        }
    }

    // -- Poster saving --
    private fun savePoster(host: MainActivity, bitmap: Bitmap) {
        // Below API 29 (Q) writing to the gallery needs WRITE_EXTERNAL_STORAGE. The bitmap is
        // parked in pendingBitmap, and the save continues in onPermissionResult.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q &&
            ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
        ) {
            pendingBitmap = bitmap
            permissionLauncher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            return
        }
        saveToGallery(host, bitmap)
    }

    private fun saveToGallery(host: MainActivity, bitmap: Bitmap) {
        val context = requireContext()
        // The toast shows first because the save itself runs on the IO dispatcher.
        Toast.makeText(host, "正在保存到相册…", Toast.LENGTH_SHORT).show()
        // The context is captured before launching, since requireContext would throw if the
        // fragment detaches while the coroutine runs.
        viewLifecycleOwner.lifecycleScope.launch { saveBitmapToGallery(host, context, bitmap) }
    }

    // -- Info --
    private fun showRewardRules() {
        // The rule text comes from the server when present. Otherwise the built-in default is
        // shown.
        ViewHelpers.showInfoDialog(requireContext(), "奖励规则",
            promotionRule ?: "1、绑定师父后才可使用金币奖励、推广奖励、奖励提现功能。\n2、好友可通过你的分享链接/二维码下载APP，输入你的ID完成师徒绑定（不限时间，绑定后不可更换）。\n3、徒弟提现到账时，按提现总金额计算，你可获得分成奖励：师父分成10%，师祖分成5%（以平台设置为准）。\n4、徒弟的徒弟为徒孙，徒孙提现同样为你产生师祖分成。")
    }

    // -- Back --
    private fun onBackClick() = parentFragmentManager.popBackStack()
    private fun onShareClick(host: MainActivity) = showShareSheet(host)

    private fun shareViaQq(host: MainActivity, share: QqShare, file: SharePosterFile, fail: (String) -> Unit) =
            share.shareImage(host, file.file.absolutePath, fail)

    /**
     * The app name is fixed, while the title and description fall back to built-in text when the
     * config value is null.
     */
    private fun shareQqLinkCard(share: QqShare, host: MainActivity, data: InviteFragment, url: String, file: SharePosterFile, fail: (String) -> Unit) =
            share.shareLink(host, "小游答题",
                data.rewardConfig?.shareTitle ?: "小游答题，答题赢金币",
                data.rewardConfig?.shareDescription ?: "好友邀你一起答题，微信/QQ内请在浏览器打开后下载。",
                url, file.file.absolutePath, fail)

    private fun shareWechatCardOrThrow(share: WeChatShare, title: String, desc: String, url: String, timeline: Boolean, file: SharePosterFile, fail: (String) -> Unit): Boolean {
                // A false return from shareWebpage becomes an exception carrying a message the user
                // can act on.
                if (!share.shareWebpage(title, desc, url, timeline, file.thumbnail)) throw IllegalStateException("无法拉起微信链接卡片分享，请重试或选择海报分享。")
                // This function either throws or returns true, so its failures reach the user
                // through the thrown message.
                return true
            }

    private fun shareWechatPoster(share: WeChatShare, file: SharePosterFile, timeline: Boolean, fail: (String) -> Unit) =
            share.shareImage(file.file, file.thumbnail, timeline)

    /** 绑定一行徒弟数据。 */
    private fun bindDiscipleRow(view: View, dto: DiscipleDto) {
        // Rows are recycled, so every view state below is reset on each bind.
        val binding = ProfileItemBinding.bind(view)
        val name = dto.nickname?.takeIf { it.isNotBlank() } ?: "微信用户"
        binding.nicknameText.text = name
        binding.infoText.text = "ID：${dto.uid ?: "-"}\n注册日期：${dto.registeredAt ?: "-"}"
        // On the rewards tab the label follows which amounts are positive. For example, asMaster
        // 1.2 and asGrand 0.3 give "徒弟\n徒孙", asGrand 0.3 alone gives "徒\n孙", and neither positive
        // gives "徒\n弟".
        val relationLabel = when (currentTab) {
            "grand" -> "徒\n孙"
            "rewards" -> if (((dto.asMaster ?: 0.0) > 0.0) && ((dto.asGrand ?: 0.0) > 0.0)) "徒弟\n徒孙" else if ((dto.asGrand ?: 0.0) > 0.0) "徒\n孙" else "徒\n弟"
            else -> "徒\n弟"
        }
        binding.relation.text = relationLabel
        binding.relation.visibility = View.VISIBLE
        // The text avatar (first letter of the name) shows by default. The image view hides again
        // when there is no URL.
        binding.avatarImage.visibility = View.GONE
        binding.avatarText.text = name.firstOrNull()?.toString() ?: "微"
        binding.avatarText.visibility = View.VISIBLE
        val safeAvatar = dto.avatarUrl?.replace("http://", "https://")
        // When a URL exists, both views start visible. Success hides the text avatar and an error
        // hides the image, leaving the letter.
        if (safeAvatar != null) {
            binding.avatarImage.visibility = View.VISIBLE
            binding.avatarImage.load(safeAvatar) {
                crossfade(true)
                listener(
                    onError = { _, _ -> binding.avatarImage.visibility = View.GONE },
                    onSuccess = { _, _ -> binding.avatarText.visibility = View.GONE },
                )
            }
        }
        val value = dto.contribution ?: 0.0
        // "元" is the last character, so the span shrinks only the unit to 60%.
        binding.contributionText.text = SpannableString("+${NumberFormatter.format(value)}元").apply {
            setSpan(RelativeSizeSpan(0.6f), length - 1, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }

    private fun updatePreviewVisibility(binding: SettingsBinding, posterMode: Boolean) {
        // Showing one preview hides the other, and the footer is reset, which overwrites any
        // status text.
        binding.posterPreview.visibility = if (posterMode) View.VISIBLE else View.GONE
        binding.linkPreview.visibility = if (!posterMode) View.VISIBLE else View.GONE
        binding.footerText.text = if (posterMode) {
            "好友扫码下载 · 输入邀请码绑定解锁奖励"
        } else {
            "分享带标题、简介和 LOGO 的邀请链接卡片"
        }
    }

    private fun showLoadError(host: MainActivity, error: Exception) =
            host.showDialog("加载失败", error.message ?: "请检查网络后重试")

    /**
     * 推广统计：加载推广汇总，填入六个统计数字，最后一个字符（单位）缩小显示。
     */
    private suspend fun loadPromotionSummary(activity: MainActivity, binding: ListScreenBinding2) {
            try {
                val api = activity.quizApplication.rewardApi
                // The summary is fetched through rewardCall, and missing counts or amounts show as
                // 0.
                val summary = rewardCall { api.promotionSummary() }
                binding.discipleCountText.text = "${summary.disciples ?: 0}"
                binding.disciplesTodayText.text = "${summary.disciplesToday ?: 0}"
                binding.grandCountText.text = "${summary.grandDisciples ?: 0}"
                binding.grandTodayText.text = "${summary.grandDisciplesToday ?: 0}"
                binding.discipleRewardText.text = NumberFormatter.formatDecimal(summary.discipleReward ?: 0.0)
                binding.grandRewardText.text = NumberFormatter.formatDecimal(summary.grandReward ?: 0.0)
                // 最后一个字符（单位）缩小显示
                for (tv in listOf(binding.disciplesTodayText, binding.discipleCountText, binding.discipleRewardText, binding.grandTodayText, binding.grandCountText, binding.grandRewardText)) {
                    // The span covers the last character of whatever text was just set on each of
                    // the six views.
                    val suffix = SpannableString(tv.text)
                    suffix.setSpan(RelativeSizeSpan(0.45f), suffix.length - 1, suffix.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    tv.text = suffix
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                // Errors appear through showMessage with an empty title. Cancellation is rethrown
                // above so that view destruction is not reported.
                activity.showMessage("", e.message ?: "请检查网络后重试")
            }
    }

    // 勾选海报时分享邀请海报，否则复制邀请链接
    private fun bindShareButton(activity: MainActivity, shareButton: View, posterOption: CompoundButton, inviteUrl: String) {
        // The checkbox state is taken at bind time and then updated from its change listener, so a
        // click uses the latest choice.
        var sharePoster = posterOption.isChecked
        posterOption.setOnCheckedChangeListener { _, isChecked -> sharePoster = isChecked }
        val share: suspend (String) -> Unit = { url ->
            if (sharePoster) {
                shareQqPosterFlow(activity, url)
            } else {
                copyToClipboard(activity, url)
            }
        }
        shareButton.setOnClickListener {
            // The coroutine runs in the activity's scope, so it can outlive this fragment's view.
            activity.lifecycleScope.launch { share(inviteUrl) }
        }
    }

    // 返回在页面进入 onPause 时结束的任务（例如已切换到分享应用）
    private fun pauseSignal(activity: MainActivity): Job {
        // The returned Job finishes after the first onPause that follows this call, and it runs in
        // the activity's scope.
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
        // Only success and error matter. The start and cancel callbacks leave the views unchanged.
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
    private fun saveBitmapToGallery(activity: MainActivity, context: Context, bitmap: Bitmap) {
        activity.lifecycleScope.launch {
            // The file write runs on the IO dispatcher, named with the current time in
            // milliseconds. The message is shown back on the main dispatcher.
            val result = withContext(Dispatchers.IO) {
                MediaSaver.saveBitmapToGallery(context, bitmap, System.currentTimeMillis().toString())
            }
            activity.showMessage(
                "",
                if (result.isSuccess) "\u9080\u8bf7\u6d77\u62a5\u5df2\u4fdd\u5b58\u5230\u76f8\u518c\uff0c\u597d\u53cb\u626b\u7801\u540e\u53ef\u4e0b\u8f7d\u5e76\u7ed1\u5b9a\u3002" else ""
            )
        }
    }

    // 以白底 144x144 的应用图标生成邀请海报
    private suspend fun buildLinkLogo(activity: MainActivity): SharePosterFile {
        // mutate gives this drawable its own state, so the bounds set here cannot affect other
        // users of the same resource.
        val drawable = requireNotNull(AppCompatResources.getDrawable(activity.applicationContext, R.drawable.invite_logo)).mutate()
        val bitmap = Bitmap.createBitmap(144, 144, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        // The canvas is filled white first so that transparent parts of the icon appear white in
        // the 144×144 image.
        canvas.drawColor(Color.WHITE)
        drawable.setBounds(0, 0, 144, 144)
        drawable.draw(canvas)
        return try {
            SharePosterFile.createPosterFile(activity.applicationContext, bitmap)
        } finally {
            // The bitmap is recycled once createPosterFile returns or throws, so that call must be
            // done with it before returning.
            bitmap.recycle()
        }
    }

    private suspend fun rewardCallTask(activity: MainActivity) =
        rewardCall { rewardConfigTask(activity) }

    /**
     * Fetches the reward config through the application's rewardApi.
     */
    private suspend fun rewardConfigTask(activity: MainActivity) =
        activity.quizApplication.rewardApi.rewardConfig()

    /**
     * Passes level and page unchanged to disciples().
     */
    private suspend fun loadDisciplesTask(level: String, page: Int, activity: MainActivity) =
        activity.quizApplication.rewardApi.disciples(level, page)

    private suspend fun posterLoadTask(posterUrl: String?, avatarUrl: String?, resources: Resources, inviteUrl: String, user: AuthUser?, activity: MainActivity): Bitmap {
        // Both requests turn off hardware bitmaps so the results can be converted with toBitmap
        // and drawn in software. The background is requested at 1080×1821 and the avatar at
        // 168×168.
        val posterBitmap: Bitmap? = posterUrl?.takeIf(String::isNotBlank)?.let { poster ->
            val request = ImageRequest.Builder(activity.applicationContext)
                .data(poster)
                .allowHardware(false)
                .size(1080, 1821)
                .build()
            val result = activity.applicationContext.imageLoader.execute(request)
            // A failed load throws with a message that the sheet footer or the share dialog shows.
            // A null or blank URL skips the load and passes null to the renderer.
            if (result !is SuccessResult) error("推广海报加载失败，请重试或切换链接分享")
            result.drawable.toBitmap()
        }
        val avatarBitmap: Bitmap? = avatarUrl?.takeIf(String::isNotBlank)?.let { avatar ->
            val request = ImageRequest.Builder(activity.applicationContext)
                .data(avatar)
                .allowHardware(false)
                .size(168, 168)
                .build()
            val result = activity.applicationContext.imageLoader.execute(request)
            if (result !is SuccessResult) error("邀请人头像加载失败，请重试")
            result.drawable.toBitmap()
        }
        // Without a signed-in user, empty strings are passed, so the renderer never gets null
        // text.
        val nickname = user?.nickname.orEmpty()
        val userId = user?.userId.orEmpty()
        return InvitePosterRenderer.createInvitePoster(
            resources,
            inviteUrl,
            nickname,
            userId,
            posterBitmap,
            avatarBitmap,
        )
    }

    private suspend fun Bitmap.saveBitmapTask(context: Context) =
        SharePosterFile.createPosterFile(context, this)

    /**
     * Same steps as bindShareAction, with state held in Ref flags. It starts a load if needed,
     * toasts while waiting, and runs the action under a 20-second limit only while the dialog is
     * showing. finally always clears the loading flag and re-enables both mode buttons.
     */
    private suspend fun shareTask(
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
                val job = inviteUrlLoad
                if (job == null || !job.isActive) loadRewardConfig(activity)
            }
            if (inviteUrl == null) Toast.makeText(activity, "正在加载分享信息…", Toast.LENGTH_SHORT).show()
            // After the await the dialog may already be closed. Checking isShowing keeps a late
            // result from sharing or showing errors for a dismissed sheet.
            val shareText = inviteUrl ?: inviteUrlLoad?.await()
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
            throw e
        } catch (e: Exception) {
            activity.showMessage(
                "分享失败",
                e.message ?: "请重试或复制链接分享。"
            )
        } finally {
            loading.element = false
            binding.linkModeButton.isEnabled = true
            binding.posterModeButton.isEnabled = true
            // done.element is passed as posterMode, so it decides which preview comes back.
            if (dialog.isShowing) updatePreviewVisibility(binding, done.element)
        }
    }

    companion object
}
