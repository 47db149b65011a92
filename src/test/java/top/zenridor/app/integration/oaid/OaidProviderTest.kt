package top.zenridor.app.integration.oaid

import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class) // QuizApplication is not in the build yet
class OaidProviderTest {
    @Test
    fun noOaidWithoutMsaCertificate() = runBlocking {
        // No MSA certificate ships with the app, so the certificate check refuses and no id is handed out.
        assertNull(OaidProvider(RuntimeEnvironment.getApplication()).oaid())
    }
}
