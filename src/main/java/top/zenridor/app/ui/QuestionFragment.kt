/*
 * Shows one quiz question for a mode read from the fragment arguments. Outside "wrong" mode it
 * adds a chapter chip grid; in "wrong" mode it shows correct/incorrect counters instead. It also
 * shows a coin bar and an optional native ad card. onViewCreated builds the chips, registers
 * observers on the activity-scoped view model and asks it to load a question; every progress
 * update, and every questionLoaded event for this mode, rebuilds the question text and answer
 * buttons through renderQuestion. Clicking an answer submits through the view model, whose
 * callback may post a result dialog, and onResume posts it again while a submit is still pending.
 * The ad slot and the posted runnable live in fields and are released in onDestroyView.
 */
package top.zenridor.app.ui

import android.content.res.ColorStateList
import android.graphics.Typeface
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.GridLayout
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.core.view.OneShotPreDrawListener
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import app.ads.NativeAdSlot
import app.binding.ButtonBinding
import app.binding.NativeAdBinding
import binding.OptionItemBinding
import app.feedback.CoinFlyEffect
import app.feedback.CoinSoundPlayer
import app.invite.NumberFormatter
import app.invite.RewardFragment
import app.invite.WithdrawFragment
import app.belvezo.CaptchaGate
import app.belvezo.RewardVideoDialog
import app.quiz.Question
import app.quiz.UserProgress
import com.google.android.material.chip.Chip
import app.resources.ColorIds as ColorRes
import app.resources.LayoutIds
import app.resources.StringIds as StringResources
import top.zenridor.app.domain.Chapter

class QuestionFragment : Fragment(LayoutIds.fragmentQuestion) {

    companion object {
        /**
         * Stores the mode under "mode"; the getter below falls back to "judge" when the argument
         * is absent, and only "wrong" gets special handling in this class.
         */
        fun newInstance(mode: String): QuestionFragment {
            return QuestionFragment().apply {
                arguments = Bundle().apply {
                    putString("mode", mode)
                }
            }
        }
    }

    /**
     * Scoped to the activity, so every QuestionFragment in that activity shares one view model and
     * passes its mode string to tell its data apart.
     */
    private val viewModel: QuizViewModel by activityViewModels()
    /**
     * Casts on every access, so the fragment only works while attached to a MainActivity host.
     */
    private val mainActivity: MainActivity
        get() = requireActivity() as MainActivity
    private val mode: String
        get() = requireArguments().getString("mode") ?: "judge"

    /**
     * Created lazily by loadNativeAdIfNeeded; while non-null it also blocks a second slot from
     * being created.
     */
    private var nativeAd: NativeAdSlot? = null
    /**
     * Non-null while a result-dialog runnable is posted and has not yet run; scheduleAnswerResult
     * uses it to keep at most one post queued.
     */
    private var pendingRunnable: Runnable? = null

