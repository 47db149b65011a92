/*
 * Drives a withdrawal screen that loads balance, bound payee accounts and limits, and lets the
 * user pick the "wechat" or "alipay" channel, bind an account, verify identity and withdraw.
 * loadSummary and the paged record loader both feed handleRecords, which tracks orders seen as
 * pending, reports each one that later fails, and starts or stops a five-second poll. Guard flags
 * keep requests and dialogs from stacking, and summaryVersion discards a summary fetched before a
 * bind or withdrawal. Fragment fields outlive the view, so order tracking carries across view
 * recreation.
 */
package app.invite

import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.google.android.material.textfield.TextInputEditText
import app.binding.FormScreenBinding
import app.binding.StatsBinding
import app.quiz.DetailedException
import app.belvezo.SecondaryPage
import app.resources.ColorIds as ColorRes
import app.resources.LayoutIds
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import top.zenridor.app.data.reward.BindAccountRequest
import top.zenridor.app.data.reward.WithdrawAccountDto
import top.zenridor.app.data.reward.VerifyIdentityRequest
import top.zenridor.app.data.reward.WithdrawRecordDto
import top.zenridor.app.data.reward.WithdrawRequest
import top.zenridor.app.data.reward.rewardCall
import top.zenridor.app.ui.MainActivity
import java.text.DecimalFormat

class WithdrawFragment : Fragment(LayoutIds.fragmentWithdraw), SecondaryPage {
    /**
     * Last balance from the summary; 0.0 when the server sends none.
     */
    private var balance = 0.0
    /**
     * Whether the selected channel's account is identity-verified. updatePaidState recomputes it,
     * and a record click checks it before opening the verification dialog.
     */
    private var verified = false
    /**
     * Set while the real-name dialog is open, so handleRecords, a record click and a failed
     * withdrawal can't stack a second one. The dialog's dismiss listener clears it.
     */
    private var nameDialogShown = false
    // 余额变化时递增，加载中的汇总结果若版本不一致则视为过期并重新加载。
    private var summaryVersion = 0
    /**
     * Accounts from the last summary. Null means the channel has no bound account, which blocks
     * submitWithdraw for that channel.
     */
    private var wechatAccount: WithdrawAccountDto? = null
    private var alipayAccount: WithdrawAccountDto? = null
    /**
     * Sticky: once a paid alipay account, record or withdrawal is seen, it stays true. The alipay
     * bind/change button then stays hidden for this fragment instance.
     */
    private var alipayPaid = false
    /**
     * False until the first summary succeeds, so canBindAlipay keeps the alipay bind entry hidden
     * while the account state is unknown.
     */
    private var accountsLoaded = false
    /**
     * Server rule text, kept on the fragment so a recreated view shows it at once. Null falls back
     * to the built-in text.
     */
    private var ruleText: String? = null
    /**
     * loading marks a summary request in flight. reloadPending asks that request's finally block
     * to run one more records-free summary when it ends.
     */
    private var loading = false
    private var reloadPending = false
    /**
     * True from submitWithdraw until the request finishes; it blocks a second submission and
     * channel switching meanwhile.
     */
    private var submitting = false
    /**
     * wechatAuthRunning stops parallel authorization checks. awaitingWechatAuth means the mini
     * program was opened and the next onResume must recheck; it is also saved in the instance
     * state.
     */
    private var wechatAuthRunning = false
    private var awaitingWechatAuth = false
    /**
     * Polling job from observePending; it is cancelled when nothing is pending or the view is
     * destroyed.
     */
    private var pollJob: Job? = null
    /**
     * Bound to the current view's list: setupRecycler rebuilds it and onDestroyView drops it.
     */
    private var pager: PagingController<WithdrawRecordDto>? = null
    /**
     * Selected channel, "wechat" or "alipay". It decides which account updatePaidState reads,
     * which failed records raise notices, and where withdrawals and verification are sent.
     */
    private var channel = "wechat"
    /**
     * Order numbers this fragment instance has seen with status "pending". Failure notices are
     * raised only for these, and polling runs while the set is non-empty.
     */
    private val pendingOrderNos = linkedSetOf<String>()
    /**
     * Entries of the first records page only; each page-1 load replaces them.
     */
    private var records: List<WithdrawRecordDto> = emptyList()
    // 本会话已提示过失败的单号，避免重复提示。
    private val notifiedOrderNos = linkedSetOf<String>()
    /**
     * Usable only while attached to a MainActivity: requireActivity throws when detached, and the
     * cast fails for any other activity.
     */
    private val rewardApi get() = (requireActivity() as MainActivity).quizApplication.rewardApi

