/*
 * Opens the customer-service dialog in MainActivity and waits until its QR image turns visible
 * while the text view stays hidden and the primary button is enabled. It then taps that button and
 * waits for a dialog whose system message shows the SERVICE_QR_SAVED string.
 */
package app.belvezo

import android.view.View
import app.ads.StandInApp
import android.widget.ImageView
import android.widget.TextView
import app.resources.StringIds
import app.resources.ViewIds
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import top.zenridor.app.ui.MainActivity

@RunWith(RobolectricTestRunner::class)
class ServiceQrDialogTest {
    private val env = StandInApp()

    @After
    fun stop() = env.stop()

    @Test
    fun serviceQrCodeLoadsFromTheConfiguredAddressAndSavesToTheGallery() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.showServiceDialog()
        val dialog = activity.supportFragmentManager.findFragmentByTag("service_dialog") as ServiceQrDialog
        val window = dialog.dialog!!
        val qrImage = window.findViewById<ImageView>(ViewIds.cardImage)!!
        // The image arrives after network work off the main thread, so visibility is the only sign
        // that loading finished.
        env.waitFor("QR code shown") { qrImage.visibility == View.VISIBLE }
        assertEquals(View.GONE, window.findViewById<View>(ViewIds.contentText)!!.visibility)
        assertTrue(window.findViewById<View>(ViewIds.primaryButton)!!.isEnabled)
        window.findViewById<View>(ViewIds.primaryButton)!!.performClick()
        val saved = activity.getString(StringIds.SERVICE_QR_SAVED)
        // The latest dialog may still be the QR dialog at first; the ?. chain keeps the check
        // false until a dialog with a message view shows the saved text.
        env.waitFor("saved notice") { ShadowDialog.getLatestDialog()?.findViewById<TextView>(android.R.id.message)?.text == saved }
    }
}
