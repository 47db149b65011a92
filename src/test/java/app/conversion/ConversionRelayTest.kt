package app.conversion

import android.content.Context
import android.os.Looper
import app.ads.StandInApp
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ConversionRelayTest {
    private val env = StandInApp()

    @After
    fun stop() = env.stop()

    @Test
    fun gdtAndKuaishouEventsAreRelayedAndAcknowledged() {
        val prefs = env.app.getSharedPreferences("kuaishou_conversion", Context.MODE_PRIVATE)
        env.waitFor("installation id") { prefs.getString("installation_id", null) != null }
        val installation = prefs.getString("installation_id", null)!!
        // A real WeChat login turns GDT reporting on.
        env.app.gdtConversionTracker.initSdk()
        val purchase = env.server.ads.queue("gdt", installation, "purchase", 6.0)
        // The relay started at consent, found reporting off and retries 5 s later.
        env.app.gdtEventUploader.reportEvents()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        env.waitFor("GDT events acknowledged") { env.server.ads.acked.count { it.startsWith("gdt:") } == 2 }
        assertTrue("gdt:$installation:$purchase" in env.server.ads.acked)

        // The config started the Kuaishou monitor: activation, then the user's register event.
        env.waitFor("Kuaishou register acknowledged") { env.server.ads.acked.any { it.startsWith("kuaishou:$installation:") } }
        assertEquals(setOf(installation), env.server.ads.kuaishouActivated)
    }
}