    override fun onResume() {
        super.onResume()
        // Nothing to refresh before the view exists.
        val view = view ?: return
        val binding = FormScreenBinding.bind(view)
        val mainActivity = activity as? MainActivity
        if (mainActivity != null) {
            // The flag is cleared before the check, so a later resume won't recheck. The
            // refreshOnly path never reopens the mini program, so it never sets the flag again.
            if (awaitingWechatAuth) {
                awaitingWechatAuth = false
                authorizeWechat(mainActivity, binding, refreshOnly = true)
            }
            // Refreshes on every return to the screen. If the summary started in onViewCreated is
            // still running, the loading guard drops this call.
            loadSummary(mainActivity, binding)
        }
    }

    /**
     * Saved so a recreated fragment still rechecks WeChat authorization in its next onResume.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putBoolean("awaiting_wechat_auth", awaitingWechatAuth)
        super.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Restored here so the onResume that follows sees the flag.
        awaitingWechatAuth = savedInstanceState?.getBoolean("awaiting_wechat_auth") ?: false
        val binding = FormScreenBinding.bind(view)
        val mainActivity = requireActivity() as MainActivity
        binding.backButton.setOnClickListener {
            parentFragmentManager.popBackStack()
        }
        // Shows the cached server text, or the built-in rules until the config request below
        // returns.
        binding.ruleText.text = ruleText
            ?: "1、单笔最低提现1元，最高30元；每个自然日最多提现3次，以后台配置为准。\n2、微信提现须先完成小程序授权并绑定收款账户；支付宝须填写收款人姓名和账号。\n3、微信和支付宝分别累计提现金额，历史金额加本次申请超过10元时需通过姓名、本人实名手机号、身份证三要素核验；恰好10元不触发，处理中金额计入，失败退款不计入。绑定收款账户不代表已实名认证。\n4、提现受理不代表到账，以渠道查询结果为准；明确支付失败后金额原路退回余额。"
        binding.btnBalance.setOnClickListener { showTab(binding, "balance") }
        binding.btnRecords.setOnClickListener { showTab(binding, "records") }
        binding.btnRule.setOnClickListener { showTab(binding, "rule") }
        showTab(binding, "balance")
        binding.tabWechat.setOnClickListener { selectChannel(binding, "wechat") }
        binding.tabAlipay.setOnClickListener { selectChannel(binding, "alipay") }
        // Starts on the "wechat" channel, which also sets the verify button before any account is
        // loaded.
        selectChannel(binding, "wechat")
        binding.btnBindWechat.setOnClickListener { authorizeWechat(mainActivity, binding, refreshOnly = false) }
        binding.btnBindAlipay.setOnClickListener { showBindDialog(mainActivity, binding, "alipay") }
        binding.btnVerify.setOnClickListener { showRealNameDialog(mainActivity, binding) }
        binding.btnWithdraw.setOnClickListener { submitWithdraw(mainActivity, binding) }
        // The pager must exist before loadSummary runs, because loadSummary calls pager?.refresh()
        // to load the first records page.
        setupRecycler(binding, mainActivity)
        loadSummary(mainActivity, binding)
        // Fetches the server rule text. A blank value counts as none, and a failure leaves the
        // current text on screen.
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                val config = rewardCall { rewardConfigAction(mainActivity) }
                ruleText = config.withdrawRuleText?.takeIf { it.isNotBlank() }
                binding.ruleText.text = ruleText
                    ?: "1、单笔最低提现1元，最高30元；每个自然日最多提现3次，以后台配置为准。\n2、微信提现须先完成小程序授权并绑定收款账户；支付宝须填写收款人姓名和账号。\n3、微信和支付宝分别累计提现金额，历史金额加本次申请超过10元时需通过姓名、本人实名手机号、身份证三要素核验；恰好10元不触发，处理中金额计入，失败退款不计入。绑定收款账户不代表已实名认证。\n4、提现受理不代表到账，以渠道查询结果为准；明确支付失败后金额原路退回余额。"
            } catch (exception: Exception) {
            }
        }
    }

    private fun loadSummary(mainActivity: MainActivity, binding: FormScreenBinding, refreshRecords: Boolean = true) {
        // A call made while a summary is in flight is dropped; only a records-free call
        // (refreshRecords = false) is remembered and replayed from finally. A default call made
        // while loading also skips the pager refresh.
        if (loading) {
            if (!refreshRecords) reloadPending = true
            return
        }
        loading = true
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                // Captured before the request. If a bind or withdrawal bumps summaryVersion
                // meanwhile (for example, 3 here and 4 on return), the result is dropped and
                // refetched once loading ends.
                val requestVersion = summaryVersion
                val summary = rewardCall { withdrawSummaryAction(mainActivity) }
                if (requestVersion != summaryVersion) {
                    reloadPending = true
                    return@launch
                }
                wechatAccount = summary.accounts?.wechat
                alipayAccount = summary.accounts?.alipay
                accountsLoaded = true
                // The OR keeps alipayPaid sticky even if a later summary reports the account
                // unpaid.
                alipayPaid = alipayPaid || alipayAccount?.paid == true
                balance = summary.balance ?: 0.0
                updatePaidState(binding)
                mainActivity.mainViewModel.refreshProgress()
                // The wechat bind button is hidden only once the server marks the wechat account
                // paid.
                binding.btnBindWechat.visibility = if (wechatAccount?.paid == true) View.GONE else View.VISIBLE
                updateBindButton(binding)
                binding.balanceText.text = NumberFormatter.format(balance)
                showAccountStatus(binding.wechatState, summary.accounts?.wechat, "微信提现")
                showAccountStatus(binding.alipayState, summary.accounts?.alipay, "支付宝提现")
                val rules = summary.rules
                // Fallbacks when the server sends no rules are 1 to 30 per withdrawal and 3 per
                // day. For example, min 1.0, max 30.5 and limit 3 show "单笔1~30.5元，每日最多3次".
                val min = rules?.min ?: 1.0
                val max = rules?.max ?: 30.0
                val limit = rules?.dailyLimit ?: 3
                binding.limitsText.text = "单笔${formatAmount(min)}~${formatAmount(max)}元，每日最多${limit}次"
                // Works on the records from the last first-page load, which may predate this
                // summary. The pager refresh below delivers fresh ones through
                // withdrawRecordsLoader.
                handleRecords(mainActivity, binding)
            } catch (exception: CancellationException) {
                throw exception
            } catch (exception: Exception) {
                mainActivity.showNotice("加载失败", exception.message ?: "请检查网络后重试")
            } finally {
                loading = false
                // Replays only while the same view is shown. view differs from binding.root after
                // recreation and is null after destruction.
                if (reloadPending && view === binding.root) {
                    reloadPending = false
                    loadSummary(mainActivity, binding, refreshRecords = false)
                }
            }
        }
        // Runs beside the summary request, not after it. The first page arrives through
        // withdrawRecordsLoader, which calls handleRecords itself.
        if (refreshRecords) pager?.refresh()
    }

    /**
     * The first matching branch wins, so a paid account with a mask shows the mask even when
     * verified. A paid account with a blank mask and verified=true gets the verified label
     * instead.
     */
    private fun showAccountStatus(target: TextView, account: WithdrawAccountDto?, displayName: String) {
        target.text = when {
            account == null -> "未绑定"
            account.paid == true && !account.masked.isNullOrBlank() -> "已绑定收款（${account.masked}）"
            account.verified == true -> "已绑定 · 已实名认证"
            account.realName != null -> "已绑定（${account.realName}）"
            else -> "已绑定"
        }
    }

