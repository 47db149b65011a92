/*
 * Drives a WeChat login round trip under Robolectric and checks what AuthFlow resumes with.
 * login() waits on AuthFlow, sends the request, then creates WXEntryActivity from the intent that
 * was started; the tests vary only WXApiStandIn.authErrCode, which is reset after each.
 */
package wechat

import android.os.Looper
import app.errorreport.ApiConfig
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.WXApiStandIn
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import top.zenridor.app.wxapi.WXEntryActivity

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class) // QuizApplication is not in the build yet
class WeChatAuthTest {
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun userAllowsAgain() {
        // The error code is shared through the class, so a test that changes it would otherwise
        // leak it into the next.
        WXApiStandIn.authErrCode = BaseResp.ErrCode.ERR_OK
    }

    /** requestLogin → WeChat (stand-in) → WXEntryActivity → the outcome AuthFlow resumes with, and the sent state. */
    private fun login(): Pair<AuthFlow.AuthOutcome, String> = runBlocking {
        // UNDISPATCHED runs awaitAuth at once, up to its first suspension; otherwise runBlocking
        // would start it only at outcome.await(), after the answer had been delivered.
        val outcome = async(start = CoroutineStart.UNDISPATCHED) { AuthFlow.awaitAuth() }
        val (sent, state) = WeChatShare(app, ApiConfig.appId).requestLogin()
        assertTrue(sent)
        // Runs what is queued on the main looper before the started activity is read.
        shadowOf(Looper.getMainLooper()).idle()
        val answer = shadowOf(app).nextStartedActivity
        assertEquals(WXEntryActivity::class.java.name, answer.component?.className)
        Robolectric.buildActivity(WXEntryActivity::class.java, answer).create()
        outcome.await() to state
    }

    @Test
    fun loginAnswerResumesAuthFlowWithCodeAndState() {
        val (outcome, state) = login()
        // A cast, not a check: any other outcome throws and fails the test.
        outcome as AuthFlow.AuthOutcome.Success
        assertEquals(state, outcome.state)
        assertTrue(outcome.code.isNotBlank())
    }

    @Test
    fun cancelledLoginGivesCancelled() {
        WXApiStandIn.authErrCode = BaseResp.ErrCode.ERR_USER_CANCEL
        assertEquals(AuthFlow.AuthOutcome.Cancelled, login().first)
    }
}