    /**
     * Rebuilds the question area from scratch each call: it clears old buttons, option rows and
     * the retry listener, then shows one of three things. These are an empty or failed message, a
     * two-option judge layout, or a lettered multi-choice layout. Both the progress observer and
     * the questionLoaded observer call it, so it must be safe to run repeatedly.
     */
    private fun renderQuestion(binding: NativeAdBinding, progress: UserProgress) {
        // Counters are refreshed only in wrong mode, the only mode where onViewCreated makes the
        // stats row visible.
        if (mode == "wrong") {
            binding.correctCountText.text = getString(StringResources.countFormat, progress.correct)
            binding.wrongCountText.text = getString(StringResources.countFormat, progress.incorrect)
        }

        val question = viewModel.getQuestion(mode)
        binding.answerButtons.removeAllViews()
        binding.questionOptions.removeAllViews()
        // Drops a retry listener left over from an earlier failed render, so tapping a real
        // question does nothing.
        binding.question.setOnClickListener(null)

        if (question == null) {
            // Failure wins over the empty messages, and only failure gets a tap-to-retry listener;
            // the reload it triggers comes back here through questionLoaded.
            binding.question.text = if (viewModel.isModeFailed(mode)) {
                getString(StringResources.loadFailedRetry)
            } else if (mode == "wrong") {
                getString(StringResources.noWrongQuestions)
            } else {
                getString(StringResources.noQuestions)
            }
            if (viewModel.isModeFailed(mode)) {
                binding.question.setOnClickListener {
                    viewModel.loadQuestion(mode)
                }
            }
            binding.questionOptions.isVisible = false
            // Centers the message in the container; the normal path below sets gravity again, so
            // this empty-state layout does not carry over to the next question.
            val params = binding.questionContainer.layoutParams as FrameLayout.LayoutParams
            params.gravity = Gravity.CENTER
            binding.questionContainer.layoutParams = params
            binding.question.gravity = Gravity.CENTER_HORIZONTAL
            return
        }

        binding.question.text = question.title
        // Two options means a true/false question answered by labelled buttons
        val isJudge = question.options.size == 2
        binding.questionOptions.isVisible = !isJudge

        // Each option becomes a text row prefixed with its letter; for example, index 2 gives "C.
        // " followed by the option text. The first row has a 24dp top margin and later rows have
        // 12dp.
        if (!isJudge) {
            question.options.forEachIndexed { index, option ->
                binding.questionOptions.addView(TextView(requireContext()).apply {
                    text = "${('A'.code + index).toChar()}.  $option"
                    textSize = 16f
                    setTextColor(ContextCompat.getColor(requireContext(), ColorRes.textPrimary))
                    layoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    ).apply {
                        topMargin = dpToPx(if (index == 0) 24 else 12)
                    }
                })
            }
        }

        val params = binding.questionContainer.layoutParams as FrameLayout.LayoutParams
        // Judge questions sit in the middle of the container, while multi-choice questions hang
        // from the top so the option list grows downward.
        params.gravity = if (isJudge) Gravity.CENTER else Gravity.CENTER_HORIZONTAL or Gravity.TOP
        binding.questionContainer.layoutParams = params
        binding.question.gravity = if (isJudge) {
            Gravity.CENTER_HORIZONTAL
        } else {
            Gravity.START
        }
        if (isJudge) {
            // Multi-line questions read better left-aligned
            OneShotPreDrawListener.add(binding.question) {
                binding.question.gravity = if (binding.question.lineCount > 1) {
                    Gravity.START
                } else {
                    Gravity.CENTER_HORIZONTAL
                }
            }
        }

        // Both layouts share one horizontal row; each button gets width 0 and weight 1, so the row
        // is split evenly among the options.
        binding.answerButtons.orientation = LinearLayout.HORIZONTAL
        val total = question.options.size
        if (isJudge) {
            question.options.forEachIndexed { index, option ->
                val optBinding = OptionItemBinding.inflate(
                    layoutInflater,
                    binding.answerButtons,
                    false
                )
                optBinding.optionBadge.isVisible = false
                // Spread the label's characters apart
                optBinding.text.text = option.chunked(1).joinToString("  ")
                optBinding.text.textSize = 18f
                optBinding.text.setTypeface(optBinding.text.typeface, Typeface.BOLD)
                optBinding.text.setTextColor(ContextCompat.getColor(requireContext(), ColorRes.primary))
                optBinding.text.gravity = Gravity.CENTER
                optBinding.container.gravity = Gravity.CENTER
                (optBinding.container.layoutParams as LinearLayout.LayoutParams).marginStart = 0
                optBinding.root.setPadding(
                    dpToPx(14),
                    optBinding.root.paddingTop,
                    dpToPx(14),
                    optBinding.root.paddingBottom
                )
                // The tag carries the option index; onOptionClicked casts it back to Int as the
                // submitted answer, so it must stay an Int.
                optBinding.root.tag = index
                optBinding.root.setOnClickListener {
                    onOptionClicked(progress, this, question, it)
                }
                binding.answerButtons.addView(optBinding.root, LinearLayout.LayoutParams(
                    0,
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    1f
                ).apply {
                    // Margins appear only between buttons. With two buttons, the first gets a 5dp
                    // end margin and the second a 5dp start margin, giving a 10dp gap and no
                    // margin at the outer edges.
                    val margin = dpToPx(5)
                    if (index > 0) marginStart = margin
                    if (index < total - 1) marginEnd = margin
                })
            }
            // Returning here keeps the lettered-button loop below from also running for judge
            // questions.
            return
        }

