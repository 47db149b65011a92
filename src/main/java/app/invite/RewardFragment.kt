/*
 * Shows a paged list of coin entries in one of two modes, reward history or exchange history, with
 * a header that shows the coin balance and a dialog for exchanging coins. onViewCreated wires the
 * buttons, then calls setupList, reload and loadRuleText in that order. reload fetches the balance
 * summary and restarts the PagingController, whose loadPage reads sortByAmount for every page it
 * fetches. The loading and exchanging flags stop overlapping loads and exchanges, and together
 * they decide when the exchange button is enabled. A successful exchange calls reload so the
 * balance and the list both refresh.
 */
package app.invite

import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.SpannableString
import android.text.Spanned
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan

import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope

import app.binding.ListScreenBinding
import app.binding.TextRowBinding

import app.belvezo.DialogHelper
import app.belvezo.SecondaryPage

import app.resources.ColorIds as ColorRes
import app.resources.LayoutIds

import kotlinx.coroutines.launch

import java.util.concurrent.CancellationException

import top.zenridor.app.data.reward.CoinEntryDto
import top.zenridor.app.data.reward.ExchangeRequest
import top.zenridor.app.data.reward.rewardCall
import top.zenridor.app.ui.MainActivity

class RewardFragment : Fragment(LayoutIds.list_screen), SecondaryPage {
    /**
     * Holds either "rewards" or "exchange" and is fixed in onCreate before any view exists.
     */
    private var mode = "rewards"
    private var listController: PagingController<CoinEntryDto>? = null
    private var sortByAmount = false
    /**
     * Null means no balance has loaded yet. reload clears it at the start, and showExchangeDialog
     * starts a reload instead of opening the dialog while it is null.
     */
    private var coinBalance: Int? = null
    /**
     * Stays null when the config is missing, blank or fails to load, and showRules then falls back
     * to DEFAULT_REWARD_RULES.
     */
    private var coinRuleText: String? = null
    /**
     * True while a balance summary request is running. It blocks further reloads and the exchange
     * dialog.
     */
    private var loading = false
    /**
     * True from the moment an exchange request starts until it finishes. It keeps the exchange
     * button disabled during that time.
     */
    private var exchanging = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only the exact value "exchange" selects exchange mode. A missing argument or any other
        // value gives rewards mode.
        mode = if (arguments?.getString(ARG_MODE) == "exchange") "exchange" else "rewards"
    }

    override fun onViewCreated(view: android.view.View, savedInstanceState: Bundle?) {
        val binding = ListScreenBinding.bind(view)
        val activity = requireActivity() as MainActivity
        val rewardsMode = mode == "rewards"

        binding.headerText.text = if (rewardsMode) "金币奖励明细" else "金币兑换明细"
        binding.refreshButton.visibility = if (rewardsMode) android.view.View.VISIBLE else android.view.View.GONE
        binding.btnSort.visibility = if (rewardsMode) android.view.View.VISIBLE else android.view.View.GONE
        // The label offers the other order, so while sorting by amount it reads as switching back
        // to time order.
        binding.btnSort.text = if (sortByAmount) "按时间" else "历史从高到低"
        binding.rulesButton.text = if (rewardsMode) "奖励规则" else "兑换规则"
        binding.closeButton.setOnClickListener { onBackClicked(it) }
        binding.rulesButton.setOnClickListener { showRules(rewardsMode) }
        binding.exchangeButton.setOnClickListener { onExchangeButtonClicked(activity, binding, it) }
        // Sort and refresh are only wired in rewards mode, because both buttons are hidden in
        // exchange mode.
        if (rewardsMode) {
            binding.btnSort.setOnClickListener { onSortClicked(binding, it) }
            binding.refreshButton.setOnClickListener { onRefreshClicked(binding, it) }
        }

        // setupList must run before reload, because reload calls listController?.reload(), which
        // does nothing while the controller is null.
        setupList(binding, activity, rewardsMode)
        reload(binding)
        loadRuleText(activity)
    }

    private fun onBackClicked(view: android.view.View) {
        parentFragmentManager.popBackStack()
    }

    private fun onSortClicked(binding: ListScreenBinding, view: android.view.View) {
        reload(binding, !sortByAmount)
    }

    private fun onRefreshClicked(binding: ListScreenBinding, view: android.view.View) {
        reload(binding)
    }

    private fun onExchangeButtonClicked(activity: MainActivity, binding: ListScreenBinding, view: android.view.View) {
        showExchangeDialog(activity, binding)
    }

    private fun setupList(binding: ListScreenBinding, activity: MainActivity, rewardsMode: Boolean) {
        // loadPage turns each response into a pair of non-null entries and a has-more flag. A null
        // entry list gives an empty page, and a null hasMore counts as false. The "amount" sort
        // key is sent only in rewards mode while sortByAmount is set.
        listController = PagingController(
            scope = viewLifecycleOwner.lifecycleScope,
            recyclerView = binding.list,
            adapter = PagingAdapter(LayoutIds.text_row) { view, item -> bindEntryRow(view, item, rewardsMode) },
            emptyView = binding.emptyTip,
            loadPage = { page ->
                val api = activity.quizApplication.rewardApi
                val response =
                    if (rewardsMode) rewardCall { api.coinRewards(if (sortByAmount) "amount" else null, page) }
                    else rewardCall { api.coinExchanges(page) }
                (response.entries ?: emptyList()).filterNotNull() to (response.hasMore == true)
            },
            onError = { error: Exception ->
                activity.showDialog("加载失败", error.message ?: "请检查网络后重试")
            }
        )
    }

    private fun bindEntryRow(view: android.view.View, item: CoinEntryDto, rewardsMode: Boolean) {
        val row = TextRowBinding.bind(view)
        // A missing coin value is shown as 0.
        val coins = item.coins ?: 0
        if (rewardsMode) {
            row.typeText.text = when (item.type) {
                "deduct" -> "违规核减"
                "adjust" -> "金币调整"
                else -> "金币奖励"
            }
            // A value of zero or above gets a leading plus and the positive color, so 250 becomes
            // "+250". A negative value gets no added prefix and uses the negative color.
            row.amountText.text = "${if (coins >= 0) "+" else ""}${NumberFormatter.toIntString(coins)}"
            row.amountText.setTextColor(row.amountText.context.getColor(if (coins >= 0) ColorRes.app_positive else ColorRes.app_negative))
        } else {
            row.typeText.text = "金币兑换"
            // Every row is prefixed with "-" and the negated value is formatted, so an entry with
            // coins -5000 shows as "-" followed by the formatted 5000.
            row.amountText.text = "-${NumberFormatter.toIntString(-coins)}"
            row.amountText.setTextColor(row.amountText.context.getColor(ColorRes.app_negative))
        }
        row.timeText.text = item.time ?: ""
    }

    private fun reload(binding: ListScreenBinding, sort: Boolean = sortByAmount) {
        // Overlapping loads are dropped, including a sort toggle made while loading, which then
        // leaves sortByAmount unchanged.
        if (loading) return
        loading = true
        // The balance is cleared and the buttons are disabled until the summary request below
        // finishes.
        coinBalance = null
        binding.exchangeButton.isEnabled = false
        binding.refreshButton.isEnabled = false
        binding.btnSort.isEnabled = false
        // sortByAmount must be updated before listController.reload(), because loadPage reads it
        // when each page is fetched.
        if (sort != sortByAmount) {
            sortByAmount = sort
            binding.btnSort.text = if (sort) "按时间" else "历史从高到低"
        }
        val activity = requireActivity() as MainActivity
        // The summary request runs in this coroutine, while listController.reload() below starts
        // at once without waiting, so the list and the balance load side by side.
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                val summary = rewardCall { activity.quizApplication.rewardApi.coinSummary() }
                // A summary without a balance is treated as a failure, and its message is shown by
                // the catch below.
                val balance = summary.coinBalance ?: throw IllegalArgumentException("金币余额加载失败，请重试")
                // Negative balances are clamped to zero, so -300 is shown as "0金币" and blocks
                // exchanges.
                val coins = balance.toInt().coerceAtLeast(0)
                coinBalance = coins
                val balanceText = NumberFormatter.toIntString(coins)
                val styled = SpannableString(balanceText + "金币")
                // Both spans cover only the "金币" suffix after the number, shrinking it and giving
                // it the highlight color.
                styled.setSpan(RelativeSizeSpan(0.3409091f), balanceText.length, styled.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                styled.setSpan(
                    ForegroundColorSpan(requireContext().getColor(ColorRes.app_highlight)),
                    balanceText.length,
                    styled.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                binding.titleText.text = styled
                // Rounds down to a multiple of 1000: a balance of 23750 gives 23000, shown as 2.3
                // yuan at 10000 coins per yuan.
                val exchangeable = (coins / 1000) * 1000
                binding.subtitleText.text = "10000=1元  约可兑换${NumberFormatter.formatDecimal(exchangeable / 10000.0)}元"
            } catch (cancelled: CancellationException) {
                throw cancelled
            } catch (error: Exception) {
                activity.showDialog("加载失败", error.message ?: "请检查网络后重试")
            } finally {
                loading = false
                binding.refreshButton.isEnabled = true
                binding.btnSort.isEnabled = true
                // The exchange button stays disabled while an exchange is still running.
                binding.exchangeButton.isEnabled = !exchanging
            }
        }
        listController?.reload()
    }

    private fun loadRuleText(activity: MainActivity) {
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                val config = rewardCall { activity.quizApplication.rewardApi.rewardConfig() }
                // The result is stored only while the fragment is still attached. Blank text is
                // treated as missing.
                if (isAdded) coinRuleText = config.coinRuleText?.takeIf { it.isNotBlank() }
            } catch (ignored: Exception) {
                // The built-in rules are shown when the config cannot be loaded.
            }
        }
    }

    private fun showRules(rewardsMode: Boolean) {
        ViewHelpers.showInfoDialog(
            requireContext(),
            if (rewardsMode) "奖励规则" else "兑换规则",
            coinRuleText ?: DEFAULT_REWARD_RULES
        )
    }

    private fun showExchangeDialog(activity: MainActivity, binding: ListScreenBinding) {
        if (exchanging || loading) return
        // Without a loaded balance, this starts a reload and returns, so the user has to tap
        // exchange again once the balance has loaded.
        val balance = coinBalance ?: run {
            reload(binding)
            return
        }
        if (balance < 1000) {
            showMessage(activity, "无法兑换", "金币不足1000，暂时无法兑换。")
            return
        }
        // Pre-fills the largest allowed amount: a balance of 4750 gives 4000.
        val maxCoins = (balance / 1000) * 1000
        val input = com.google.android.material.textfield.TextInputEditText(requireContext()).apply {
            inputType = InputType.TYPE_CLASS_NUMBER
            hint = "输入兑换金币数（1000的整数倍）"
            setText(maxCoins.toString())
            // Places the cursor after the pre-filled number.
            setSelection(text?.length ?: 0)
        }
        val dialog = FormDialog(
            activity,
            viewLifecycleOwner,
            title = "金币兑换",
            message = "当前拥有 ${NumberFormatter.toIntString(balance)} 金币\n本次最多可兑换 ${NumberFormatter.toIntString(maxCoins)} 金币",
            confirm = "立即兑换"
        )
        dialog.addInputField(input, "兑换金币数（1000的整数倍）")
        input.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                updateExchangePreview(input, balance, dialog)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        // Called once here so the preview is correct before the user types anything.
        updateExchangePreview(input, balance, dialog)
        dialog.extraButton.text = "全部兑换"
        dialog.extraButton.visibility = android.view.View.VISIBLE
        dialog.extraButton.setOnClickListener { onExchangeAllClicked(binding, dialog, activity, it) }
        dialog.primaryButton.setOnClickListener {
            // Text that is not a number, or too large for an Int, parses as 0 and then fails the
            // minimum check.
            val coins = input.text?.toString()?.toIntOrNull() ?: 0
            // Rules are checked in order: 500 fails the minimum, 2500 fails the multiple-of-1000
            // rule, and 5000 against a balance of 4750 fails the balance check.
            val error = when {
                coins < 1000 -> "单次最低兑换1000金币"
                coins % 1000 != 0 -> "兑换金币须为1000的整数倍"
                coins > balance -> "金币余额不足"
                else -> null
            }
            if (error != null) {
                input.error = error
                // On an error the dialog stays open and the field shows the message.
                return@setOnClickListener
            }
            performExchange(binding, dialog, activity, ExchangeRequest(coins = coins))
        }
        dialog.show()
    }

    private fun onExchangeAllClicked(binding: ListScreenBinding, dialog: FormDialog, activity: MainActivity, view: android.view.View) {
        // Sends no amount at all, so the server decides how much is exchanged. None of the
        // client-side checks apply.
        performExchange(binding, dialog, activity, ExchangeRequest(all = true))
    }

    private fun performExchange(binding: ListScreenBinding, dialog: FormDialog, activity: MainActivity, request: ExchangeRequest) {
        if (exchanging) return
        // The flag is set and the dialog closed before the request starts, so repeated taps on
        // either dialog button cannot send a second exchange.
        exchanging = true
        binding.exchangeButton.isEnabled = false
        dialog.dismiss()
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                val response = rewardCall { activity.quizApplication.rewardApi.exchangeCoins(request) }
                // The signed-in user's progress is reloaded so other screens show the new balance.
                val userId = activity.quizApplication.sessionStore.load()?.userId
                // Progress is refreshed only when the session store holds a user id.
                userId?.let { activity.mainViewModel.refreshProgress() }
                val coins = response.coins ?: 0
                val amount = response.amount ?: 0.0
                showMessage(
                    activity,
                    "兑换成功",
                    "已兑换 ${NumberFormatter.toIntString(coins)} 金币，增加余额 ${NumberFormatter.formatDecimal(amount)} 元。"
                )
                // Refreshes the balance and the list. It is dropped if a load is already running.
                reload(binding)
            } catch (cancelled: CancellationException) {
                throw cancelled
            } catch (error: Exception) {
                showMessage(activity, "兑换失败", error.message ?: "请稍后重试")
            } finally {
                exchanging = false
                // The button is re-enabled only when no load is running. Otherwise reload's
                // finally block enables it when the load ends.
                binding.exchangeButton.isEnabled = !loading
            }
        }
    }

    private fun updateExchangePreview(input: com.google.android.material.textfield.TextInputEditText, balance: Int, dialog: FormDialog) {
        val value = input.text?.toString()?.toIntOrNull() ?: 0
        // Uses the same rules as the confirm button: 3000 against a balance of 4750 previews "¥
        // 0.3", while 2500 shows the invalid hint.
        val valid = value >= 1000 && value % 1000 == 0 && value <= balance
        dialog.setSummary(
            "预计增加余额",
            if (valid) "¥ ${NumberFormatter.formatDecimal(value / 10000.0)}" else "请输入有效金币数"
        )
    }

    private fun showMessage(activity: MainActivity, title: String, message: String) {
        // No alert is shown once the activity is finishing or destroyed.
        if (!activity.isFinishing && !activity.isDestroyed) {
            DialogHelper.showAlert(activity, title, message, "知道了", null, false) {}
        }
    }

    companion object {
        private const val ARG_MODE = "mode"
        private const val DEFAULT_REWARD_RULES =
            "1、金币通过观看/展示广告获得，仅对已核实的广告收益按平台分成比例发放。\n" +
            "2、1金币=0.0001元，10金币=0.001元，100金币=0.01元，1000金币=0.1元，10000金币=1元。\n" +
            "3、金币分成四舍五入取整，不足1金币的按1金币发放。\n" +
            "4、单次最低兑换1000金币（即0.1元）；全部兑换时，不足1000金币的部分留在账户内。\n" +
            "5、对违规发放的金币，平台将在核实后进行核减，金币余额可能为负数。"

        /**
         * The mode string is stored under ARG_MODE and read back in onCreate.
         */
        fun newInstance(mode: String): RewardFragment {
            return RewardFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_MODE, mode)
                }
            }
        }
    }
}