    /**
     * Shows at most two decimals with no trailing zeros: 1.0 → "1", 30.5 → "30.5", 1.234 → "1.23".
     */
    private fun formatAmount(value: Double): String {
        return DecimalFormat("0.##").format(value)
    }

    /**
     * Keeps the alipay button in step with canBindAlipay. The label switches to changing the
     * account once one is bound.
     */
    private fun updateBindButton(binding: FormScreenBinding) {
        binding.btnBindAlipay.visibility = if (canBindAlipay()) View.VISIBLE else View.GONE
        binding.btnBindAlipay.text = if (alipayAccount == null) "绑定支付宝" else "修改收款账户"
    }

    /**
     * False before the first summary and after any paid alipay account, record or withdrawal.
     */
    private fun canBindAlipay(): Boolean = accountsLoaded && !alipayPaid

    private fun authorizeWechat(
        mainActivity: MainActivity,
        binding: FormScreenBinding,
        refreshOnly: Boolean
    ) {
        // Blocks a second tap, or an onResume recheck, while a check runs. The button is disabled
        // here and re-enabled in finally.
        if (wechatAuthRunning) return
        wechatAuthRunning = true
        binding.btnBindWechat.isEnabled = false
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                val authorization = rewardCall { wechatAuthorizationAction(mainActivity) }
                if (authorization.authorized != true) {
                    // refreshOnly marks the onResume recheck. It reports that authorization is
                    // still missing instead of opening the mini program again, so returning from
                    // it can't loop.
                    if (refreshOnly) {
                        mainActivity.showNotice(
                            "尚未完成授权",
                            "请在微信提现授权小程序中完成授权，再返回绑定。"
                        )
                        return@launch
                    }
                    // Empty id and path are passed when the server omits them. Whether the launch
                    // opened decides if onResume will recheck.
                    val opened = mainActivity.quizApplication.weChatShare.launchMiniProgram(
                        originalId = authorization.miniProgramId.orEmpty(),
                        fullPath = authorization.path.orEmpty()
                    )
                    if (opened) {
                        // Makes onResume recheck authorization once the user comes back from the
                        // mini program.
                        awaitingWechatAuth = true
                    } else {
                        mainActivity.showNotice("无法打开微信授权", "请确认已安装微信，稍后重试。")
                    }
                    return@launch
                }
                // Reached only when authorization is confirmed; the account is bound before the
                // summary reload.
                rewardCall { bindWechatAccountAction(mainActivity) }
                // The summary that onResume started beside this check predates the binding: it is
                // discarded, as after a withdrawal, so it can't show the account unbound again.
                summaryVersion++
                loadSummary(mainActivity, binding)
            } catch (exception: CancellationException) {
                throw exception
            } catch (exception: Exception) {
                mainActivity.showNotice("授权失败", exception.message ?: "请稍后重试")
            } finally {
                wechatAuthRunning = false
                binding.btnBindWechat.isEnabled = true
            }
        }
    }

    /**
     * Exactly one of the three sections is shown. Any other tabName hides all three and selects no
     * button.
     */
    private fun showTab(binding: FormScreenBinding, tabName: String) {
        val showBalance = tabName == "balance"
        val showRecords = tabName == "records"
        ViewHelpers.applySelectedStyle(binding.btnBalance, showBalance)
        ViewHelpers.applySelectedStyle(binding.btnRecords, showRecords)
        ViewHelpers.applySelectedStyle(binding.btnRule, tabName == "rule")
        binding.balanceContent.visibility = if (showBalance) View.VISIBLE else View.GONE
        binding.recordsContent.visibility = if (showRecords) View.VISIBLE else View.GONE
        binding.ruleWrap.visibility = if (tabName == "rule") View.VISIBLE else View.GONE
    }

    private fun selectChannel(binding: FormScreenBinding, selected: String) {
        // Ignored while a withdrawal is in flight, so the shown channel matches the one being
        // sent.
        if (submitting) return
        channel = selected
        ViewHelpers.applySelectedStyle(binding.tabWechat, selected == "wechat")
        ViewHelpers.applySelectedStyle(binding.tabAlipay, selected == "alipay")
        updatePaidState(binding)
    }

    /**
     * Derives verified from the selected channel's account, so switching channel can re-enable the
     * verify button. A null account counts as unverified.
     */
    private fun updatePaidState(binding: FormScreenBinding) {
        val account = if (channel == "alipay") alipayAccount else wechatAccount
        verified = account?.verified == true
        binding.btnVerify.text = if (verified) {
            "当前收款账户实名认证已通过"
        } else {
            "实名认证（姓名、手机号、身份证）"
        }
        binding.btnVerify.isEnabled = !verified
    }

    private fun setupRecycler(binding: FormScreenBinding, mainActivity: MainActivity) {
        // Pages load through withdrawRecordsLoader, which for page 1 also replaces records and
        // runs handleRecords. Load errors end in a notice.
        pager = PagingController(
            scope = viewLifecycleOwner.lifecycleScope,
            recyclerView = binding.list,
            adapter = PagingAdapter(LayoutIds.itemWithdrawRecord) { itemView, record ->
                val itemBinding = StatsBinding.bind(itemView)
                itemBinding.titleText.text = if (record.channel == "wechat") "微信提现" else "支付宝提现"
                itemBinding.detailText.text = buildString {
                    append(record.time.orEmpty())
                    if (!record.withdrawNo.isNullOrBlank()) append("\n单号：${record.withdrawNo}")
                    if (!record.failReason.isNullOrBlank()) append("\n${mapWithdrawError(record.failReason)}")
                }
                itemBinding.amountText.text = "¥${NumberFormatter.format(record.amount ?: 0.0)}"
                // "paid" and "failed" get their own labels; any other status, including null,
                // shows as pending.
                val (label, colorRes) = when (record.status) {
                    "paid" -> "成功" to ColorRes.statusSuccess
                    "failed" -> "失败" to ColorRes.statusFailed
                    else -> "处理中" to ColorRes.statusPending
                }
                itemBinding.statusText.text = label
                itemBinding.statusText.setTextColor(itemBinding.statusText.context.getColor(colorRes))
                // A tap opens verification only for a failed record on the selected channel whose
                // failure calls for identity checks while that channel is unverified. Other taps
                // do nothing.
                itemView.setOnClickListener {
                    if (record.status == "failed" && record.channel == channel && !verified &&
                        needsIdentityVerification(record.failReason, record.code, record.channel)
                    ) {
                        val currentActivity = requireActivity() as MainActivity
                        // Binds the fragment's view as it is at click time; the dialog is skipped
                        // when the view is gone.
                        val currentView = view
                        if (currentView != null) {
                            val currentBinding = FormScreenBinding.bind(currentView)
                            showRealNameDialog(currentActivity, currentBinding, mapWithdrawError(record.failReason))
                        }
                    }
                }
            },
            emptyView = binding.emptyTip,
            loadPage = { page -> withdrawRecordsLoader(mainActivity, binding, page) }
        ) { exception ->
            mainActivity.showNotice("加载失败", exception.message ?: "请检查网络后重试")
        }
    }

    private fun handleRecords(mainActivity: MainActivity, binding: FormScreenBinding) {
        // Any paid alipay record on the first page makes alipayPaid sticky and hides the alipay
        // bind entry.
        if (records.any { it.channel == "alipay" && it.status == "paid" }) {
            alipayPaid = true
            updateBindButton(binding)
        }
        // Adds newly seen pending orders to the set that failure notices and polling depend on.
        records.filter { it.status == "pending" }.forEach { record ->
            record.withdrawNo?.let { pendingOrderNos.add(it) }
        }
        // Only an order this instance saw as pending and hasn't reported qualifies, so a record
        // already failed on first load raises no notice. At most one failed order is reported per
        // call, and only on the selected channel.
        val failed = records.firstOrNull {
            it.status == "failed" && it.channel == channel &&
                it.withdrawNo in pendingOrderNos && it.withdrawNo !in notifiedOrderNos
        }
        if (failed != null) {
            failed.withdrawNo?.let { notifiedOrderNos.add(it) }
            // Identity failures open verification. An alipay failure whose account can no longer
            // be changed gets a plain notice. Any other failure offers the account-change action
            // for its channel.
            if (needsIdentityVerification(failed.failReason, failed.code, failed.channel)) {
                showRealNameDialog(mainActivity, binding, mapWithdrawError(failed.failReason))
            } else if (failed.channel == "alipay" && !canBindAlipay()) {
                mainActivity.showNotice("打款失败", mapWithdrawError(failed.failReason))
            } else {
                mainActivity.showNotice("打款失败", mapWithdrawError(failed.failReason), "修改收款账户", action = {
                    if (failed.channel == "alipay") {
                        showBindDialog(mainActivity, binding, "alipay")
                    } else {
                        authorizeWechat(mainActivity, binding, refreshOnly = false)
                    }
                })
            }
        }
        // Tracked orders now paid or failed on either channel leave the set; a failure on the
        // other channel leaves it without a notice. The summary is then reloaded without records
        // so the balance follows the finished orders.
        val finished = records.filter { it.withdrawNo in pendingOrderNos && it.status != "pending" }
        if (finished.isNotEmpty()) {
            pendingOrderNos.removeAll(finished.mapNotNull { it.withdrawNo }.toSet())
            loadSummary(mainActivity, binding, refreshRecords = false)
        }
        // With nothing tracked, polling stops. Otherwise observePending starts it, unless a poll
        // is already active.
        if (pendingOrderNos.isEmpty()) {
            pollJob?.cancel()
            return
        }
        observePending()
    }

    private fun showBindDialog(mainActivity: MainActivity, binding: FormScreenBinding, bindChannel: String) {
        // The alipay account can't be bound or changed once a paid alipay withdrawal is known, nor
        // before accounts are loaded.
        if (bindChannel == "alipay" && !canBindAlipay()) return
        val nameInput = TextInputEditText(mainActivity).apply {
            hint = "收款人姓名（与支付宝实名一致）"
            inputType = InputType.TYPE_CLASS_TEXT
            // Keeps only Han letters, up to 32 characters, as they are typed.
            filters = arrayOf(
                HanInputFilters.keepOnly(HanInputFilters::isHanLetter),
                InputFilter.LengthFilter(32)
            )
            maxLines = 1
        }
        val accountInput = TextInputEditText(mainActivity).apply {
            hint = "支付宝账号（手机号/邮箱）"
            inputType = InputType.TYPE_CLASS_TEXT
            maxLines = 1
            // Only the alipay form shows this field; the watcher clears the validation error as
            // soon as the text changes.
            if (bindChannel == "alipay") {
                addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

                    override fun afterTextChanged(s: Editable?) {
                        error = null
                    }
                })
            }
        }
        val dialog = FormDialog(
            activity = mainActivity,
            owner = viewLifecycleOwner,
            title = if (bindChannel == "wechat") "绑定微信提现" else "绑定支付宝提现",
            message = if (bindChannel == "wechat") {
                "将绑定已授权的微信收款账户，无需填写姓名。授权成功后可多次提现。达到平台认证门槛时，仍需单独完成三要素身份核验，该核验与微信实名不同。"
            } else {
                "请填写与支付宝实名一致的姓名。收款账号仅可绑定一个用户。此操作仅绑定收款账户；累计提现含本次超过10元，还需单独完成实名认证。"
            },
            confirm = "确认绑定"
        )
        // The wechat dialog has no fields, so empty name and account strings are sent for it.
        if (bindChannel == "alipay") {
            dialog.addInputField(nameInput, "收款人姓名")
            dialog.addInputField(accountInput, "支付宝账号（手机号 / 邮箱）")
        }
        dialog.show()
        dialog.primaryButton.setOnClickListener {
            // Rechecked on click, because a summary or withdrawal may have marked alipay paid
            // while the dialog was open.
            if (bindChannel == "alipay" && !canBindAlipay()) {
                dialog.dismiss()
                return@setOnClickListener
            }
            val accountName = nameInput.text.toString().trim()
            val accountNumber = accountInput.text.toString().trim()
            if (bindChannel == "alipay") {
                // The trimmed name must be 1 to 32 characters. The length filter already caps it,
                // so this mainly rejects blank input.
                if (accountName.isEmpty() || accountName.length > 32) {
                    nameInput.error = "请填写收款人姓名（最多32个字符）"
                    return@setOnClickListener
                }
                if (!AlipayAccountValidator.isValid(accountNumber)) {
                    accountInput.error = "请填写正确的支付宝账号（手机号或邮箱），不能包含中文"
                    return@setOnClickListener
                }
            }
            // Disabled during the request and re-enabled only on failure; on success the dialog is
            // dismissed.
            dialog.primaryButton.isEnabled = false
            viewLifecycleOwner.lifecycleScope.launch {
                try {
                    rewardCall {
                        rewardApi.bindWithdrawAccount(
                            BindAccountRequest(
                                channel = bindChannel,
                                realName = accountName,
                                account = accountNumber
                            )
                        )
                    }
                    dialog.dismiss()
                    // Reloads balance, accounts and records so the new binding shows.
                    loadSummary(mainActivity, binding)
                    mainActivity.showNotice(
                        "绑定成功",
                        if (bindChannel == "alipay") {
                            "收款账户已绑定。收款账户不等于实名认证；累计提现含本次超过10元时，请单独完成三要素实名认证。"
                        } else {
                            "微信收款账户已绑定。达到平台认证门槛时，请单独完成三要素身份核验。"
                        }
                    )
                } catch (exception: Exception) {
                    dialog.primaryButton.isEnabled = true
                    mainActivity.showNotice(
                        "绑定失败",
                        exception.message ?: "请更换账号后重试"
                    )
                }
            }
        }
    }

    private fun showRealNameDialog(
        mainActivity: MainActivity,
        binding: FormScreenBinding,
        lastError: String? = null
    ) {
        // Only one dialog at a time; the dismiss listener set below is the only thing that resets
        // the flag.
        if (nameDialogShown) return
        // Skipped when the view is gone or the activity is finishing.
        if (view == null || mainActivity.isFinishing) return
        nameDialogShown = true
        val nameInput = TextInputEditText(mainActivity).apply {
            hint = "姓名（仅限中文）"
            setSingleLine()
            filters = arrayOf(
                HanInputFilters.keepOnly(HanInputFilters::isHanLetter),
                InputFilter.LengthFilter(32)
            )
        }
        val mobileInput = TextInputEditText(mainActivity).apply {
            hint = "本人实名手机号"
            inputType = InputType.TYPE_CLASS_NUMBER
            // Digits only, at most 11, matching the length check on confirm.
            filters = arrayOf(
                HanInputFilters.keepOnly { character -> character in '0'..'9' },
                InputFilter.LengthFilter(11)
            )
        }
        val idCardInput = TextInputEditText(mainActivity).apply {
            hint = "身份证号（如有字母，请注意大小写）"
            setSingleLine()
            inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS
            // Keeps digits and uppercase letters, up to 18. The caps flag asks the keyboard for
            // capitals, and the filter drops a typed lowercase x rather than converting it.
            filters = arrayOf(
                HanInputFilters.keepOnly { character -> character in '0'..'9' || character in 'A'..'Z' },
                InputFilter.LengthFilter(18)
            )
        }
        val dialog = FormDialog(
            activity = mainActivity,
            owner = viewLifecycleOwner,
            title = "实名认证",
            message = "累计提现（含本次）超过10元需实名认证，请填写本人身份信息。",
            confirm = "确认认证"
        )
        dialog.addInputField(nameInput, "姓名（仅限中文）")
        dialog.addInputField(mobileInput, "本人实名手机号")
        dialog.addInputField(idCardInput, "身份证号（如有字母，请注意大小写）")
        dialog.show()
        dialog.setOnDismissListener {
            nameDialogShown = false
        }
        dialog.primaryButton.setOnClickListener {
            val name = nameInput.text.toString()
            val mobile = mobileInput.text.toString()
            val idCard = idCardInput.text.toString()
            // The text is not trimmed, but the filter already keeps only Han letters, so this
            // mostly catches an empty field.
            if (name.isEmpty() || !name.all { HanInputFilters.isHanLetter(it) }) {
                nameInput.error = "姓名只能输入中文文字"
                return@setOnClickListener
            }
            // Must match the whole string: 1 followed by ten digits. An 11-digit number starting
            // with 1 passes; 10 digits or a leading 2 fail.
            if (!Regex("1[0-9]{10}").matches(mobile)) {
                mobileInput.error = "请填写11位本人实名手机号"
                return@setOnClickListener
            }
            // Accepts 15 digits, or 17 digits followed by a digit or X. Letters other than X pass
            // the input filter but fail here.
            if (!Regex("([0-9]{15}|[0-9]{17}[0-9X])").matches(idCard)) {
                idCardInput.error = "请填写有效身份证号；如有字母，请注意大小写"
                return@setOnClickListener
            }
            dialog.primaryButton.isEnabled = false
            viewLifecycleOwner.lifecycleScope.launch {
                try {
                    rewardCall {
                        // Sent for the selected channel only, since each channel's account carries
                        // its own verified flag.
                        verifyIdentityCall(mainActivity, channel, name, idCard, mobile)
                    }
                    // Marks every failed first-page record as reported, so failures from before
                    // verification don't prompt again.
                    records
                        .filter { it.status == "failed" }
                        .mapNotNullTo(notifiedOrderNos) { it.withdrawNo }
                    dialog.dismiss()
                    loadSummary(mainActivity, binding)
                    mainActivity.showNotice("认证成功", "身份信息正确，后续提现无需重复认证。")
                } catch (exception: Exception) {
                    dialog.primaryButton.isEnabled = true
                    mainActivity.showNotice(
                        "认证失败",
                        exception.message ?: "请核对姓名、手机号、身份证信息"
                    )
                }
            }
        }
    }

    private fun observePending() {
        // Keeps a single polling job. repeatOnLifecycle reruns the block each time the view
        // lifecycle reaches STARTED, so records are polled while the screen is shown and orders
        // are pending.
        if (pollJob?.isActive == true) return
        // Nothing to poll when no order is tracked; handleRecords and sendWithdrawRequest call
        // this again after adding one.
        if (pendingOrderNos.isEmpty()) return
        pollJob = viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                pollPendingWithdrawals()
            }
        }
    }

    private fun submitWithdraw(mainActivity: MainActivity, binding: FormScreenBinding) {
        // Parses the trimmed input: " 5 " gives 5.0, non-numeric text gives null. Null and values
        // of 0 or less both lead to the prompt below.
        val amount = binding.inputField.text.toString().trim().toDoubleOrNull()
        // Only a positive number is checked here. The min, max and daily-limit rules are shown in
        // limitsText and are not checked before sending.
        if (amount == null || amount <= 0.0) {
            mainActivity.showNotice("提现", "请输入提现金额。")
            return
        }
        // A second tap while a request runs is ignored.
        if (submitting) return
        val selectedAccount = if (channel == "wechat") wechatAccount else alipayAccount
        if (selectedAccount == null) {
            mainActivity.showNotice("请先绑定提现账户", "请先绑定所选渠道的收款账户，再申请提现。")
            return
        }
        // sendWithdrawRequest's finally block resets submitting and re-enables the button, whether
        // the request succeeds, fails or is cancelled.
        submitting = true
        binding.btnWithdraw.isEnabled = false
        sendWithdrawRequest(channel, mainActivity, binding, amount)
    }

    /**
     * Drops view-bound state. pendingOrderNos, notifiedOrderNos, the account fields and alipayPaid
     * stay on the fragment and carry over to the next view.
     */
    override fun onDestroyView() {
        pollJob?.cancel()
        pollJob = null
        pager = null
        records = emptyList()
        // Cleared so a replay queued for the old view doesn't carry over to a new one.
        reloadPending = false
        super.onDestroyView()
    }

    /* ——— 提现 ——— */

    /** 发起提现请求，并按返回状态提示到账、已提交或失败原因。 */
    private fun sendWithdrawRequest(
        channel: String,
        activity: MainActivity,
        binding: FormScreenBinding,
        amount: Double,
    ) {
        // Runs in the view's scope, so leaving the view cancels it; the finally block still resets
        // submitting.
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                val response = rewardCall {
                    rewardApi.withdraw(WithdrawRequest(channel, amount))
                }
                // A paid alipay withdrawal locks the alipay account at once, without waiting for
                // the summary.
                if (channel == "alipay" && response.status == "paid") {
                    alipayPaid = true
                    updateBindButton(binding)
                }
                binding.inputField.setText("")
                activity.showNotice(
                    if (response.status == "paid") "提现到账" else "申请已提交",
                    if (response.status == "paid") {
                        "提现 " + NumberFormatter.format(response.amount ?: amount) + " 元已到账，请查收。"
                    } else {
                        "提现申请已提交，处理完成后到账。"
                    },
                )
                if (response.status == "pending") {
                    // Polling runs while a tracked order number is pending.
                    response.withdrawNo?.let { pendingOrderNos.add(it) }
                    observePending()
                }
                // Bumped after the result, so a summary started before the withdrawal is dropped.
                // The reload then shows the new balance.
                summaryVersion++
                loadSummary(activity, binding)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                // The detailed code, when the exception carries one, goes into the
                // identity-verification decision together with the message.
                val code = (e as? DetailedException)?.detailed
                if (needsIdentityVerification(e.message, code, channel)) {
                    showRealNameDialog(activity, binding, mapWithdrawError(e.message))
                } else {
                    // The account-change entry is offered only for non-Alipay channels or while
                    // the Alipay account can still be changed.
                    if (channel != "alipay" || canBindAlipay()) {
                        // 错误信息涉及收款账户时，提供修改账户的入口。
                        val accountError = Regex("账户|账号|收款人|姓名|打款|转账")
                        // Any listed word in the message counts as an account problem; for
                        // example, a message containing 收款人 offers the change-account action.
                        if (accountError.containsMatchIn(e.message ?: "")) {
                            activity.showNotice(
                                "打款失败",
                                mapWithdrawError(e.message),
                                "修改收款账户",
                                action = {
                                    if (channel == "alipay") {
                                        showBindDialog(activity, binding, channel)
                                    } else {
                                        authorizeWechat(activity, binding, refreshOnly = false)
                                    }
                                },
                            )
                        } else {
                            activity.showNotice("提现未完成", mapWithdrawError(e.message))
                        }
                    } else {
                        activity.showNotice("提现未完成", mapWithdrawError(e.message))
                    }
                    // Every failure except an identity one reloads the summary; the identity case
                    // opens the dialog instead.
                    loadSummary(activity, binding)
                }
            } finally {
                submitting = false
                binding.btnWithdraw.isEnabled = true
            }
        }
    }

    /* ——— 处理中提现单轮询 ——— */

    /** 每 5 秒刷新一次提现记录，直到没有处理中的提现单或轮询满 120 次。 */
    private suspend fun pollPendingWithdrawals() {
        // Up to 120 rounds of 5 seconds, so at most 10 minutes per STARTED period. Each refresh
        // reloads page 1, whose handleRecords shrinks pendingOrderNos.
        repeat(120) {
            delay(5000L)
            // Checked after each delay, so orders that finish during the wait end the loop before
            // another refresh.
            if (pendingOrderNos.isEmpty()) return
            pager?.refresh()
        }
    }

    private suspend fun rewardConfigAction(activity: MainActivity) =
        activity.quizApplication.rewardApi.rewardConfig()

    private suspend fun withdrawSummaryAction(activity: MainActivity) =
        activity.quizApplication.rewardApi.withdrawSummary()

    private suspend fun wechatAuthorizationAction(activity: MainActivity) =
        activity.quizApplication.rewardApi.wechatAuthorization()

    /**
     * Sends only the channel; the other BindAccountRequest fields take their declared defaults.
     */
    private suspend fun bindWechatAccountAction(activity: MainActivity) =
        activity.quizApplication.rewardApi.bindWithdrawAccount(
            BindAccountRequest(channel = "wechat")
        )

    /** Verifies the payee's identity on one channel: real name, real-name phone and ID card number. */
    private suspend fun verifyIdentityCall(
        activity: MainActivity,
        channel: String,
        realName: String,
        idCardNo: String,
        phone: String
    ): Any? {
        // The channel goes as a separate argument; idCardNo and phone map to the request's
        // idNumber and phone.
        val request = VerifyIdentityRequest(realName = realName, phone = phone, idNumber = idCardNo)
        return activity.quizApplication.rewardApi.verifyWithdrawIdentity(channel, request)
    }

    private suspend fun withdrawRecordsLoader(activity: MainActivity, binding: FormScreenBinding, page: Int): Pair<List<WithdrawRecordDto>, Boolean> {
        val response = rewardCall { activity.quizApplication.rewardApi.withdrawRecords(page) }
        // Null entries are dropped, and a missing entries list gives an empty page.
        val records = response.entries.orEmpty().filterNotNull()
        // Only the first page replaces the shown list
        if (page == 1) {
            this.records = records
            // handleRecords therefore sees only first-page records, and pending tracking and
            // failure notices rely on those.
            handleRecords(activity, binding)
        }
        // A null hasMore counts as the last page.
        return (records) to (response.hasMore == true)
    }

    companion object
}