        // Buttons carry only the letter; four options give A, B, C and D, matching the prefixes of
        // the option rows above.
        question.options.forEachIndexed { index, _ ->
            val optBinding = ButtonBinding.inflate(
                layoutInflater,
                binding.answerButtons,
                false
            )
            optBinding.button.text = ('A' + index).toString()
            optBinding.root.tag = index
            optBinding.root.setOnClickListener {
                onOptionClicked(progress, this, question, it)
            }
            binding.answerButtons.addView(optBinding.root, LinearLayout.LayoutParams(
                0,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                1f
            ).apply {
                val margin = dpToPx(5)
                if (index > 0) marginStart = margin
                if (index < total - 1) marginEnd = margin
            })
        }
    }

    /**
     * Callers pass this as fragment. The progress argument is the one captured when the buttons
     * were rendered, so hasUser reflects the last render.
     */
    private fun onOptionClicked(
        progress: UserProgress,
        fragment: QuestionFragment,
        question: Question,
        view: View
    ) {
        // Without a user, answering opens the login page instead of submitting.
        if (!progress.hasUser) {
            fragment.mainActivity.showLoginPage()
            return
        }
        // The callback's nullable flag and nullable message are handled independently. A message
        // alone shows a toast and calls the captcha check without scheduling the result dialog. A
        // non-null flag alone schedules the dialog.
        fragment.viewModel.submitAnswer(
            fragment.mode,
            question,
            view.tag as Int
        ) { correct, message ->
            if (message != null) {
                Toast.makeText(fragment.context, message, Toast.LENGTH_SHORT).show()
                CaptchaGate.verifyCaptcha(fragment.mainActivity)
            }
            if (correct != null) {
                fragment.scheduleAnswerResult()
            }
        }
    }

    /**
     * Multiplies by display density and truncates; for example, 5dp at density 2.75 gives 13.75,
     * stored as 13px.
     */
    private fun Fragment.dpToPx(value: Int): Int {
        return (value * resources.displayMetrics.density).toInt()
    }

    /**
     * Posts the answer result dialog onto the current view's message queue instead of showing it
     * directly. Nothing is posted when the fragment is not added, has no view, or already has a
     * post waiting.
     */
    private fun QuestionFragment.scheduleAnswerResult() {
        val currentView = view
        if (!isAdded || currentView == null || pendingRunnable != null) {
            return
        }
        val fragment = this
        // The field is cleared first, so a later call can schedule again even when this run bails
        // out.
        pendingRunnable = Runnable {
            pendingRunnable = null
            // Conditions are checked again at run time, because the view may have been replaced
            // (compared by identity), the fragment paused, or the pending submit resolved since
            // posting.
            if (!fragment.isAdded ||
                fragment.view !== currentView ||
                !fragment.isResumed ||
                !fragment.viewModel.isSubmitPending
            ) {
                return@Runnable
            }
            val manager = fragment.parentFragmentManager
            // A dialog cannot be shown after state is saved; in that case this run skips, and
            // onResume schedules again if the submit is still pending.
            if (manager.isStateSaved || manager.isDestroyed) {
                return@Runnable
            }
            // The tag lookup prevents a second result dialog when one is already attached, for
            // example after onResume reschedules.
            if (manager.findFragmentByTag("answer_result") == null) {
                RewardVideoDialog().showNow(manager, "answer_result")
            }
        }.also { currentView.post(it) }
    }

    /**
     * Controls the coin bar. Its visibility is recomputed on every progress or config change, and
     * coin and balance text update from coinBar only while the bar is visible.
     */
    private fun QuestionFragment.bindCoinSection(binding: NativeAdBinding) {
        fun enabled(): Boolean {
            // Counts as enabled unless the config explicitly sets the flag to false; a missing
            // config or a null flag both count as enabled.
            return !(mainActivity.quizApplication.appConfig?.quizCoinFeedbackEnabled?.equals(false) ?: false)
        }

        // The bar is visible only outside wrong mode, with progress present, masterBound and
        // hasUser both true, and feedback enabled. Each visible update calls sendVisit, so
        // progress and config changes can each trigger one. A hidden bar resets the coin text to
        // "--".
        fun update(progress: UserProgress?) {
            binding.coinBar.isVisible = mode != "wrong" &&
                progress != null &&
                progress.masterBound &&
                progress.hasUser &&
                enabled()
            if (binding.coinBar.isVisible) {
                viewModel.sendVisit()
            } else {
                binding.coinCountText.text = "--"
            }
        }

        viewModel.progressLive.observe(viewLifecycleOwner) { update(it) }
        mainActivity.quizApplication.configLiveData.observe(viewLifecycleOwner) {
            update(viewModel.progressLive.value)
        }
        viewModel.coinBar.observe(viewLifecycleOwner) {
            // Emissions are ignored while the bar is hidden. The sound, the floating text and
            // resetCoinDelta happen only for a positive delta with feedback enabled; otherwise the
            // delta is left as it is.
            it?.takeIf { binding.coinBar.isVisible }?.let { state ->
                binding.coinCountText.text = NumberFormatter.toIntString(state.coins)
                binding.balanceText.text = "¥${NumberFormatter.formatDecimal(state.balance)}"
                if (state.coinDelta > 0 && enabled()) {
                    CoinSoundPlayer.playCoinSound(requireContext())
                    CoinFlyEffect.showFloatText(binding.coinChip, "+${state.coinDelta}")
                    viewModel.resetCoinDelta()
                }
            }
        }
        binding.coinChip.setOnClickListener {
            mainActivity.pushFragmentHidingNav(
                RewardFragment.newInstance("rewards"),
                "coin_rewards"
            )
        }
        binding.balanceChip.setOnClickListener {
            mainActivity.pushFragmentHidingNav(WithdrawFragment(), "withdraw")
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val binding = NativeAdBinding.bind(view)

        // The two sections are mutually exclusive: wrong mode shows counters, and every other mode
        // shows chapter chips.
        binding.chapterGrid.isVisible = mode != "wrong"
        binding.statsRow.isVisible = mode == "wrong"

        fun px(value: Int): Int {
            return value.toPixels()
        }

        if (mode != "wrong") {
            // Adds one chip per Chapter entry in declaration order; updateChipSelection relies on
            // each child's index matching its entry index.
            Chapter.entries.forEachIndexed { _, chapter ->
                binding.chapterGrid.addView(Chip(requireContext()).apply {
                    id = View.generateViewId()
                    text = chapter.label
                    isCheckable = true
                    // The initial check mark follows the chapter the view model holds for this
                    // mode.
                    isChecked = chapter == viewModel.getChapter(mode)
                    textAlignment = View.TEXT_ALIGNMENT_CENTER
                    checkedIcon = null
                    isChipIconVisible = false
                    textSize = 16f
                    chipCornerRadius = px(10).toFloat()
                    chipMinHeight = px(48).toFloat()
                    chipStrokeWidth = px(1).toFloat()
                    // Each color list has two states: the first entry applies when checked, the
                    // second when unchecked. Checked chips get a primary fill and stroke with
                    // surface-colored text.
                    chipBackgroundColor = ColorStateList(
                        arrayOf(
                            intArrayOf(android.R.attr.state_checked),
                            intArrayOf(-android.R.attr.state_checked)
                        ),
                        intArrayOf(
                            ContextCompat.getColor(requireContext(), ColorRes.primary),
                            ContextCompat.getColor(requireContext(), ColorRes.surface)
                        )
                    )
                    chipStrokeColor = ColorStateList(
                        arrayOf(
                            intArrayOf(android.R.attr.state_checked),
                            intArrayOf(-android.R.attr.state_checked)
                        ),
                        intArrayOf(
                            ContextCompat.getColor(requireContext(), ColorRes.primary),
                            ContextCompat.getColor(requireContext(), ColorRes.outline)
                        )
                    )
                    setTextColor(
                        ColorStateList(
                            arrayOf(
                                intArrayOf(android.R.attr.state_checked),
                                intArrayOf(-android.R.attr.state_checked)
                            ),
                            intArrayOf(
                                ContextCompat.getColor(requireContext(), ColorRes.surface),
                                ContextCompat.getColor(requireContext(), ColorRes.textPrimary)
                            )
                        )
                    )
                    chipStartPadding = px(8).toFloat()
                    chipEndPadding = px(8).toFloat()
                    textStartPadding = 0f
                    textEndPadding = 0f
                    setEnsureMinTouchTargetSize(true)
                    setOnClickListener {
                        // Without progress the level counts as 0, so any chapter with a required
                        // level above 0 is treated as locked.
                        val level = viewModel.progressLive.value?.level ?: 0
                        if (level < viewModel.getChapterLevel(chapter)) {
                            // The tag check stops repeated taps from opening a second lock dialog.
                            if (parentFragmentManager.findFragmentByTag("chapter_locked") == null) {
                                val source = IntArray(2)
                                binding.lockAnchor.getLocationOnScreen(source)

                                // Where the lock card points to; -1 means no ad target
                                var targetTop = -1
                                var targetLeft = 0
                                val adApp = mainActivity.quizApplication
                                // A target is set only when the lock-card ad scene is allowed. If
                                // the ad card is visible, its screen position is used. Otherwise
                                // the card's position is estimated: height = max(0.6 × (root width
                                // − 40dp), 120dp), top = root bottom − 12dp − height, left = root
                                // left + 20dp. For example, a 1080px root at density 3 gives
                                // max(576, 360) = 576px.
                                if (adApp.adManager.canShowScene("native_lock_card")) {
                                    if (binding.nativeAdCard.isVisible) {
                                        val target = IntArray(2)
                                        binding.nativeAdCard.getLocationOnScreen(target)
                                        targetTop = target[1]
                                        targetLeft = target[0]
                                    } else {
                                        val estimated = maxOf(
                                            ((binding.root.width - px(40)) * 0.6f).toInt(),
                                            px(120)
                                        )
                                        val target = IntArray(2)
                                        binding.root.getLocationOnScreen(target)
                                        targetTop = target[1] + binding.root.height - px(12) - estimated
                                        targetLeft = target[0] + px(20)
                                    }
                                }

                                // Passes the chapter label, the required level, the vertical
                                // screen center of lockAnchor, and the target coordinates computed
                                // above.
                                LevelLockDialogFragment.newInstance(
                                    chapter.label,
                                    viewModel.getChapterLevel(chapter),
                                    source[1] + binding.lockAnchor.height / 2,
                                    targetTop,
                                    targetLeft
                                ).showNow(parentFragmentManager, "chapter_locked")
                            }
                        } else {
                            viewModel.selectChapter(mode, chapter)
                        }
                        // Runs after both branches. A checkable chip toggles itself when clicked,
                        // so this restores every chip to the view model's chapter; for example, it
                        // unchecks a locked chip that was just tapped.
                        updateChipSelection(binding)
                    }
                    // Width 0 with column weight 1 makes the chips in each grid row share its
                    // width evenly.
                    layoutParams = GridLayout.LayoutParams().apply {
                        width = 0
                        height = GridLayout.LayoutParams.WRAP_CONTENT
                        columnSpec = GridLayout.spec(
                            GridLayout.UNDEFINED,
                            1f
                        )
                        setMargins(
                            px(4),
                            px(5),
                            px(4),
                            px(5)
                        )
                    }
                })
            }
        }

        // Progress changes and questionLoaded events both re-render. questionLoaded is ignored for
        // other modes and while there is no progress value yet.
        viewModel.progressLive.observe(viewLifecycleOwner) {
            renderQuestion(binding, it)
        }

        viewModel.questionLoaded.observe(viewLifecycleOwner) {
            if (it == mode) {
                renderQuestion(binding, viewModel.progressLive.value ?: return@observe)
            }
        }

        bindCoinSection(binding)
        // Requests a question for this mode; the result comes back through the questionLoaded
        // observer above.
        viewModel.loadQuestion(mode)

        // Creates at most one slot per view. It returns early when a slot exists or the scene is
        // not allowed. If createNativeAd returns null, nothing is stored, so a later config
        // emission can try again.
        fun loadNativeAdIfNeeded() {
            if (nativeAd != null || !mainActivity.quizApplication.adManager.canShowScene("native_home_card")) {
                return
            }
            val slot = mainActivity.quizApplication.adManager.createNativeAd("native_home_card") ?: return
            nativeAd = slot
            fun attachAd() {
                // The card is sized as width = root width − 40dp and height = max(0.6 × width,
                // 120dp), the same formula as the lock-card estimate.
                val width = binding.root.width - dpToPx(40)
                slot.attach(
                    binding.nativeAdCard,
                    width,
                    maxOf((width * 0.6f).toInt(), dpToPx(120))
                )
            }
            // Attaches immediately only when the root is laid out with no layout pending;
            // otherwise its width could be 0 or stale.
            if (binding.root.isLaidOut && !binding.root.isLayoutRequested) {
                attachAd()
            } else {
                // Wait for the first layout so the card width is known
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
                        // The listener removes itself before attaching, so the ad is attached only
                        // once.
                        v.removeOnLayoutChangeListener(this)
                        attachAd()
                    }
                })
            }
        }

        loadNativeAdIfNeeded()
        // Config emissions can turn the ad on (creating a slot if none exists) or off (destroying
        // the slot, clearing the field and hiding the card).
        mainActivity.quizApplication.configLiveData.observe(viewLifecycleOwner) {
            if (mainActivity.quizApplication.adManager.canShowScene("native_home_card")) {
                loadNativeAdIfNeeded()
            } else {
                nativeAd?.destroy()
                nativeAd = null
                binding.nativeAdCard.isVisible = false
            }
        }
    }

    /**
     * Same density conversion as dpToPx, written as an Int receiver extension for the chip
     * builder.
     */
    private fun Int.toPixels(): Int {
        return (this * resources.displayMetrics.density).toInt()
    }

    /**
     * Matches each grid child to Chapter.entries by index, so the grid must contain exactly the
     * chips added in onViewCreated.
     */
    private fun QuestionFragment.updateChipSelection(binding: NativeAdBinding) {
        for (index in 0 until binding.chapterGrid.childCount) {
            (binding.chapterGrid.getChildAt(index) as Chip).isChecked =
                Chapter.entries[index] == viewModel.getChapter(mode)
        }
    }

    /**
     * Becoming visible again through show/hide sends a visit, separate from the visits sent by
     * coin bar updates.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            viewModel.sendVisit()
        }
    }

    override fun onResume() {
        super.onResume()
        nativeAd?.resumeAd()
        // Reposts a result dialog that was skipped while the fragment was paused or its state was
        // saved.
        if (viewModel.isSubmitPending) {
            scheduleAnswerResult()
        }
    }

    /**
     * The ad is paused before super.onPause, mirroring onResume, which resumes it after
     * super.onResume.
     */
    override fun onPause() {
        nativeAd?.pauseAd()
        super.onPause()
    }

    override fun onDestroyView() {
        // The posted runnable and the ad slot are both tied to this view instance, so both are
        // removed before the view is destroyed.
        pendingRunnable?.let { view?.removeCallbacks(it) }
        pendingRunnable = null
        nativeAd?.destroy()
        nativeAd = null
        super.onDestroyView()
    }
}
