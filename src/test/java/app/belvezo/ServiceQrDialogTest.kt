package app.belvezo

import android.view.View
import app.ads.StandInApp
import android.widget.ImageView
import app.resources.ViewIds
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import top.zenridor.app.ui.MainActivity

@RunWith(RobolectricTestRunner::class)
class ServiceQrDialogTest {
    private val env = StandInApp()

    @After
    fun stop() = env.stop()

    @Test
    fun serviceQrCodeLoadsFromTheConfiguredAddress() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.showServiceDialog()
        val dialog = activity.supportFragmentManager.findFragmentByTag("service_dialog") as ServiceQrDialog
        val window = dialog.dialog!!
        val qrImage = window.findViewById<ImageView>(ViewIds.cardImage)!!
        env.waitFor("QR code shown") { qrImage.visibility == View.VISIBLE }
        assertEquals(View.GONE, window.findViewById<View>(ViewIds.contentText)!!.visibility)
        assertTrue(window.findViewById<View>(ViewIds.primaryButton)!!.isEnabled)
    }
}
