/*
 * Runs three integration checks against a StubServer whose base URL each test publishes through
 * the quiz.baseUrl system property and clears afterwards. The error reporter must upload a logged
 * error and then delete its local copy. The legal config store must read the app config when the
 * legal-config route answers 404. The version service must report an update only after the
 * server's latest version is raised. Robolectric's plain Application backs the SessionStore and
 * every service.
 */
package top.zenridor.app.data

import android.app.Application
import app.errorreport.ApiConfig
import app.errorreport.ErrorReporter
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import stub.server.StubServer
import top.zenridor.app.data.quiz.PublicLegalConfigStore
import top.zenridor.app.data.version.VersionServiceFactory

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class) // QuizApplication is not in the build yet
class BackendTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    /**
     * JUnit builds a new instance for each test, so each test gets its own started server, which
     * stop() shuts down.
     */
    private val server = StubServer().start()
    private val sessions = SessionStore(app)

    @Before
    fun pointAtStandIn() {
        // Points the app's base-URL setting at this test's server; the @After step clears it
        // again.
        System.setProperty("quiz.baseUrl", server.baseUrl())
    }

    @After
    fun stop() {
        server.stop()
        System.clearProperty("quiz.baseUrl")
    }

    @Test
    fun errorReportIsUploadedAndItsLocalCopyRemoved() {
        val reporter = ErrorReporter(app, ApiConfig, sessions)
        reporter.install()
        reporter.logError("Checkout", "price missing")
        val dir = File(app.filesDir, "error_reports")
        val deadline = System.currentTimeMillis() + 5_000
        // The upload happens in the background, so this polls for up to 5 s until the server holds
        // a report and error_reports is empty. On timeout the asserts below fail, and first()
        // throws if nothing arrived.
        while ((server.errorReports.isEmpty() || !dir.list().isNullOrEmpty()) && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
        }
        val report = server.errorReports.first()
        assertEquals("price missing", report.get("message").asString)
        assertEquals("error", report.get("errorType").asString)
        assertTrue(dir.list().isNullOrEmpty())
    }

    @Test
    fun legalConfigFallsBackToTheOlderPathOn404() = runBlocking {
        server.appConfig.addProperty("privacyDialogText", "请阅读隐私政策")
        // With this route removed, refresh must take privacyDialogText from the app config
        // instead.
        server.remove("GET", "app/public/legal-config")
        val config = PublicLegalConfigStore(app).refresh()
        assertEquals("请阅读隐私政策", config?.privacyDialogText)
        // A second, fresh store already holds the same config, so refresh keeps the result beyond
        // the instance that fetched it.
        assertEquals(config, PublicLegalConfigStore(app).current.value)
    }

    @Test
    fun versionCheckReportsANewerVersion() = runBlocking {
        val api = VersionServiceFactory.create(ApiConfig, sessions)
        // With the server's default latest version this client version has no update; after the
        // server's version is raised, the same call reports hasUpdate and the new version string.
        assertEquals(false, api.latest("2026.11.20").hasUpdate)
        server.latestVersion = "2026.12.3"
        val latest = api.latest("2026.11.20")
        assertTrue(latest.hasUpdate)
        assertEquals("2026.12.3", latest.version)
    }
}
