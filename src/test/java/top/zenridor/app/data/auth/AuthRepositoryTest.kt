/*
 * Drives AuthRepositoryImpl, built from the same parts the app uses, against a StubServer. The
 * quiz.mockMode property chooses between a mock login and a real WeChat code flow. The tests check
 * that a login saves the session and that later QuizService calls carry its token. They also cover
 * the three-day block after an account is deleted, a login refused for a banned account, and the
 * progress the server returns after answers are submitted. Consent is agreed before each test, and
 * the tracker and repository read it through lambdas on every call.
 */
package top.zenridor.app.data.auth

import android.app.Application
import android.os.Looper
import app.conversion.GdtConversionTracker
import app.errorreport.ApiConfig
import app.quiz.AccountBlockedException
import app.quiz.AuthUser
import app.quiz.BannedException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import shumei.ShumeiFingerprint
import stub.server.StubServer
import top.zenridor.app.data.LocalQuizRepository
import top.zenridor.app.data.PrivacyConsent
import top.zenridor.app.data.SessionStore
import top.zenridor.app.data.quiz.QuizServiceFactory
import top.zenridor.app.data.quiz.SubmitRequest
import top.zenridor.app.data.quiz.toDomain
import top.zenridor.app.domain.Chapter
import top.zenridor.app.domain.QuestionType
import top.zenridor.app.integration.oaid.OaidProvider
import top.zenridor.app.wxapi.WXEntryActivity
import wechat.WeChatShare

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class) // QuizApplication is not in the build yet
class AuthRepositoryTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private val server = StubServer().start()
    private val sessions = SessionStore(app)
    private val consent = PrivacyConsent(app)

    // Joined as QuizApplication.authRepository joins them.
    private val repo by lazy {
        // isConsentGranted is a lambda, so it reads the current consent each time it is called
        // rather than once at construction.
        val gdt = GdtConversionTracker(context = app, isConsentGranted = { consent.isAgreed() }, onError = {})
        // Because repo is lazy, this runs on its first use, after setUp has already set
        // quiz.baseUrl and quiz.mockMode for this test.
        AuthRepositoryImpl(
            ApiConfig, sessions, LocalQuizRepository(app, sessions), WeChatShare(app, ApiConfig.appId),
            AuthServiceFactory.create(ApiConfig, sessions), OaidProvider(app), ShumeiFingerprint(app), gdt,
            { null }, {}, {}, { consent.isAgreed() }, { null },
        )
    }

    @Before
    fun setUp() {
        System.setProperty("quiz.baseUrl", server.baseUrl())
        // With mockMode on, loginWeChat completes without the WeChat activity round trip, and the
        // server records the user's openId as mock; weChatLogin switches it off.
        System.setProperty("quiz.mockMode", "true")
        consent.agree()
    }

    @After
    fun tearDown() {
        server.stop()
        System.clearProperty("quiz.baseUrl")
        System.clearProperty("quiz.mockMode")
    }

    private fun assertSessionCarriesToken(user: AuthUser) = runBlocking {
        assertEquals(user, sessions.load())
        // A fresh QuizService can resolve the user only from the token in the saved session, so a
        // matching userId shows that the token is sent.
        val progress = QuizServiceFactory.create(ApiConfig, sessions).progress()
        assertEquals(user.userId, progress.user?.userId)
    }

    @Test
    fun mockLoginSavesTheSessionAndLaterCallsCarryItsToken() {
        val user = runBlocking { repo.loginWeChat() }.getOrThrow()
        assertEquals("mock", server.user(user.userId).openId)
        assertSessionCarriesToken(user)
    }

    /** A real-mode login: WeChat (stand-in) answers by starting WXEntryActivity, which hands the code to AuthFlow. */
    private fun weChatLogin(): Result<AuthUser> = runBlocking {
        // In real mode, loginWeChat waits until WXEntryActivity delivers a code.
        System.setProperty("quiz.mockMode", "false")
        // The login runs on IO so that this thread stays free to idle the main looper and launch
        // the activities the login starts; blocking on the login here would leave those activities
        // unlaunched.
        val login = async(Dispatchers.IO) { repo.loginWeChat() }
        while (!login.isCompleted) {
            shadowOf(Looper.getMainLooper()).idle()
            // Each activity the login starts is built as WXEntryActivity from its intent, whatever
            // component that intent names.
            shadowOf(app).nextStartedActivity?.let { Robolectric.buildActivity(WXEntryActivity::class.java, it).create() }
            Thread.sleep(10)
        }
        login.await()
    }

    @Test
    fun weChatCodeLoginSavesTheSessionAndLaterCallsCarryItsToken() {
        val user = weChatLogin().getOrThrow()
        // A code login stores an openId beginning with wx_, unlike the mock login's openId.
        assertTrue(server.user(user.userId).openId.startsWith("wx_"))
        assertSessionCarriesToken(user)
    }

    @Test
    fun deletedAccountIsBlockedFromLoggingInForThreeDays() = runBlocking {
        val user = weChatLogin().getOrThrow()
        // Deleting the account removes both the server user and the local session, and the next
        // login then fails with AccountBlockedException showing 3 remaining days.
        assertTrue(repo.deleteAccount().isSuccess)
        assertNull(server.user(user.userId))
        assertNull(sessions.load())
        assertEquals(3, (repo.loginWeChat().exceptionOrNull() as AccountBlockedException).remainingDays)
    }

    @Test
    fun bannedAccountLoginFailsWithBannedException() = runBlocking {
        val user = repo.loginWeChat().getOrThrow()
        // Logging out first makes the next call a fresh login, which the server then refuses
        // because of the ban.
        repo.logout()
        server.ban(user.userId, "账号违规已被封禁")
        val error = repo.loginWeChat().exceptionOrNull()
        assertEquals("账号违规已被封禁", (error as BannedException).bannedMessage)
        // A refused login leaves no session saved.
        assertNull(sessions.load())
    }

    @Test
    fun answeringAFetchedQuestionUpdatesProgress() = runBlocking {
        val user = repo.loginWeChat().getOrThrow()
        val api = QuizServiceFactory.create(ApiConfig, sessions)
        val question = api.next(QuestionType.JUDGE, Chapter.CHAPTER_1).question!!.toDomain()
        // 1 - answer flips a judge answer between 0 and 1 (e.g. 1 becomes 0), so this first
        // submission is wrong and the question lands in wrongIds.
        val wrong = api.submit(SubmitRequest(question.id, 1 - question.answer, false))
        assertEquals(false, wrong.correct)
        assertEquals(setOf(question.id), wrong.progress!!.toDomain(user).wrongIds)
        val right = api.submit(SubmitRequest(question.id, question.answer, true)).progress!!.toDomain(user)
        // The counts stay at 0 correct and 1 incorrect because only the first attempt counts,
        // while the right retry adds the question to solvedIds and clears wrongIds.
        assertEquals(listOf(0, 1), listOf(right.correct, right.incorrect))
        assertEquals(setOf(question.id), right.solvedIds)
        assertEquals(2, right.chapterLevels[Chapter.CHAPTER_2])
        assertTrue(right.wrongIds.isEmpty())
        // The solved question is not served again.
        assertTrue(api.next(QuestionType.JUDGE, Chapter.CHAPTER_1).question!!.id != question.id)
    }
}
