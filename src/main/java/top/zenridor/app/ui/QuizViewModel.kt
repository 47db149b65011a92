/*
 * Keeps the quiz state shared by MainActivity's tabs and publishes it through LiveData. Loads,
 * submits and claims run in viewModelScope. Each rethrows CancellationException and passes other
 * failures to onFailure, which turns an account-banned HTTP error into bannedMessage. Progress
 * always goes out through publishProgress, which also hands it to the ad manager. Questions come
 * from QuizApi when a session is stored and from the local repository otherwise. questionLoaded
 * names the mode whose question changed, and fragments then read it with getQuestion and
 * isModeFailed.
 */
package top.zenridor.app.ui

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.quiz.Question
import app.quiz.UserProgress
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch
import retrofit2.HttpException
import top.zenridor.app.QuizApplication
import top.zenridor.app.data.quiz.RewardClaimRequest
import top.zenridor.app.data.quiz.SubmitRequest
import top.zenridor.app.data.quiz.toDomain
import top.zenridor.app.data.toAccountBannedOrNull
import top.zenridor.app.domain.Chapter
import top.zenridor.app.domain.QuestionType

/**
 * The one view model of MainActivity, shared by its tabs: progress, the current question of each
 * mode ("judge", "choice", "wrong"), the pending answer result and the coin bar. A signed-in user
 * is served by QuizApi; without a session the bundled question bank is shown.
 */
class QuizViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * coins and balance come from the reward API; coinDelta is the coin gain since the previous
     * bar, and 0 when not tracked.
     */
    data class CoinBarState(val coins: Int, val balance: Double, val coinDelta: Int)

    private val app get() = getApplication<QuizApplication>()

    private val mutableProgress = MutableLiveData<UserProgress>()
    val progressLive: LiveData<UserProgress> = mutableProgress

    /**
     * Carries the mode whose entry in questions was just replaced, after a success and after a
     * failure alike.
     */
    private val mutableQuestionLoaded = MutableLiveData<String>()
    val questionLoaded: LiveData<String> = mutableQuestionLoaded

    /**
     * Null until the first coin load, and again after reset.
     */
    private val mutableCoinBar = MutableLiveData<CoinBarState?>()
    val coinBar: LiveData<CoinBarState?> = mutableCoinBar

    /** The ban notice the server sent with ACCOUNT_BANNED; MainActivity shows the ban page. */
    private val mutableBanned = MutableLiveData<String?>()
    val bannedMessage: LiveData<String?> = mutableBanned

    /**
     * Current question per mode; null means nothing to show, and isModeFailed tells a failed load
     * apart from an empty bank.
     */
    private val questions = mutableMapOf<String, Question?>()
    private val failedModes = mutableSetOf<String>()
    /**
     * Chosen chapter per mode; a mode never set falls back to the first Chapter entry.
     */
    private val chapters = mutableMapOf<String, Chapter>()
    /**
     * Correctness of the last accepted submit, kept until clearPending or reset; null means no
     * submit is pending.
     */
    private var pendingCorrect: Boolean? = null
    /**
     * Holds "userId:date" of the last visit sent, so sendVisit skips a repeat for the same user on
     * the same day.
     */
    private var lastVisitDay: String? = null

    val isSubmitPending: Boolean get() = pendingCorrect != null

    init {
        // Starts from local progress at once; refreshProgress then replaces it from the server
        // when a session exists.
        mutableProgress.value = localProgress()
        refreshProgress()
    }

    private fun localProgress(): UserProgress = app.localQuizRepository.progress()

    fun getQuestion(mode: String): Question? = questions[mode]

    fun isModeFailed(mode: String): Boolean = mode in failedModes

    fun getChapter(mode: String): Chapter = chapters[mode] ?: Chapter.entries.first()

    fun selectChapter(mode: String, chapter: Chapter) {
        chapters[mode] = chapter
        loadQuestion(mode)
    }

    /** Server levels first, then the config's, then the chapter's own. */
    fun getChapterLevel(chapter: Chapter): Int =
        progressLive.value?.chapterLevels?.get(chapter)
            ?: app.appConfig?.chapterLevels?.get(chapter.name)
            ?: chapter.requiredLevel

    /**
     * The ban state lasts until a later successful refreshProgress or a reset clears it.
     */
    fun isBlocked(): Boolean = mutableBanned.value != null

    fun loadQuestion(mode: String) {
        viewModelScope.launch {
            val question = try {
                // Without a stored session, the first matching question of the bundled bank is
                // used.
                if (app.sessionStore.load() == null) {
                    localQuestion(mode)
                } else {
                    // Other modes must name a QuestionType ("judge" becomes JUDGE). An unknown
                    // mode makes valueOf throw, and the catch below treats that as a failed load.
                    val type = if (mode == "wrong") null else QuestionType.valueOf(mode.uppercase(Locale.ROOT))
                    val chapter = if (mode == "wrong") null else getChapter(mode)
                    // The wrong-answer book sends no type or chapter and passes "wrong" as the
                    // third argument; a response without a question stores null.
                    app.quizApi.next(type, chapter, mode.takeIf { it == "wrong" }).question?.toDomain()
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                // A failed load marks the mode failed and clears its question before notifying, so
                // the tab sees the failure rather than a stale question.
                onFailure(e)
                failedModes += mode
                questions[mode] = null
                mutableQuestionLoaded.value = mode
                return@launch
            }
            // Success clears an earlier failure mark, even when the question is null.
            failedModes -= mode
            questions[mode] = question
            mutableQuestionLoaded.value = mode
        }
    }

    private fun localQuestion(mode: String): Question? {
        val repository = app.localQuizRepository
        // The local wrong book offers only its first question, or null when it is empty.
        if (mode == "wrong") return repository.wrongQuestions().firstOrNull()
        val type = QuestionType.valueOf(mode.uppercase(Locale.ROOT))
        return repository.questions(type, getChapter(mode)).firstOrNull()
    }

    /**
     * callback(correct, message): correct is the answer's correctness, or null when nothing was
     * recorded; message is shown to the user and leads to the captcha check.
     */
    fun submitAnswer(
        mode: String,
        question: Question,
        selected: Int,
        callback: (correct: Boolean?, message: String?) -> Unit,
    ) {
        val progress = progressLive.value
        // An answer counts as a review in the wrong mode, or when the question is already among
        // the solved or wrong ids; the flag goes to the server with the answer.
        val review = mode == "wrong" || progress?.solvedIds?.contains(question.id) == true ||
            progress?.wrongIds?.contains(question.id) == true
        viewModelScope.launch {
            val response = try {
                app.quizApi.submit(SubmitRequest(question.id, selected, review))
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                // A ban is handled by the ban page, so the callback runs only for other failures,
                // with correct null.
                if (!onFailure(e)) callback(null, "提交失败，请检查网络后重试")
                return@launch
            }
            // When a captcha is required nothing is recorded: correct stays null, no progress is
            // published and no next question is loaded.
            if (response.captchaRequired) {
                callback(null, "请先完成安全验证")
                return@launch
            }
            response.progress?.let { publishProgress(it.toDomain(app.sessionStore.load())) }
            // A missing correct value counts as wrong, here and in the callback.
            pendingCorrect = response.correct == true
            callback(response.correct == true, null)
            // The next question of the same mode loads after the callback, replacing the answered
            // one.
            loadQuestion(mode)
        }
    }

    fun isPendingCorrect(): Boolean = pendingCorrect == true

    fun clearPending() {
        pendingCorrect = null
    }

    /** A level-up video is offered once the server marks the user eligible. */
    fun isLevelRewardEligible(): Boolean = progressLive.value?.let { it.isWechat && it.levelRewardEligible } == true

    /** Reloads the coin bar after an answer; the gain shows as coinDelta. */
    fun showCoinFeedback(isCorrect: Boolean) {
        // Only a correct answer reloads the coins; a wrong one leaves the bar unchanged.
        if (isCorrect) loadCoins(trackDelta = true)
    }

    fun resetCoinDelta() {
        // Keeps the totals and zeroes only the delta; with no bar yet it stays null.
        mutableCoinBar.value = mutableCoinBar.value?.copy(coinDelta = 0)
    }

    private fun loadCoins(trackDelta: Boolean) {
        // The coin bar is loaded only for a WeChat user with masterBound set; for anyone else
        // nothing happens.
        if (progressLive.value?.let { it.isWechat && it.masterBound } != true) return
        viewModelScope.launch {
            try {
                val summary = app.rewardApi.coinSummary()
                val balance = app.rewardApi.withdrawSummary().balance ?: 0.0
                val coins = summary.coinBalance ?: 0
                val before = mutableCoinBar.value?.coins
                // Example: 120 coins before and 150 now gives a delta of 30. A drop is clamped to
                // 0, and a first load with no earlier bar or an untracked reload also gives 0.
                val delta = if (trackDelta && before != null) (coins - before).coerceAtLeast(0) else 0
                mutableCoinBar.value = CoinBarState(coins, balance, delta)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                onFailure(e)
            }
        }
    }

    /** Sends at most one visit a day; the answer updates the active days. */
    fun sendVisit() {
        val user = app.sessionStore.load() ?: return
        // The day is the device's local date in yyyy-MM-dd form.
        val today = SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(Date())
        // The key is stored before the request, so a failed visit is not retried the same day for
        // that user.
        if (lastVisitDay == "${user.userId}:$today") return
        lastVisitDay = "${user.userId}:$today"
        viewModelScope.launch {
            try {
                // A response without activeDays leaves progress as it is; otherwise only
                // activeDays is replaced in the current progress.
                val days = app.quizApi.visit(app.buildVisitRequest()).activeDays ?: return@launch
                progressLive.value?.let { publishProgress(it.copy(activeDays = days)) }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                onFailure(e)
            }
        }
    }

    fun claimReward(idempotencyKey: String, onResult: (message: String) -> Unit) {
        viewModelScope.launch {
            val message = try {
                val result = app.quizApi.claimReward(RewardClaimRequest(idempotencyKey))
                when {
                    // Checked in order: granted first, then duplicate, then the server's reason or
                    // a fallback text.
                    result.granted == true -> result.level?.let { "奖励已到账，答题等级提升至 $it 级" } ?: "奖励已到账"
                    result.duplicate == true -> "该奖励已领取"
                    else -> result.reason ?: "奖励领取失败，请稍后重试"
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                onFailure(e)
                "奖励领取失败，请检查网络后重试"
            }
            // onResult runs on every outcome, including failure; progress is reloaded afterwards,
            // so a granted level reaches progressLive.
            onResult(message)
            refreshProgress()
        }
    }

    /** Reloads progress (and the coin bar) for the current session. */
    fun refreshProgress() {
        // Without a session the local progress is published at once, and no coin or ban state
        // changes.
        val user = app.sessionStore.load()
        if (user == null) {
            publishProgress(localProgress())
            return
        }
        viewModelScope.launch {
            try {
                publishProgress(app.quizApi.progress().toDomain(app.sessionStore.load()))
                // A successful server load clears any earlier ban message.
                mutableBanned.value = null
                // Coins load only after the new progress is published, because loadCoins reads
                // isWechat and masterBound from it.
                loadCoins(trackDelta = false)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                onFailure(e)
            }
        }
    }

    /** Forgets everything of the last user after logout or account deletion. */
    fun reset() {
        questions.clear()
        failedModes.clear()
        pendingCorrect = null
        lastVisitDay = null
        mutableCoinBar.value = null
        mutableBanned.value = null
        refreshProgress()
        // All three modes reload for the session stored now, from the server or the local bank.
        listOf("judge", "choice", "wrong").forEach { loadQuestion(it) }
    }

    private fun publishProgress(progress: UserProgress) {
        mutableProgress.value = progress
        // Every progress change also goes to the ad manager.
        app.adManager.setProgress(progress)
    }

    /** Returns true when the failure was a ban, which is published for the ban page. */
    private fun onFailure(error: Exception): Boolean {
        // Only an HttpException that converts to an account ban counts; any other error returns
        // false and leaves bannedMessage unchanged.
        val banned = (error as? HttpException)?.toAccountBannedOrNull() ?: return false
        mutableBanned.value = banned.bannedMessage
        return true
    }
}
