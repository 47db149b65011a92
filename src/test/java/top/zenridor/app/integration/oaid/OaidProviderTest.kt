package top.zenridor.app.integration.oaid

import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class) // QuizApplication is not in the build yet
class OaidProviderTest {
    @Test
    fun deviceOaidReachesOaid() = runBlocking {
        val app = RuntimeEnvironment.getApplication()
        val oaid = OaidProvider(app).oaid()
        assertTrue(oaid != null && oaid.any { it != '0' })
        // The device keeps its id: a new provider gets the same one.
        assertEquals(oaid, OaidProvider(app).oaid())
    }
}
