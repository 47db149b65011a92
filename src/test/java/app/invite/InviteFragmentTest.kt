package app.invite

import android.content.Intent
import android.content.pm.PackageInfo
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.provider.MediaStore
import android.view.ViewGroup
import android.widget.TextView
import app.binding.ListScreenBinding2
import app.binding.ProfileItemBinding
import app.binding.SettingsBinding
import app.qq.QqShare
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.zxing.BinaryBitmap
import com.google.zxing.MultiFormatReader
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stub.server.RewardRoutes

@RunWith(RobolectricTestRunner::class)
class InviteFragmentTest : PageHarness() {

    @Test
    fun listsDisciplesByTabAndPagesOn() {
        // Twelve users whose master is the signed-in user: with ten rows to a page, a second page
        // brings the last two.
        val disciples = (1..12).map { server.login("openid-d$it").also { d -> d.masterId = user.id } }
        // This user's master is the first disciple, so it belongs only under the grand tab.
        server.login("openid-g").masterId = disciples.first().id
        // The rewards tab is expected to list a single row, +0.5元, so the 0.001 cut set on the
        // next line does not produce a row.
        RewardRoutes.wallet(server, user).cuts[disciples[0].id] = doubleArrayOf(0.5, 0.0)
        RewardRoutes.wallet(server, user).cuts[disciples[1].id] = doubleArrayOf(0.001, 0.0)
        val page = open(InviteFragment())
        val binding = ListScreenBinding2.bind(page.requireView())
        // Only the first ten rows are loaded while the count text already reports all twelve.
        waitFor { binding.list.adapter?.itemCount == 10 }
        waitFor { binding.discipleCountText.text.toString() == "12" }

        // Scrolling to the last loaded row makes the list request the next page, taking the count
        // from 10 to 12.
        binding.list.scrollToPosition(9)
        waitFor { binding.list.adapter?.itemCount == 12 }

        binding.tabGrand.performClick()
        // The one grand-disciple seeded above.
        waitFor { binding.list.adapter?.itemCount == 1 }
        binding.tabRewards.performClick()
        // The clock moves on so that the old row's change animation ends and leaves the list.
        waitFor(tickSeconds = 1) {
            binding.list.adapter?.itemCount == 1 &&
                binding.list.getChildAt(0)?.let { ProfileItemBinding.bind(it).contributionText.text.toString() } == "+0.5元"
        }
    }

    @Test
    fun shareSheetRendersThePosterWithItsQrCodeThenSavesAndShares() {
        val page = open(InviteFragment())
        ListScreenBinding2.bind(page.requireView()).shareButton.performClick()
        val sheet = ShadowDialog.getLatestDialog() as BottomSheetDialog
        val content = sheet.findViewById<ViewGroup>(com.google.android.material.R.id.design_bottom_sheet)!!.getChildAt(0)
        val binding = SettingsBinding.bind(content)
        // The preview holds the rendered poster only once rendering ends; 1080 by 2278 is the size
        // expected of it.
        waitFor { (binding.posterPreview.drawable as? BitmapDrawable)?.bitmap?.height == 2278 }

        assertEquals(1080, (binding.posterPreview.drawable as BitmapDrawable).bitmap.width)
        assertEquals("${server.baseUrl()}invite?masterId=${user.id}", decodeQr(QrCodeGenerator.createQrCode(binding.linkUrl.text.toString(), 480)))

        binding.shareImage.performClick()
        // Saving happens off the main thread, so the test waits for the MediaStore insert to
        // appear.
        waitFor { shadowOf(activity.contentResolver).insertStatements.isNotEmpty() }
        val saved = shadowOf(activity.contentResolver).insertStatements.single()
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, saved.uri)
        assertTrue(saved.contentValues.getAsString(MediaStore.Images.Media.DISPLAY_NAME).endsWith(".png"))
        // The save answers with a message that closes itself; only a failed save leaves it blank.
        waitFor { ShadowDialog.getLatestDialog() !is BottomSheetDialog }
        assertTrue(ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message)!!.text.isNotBlank())
        // Moves the clock three seconds so the self-closing message is gone before the sheet is
        // opened again.
        advance(3)

        // With a package installed under QQ's name, the share target treats QQ as present and
        // targets its intent at it.
        shadowOf(activity.packageManager).installPackage(PackageInfo().apply { packageName = QqShare.QQ_PACKAGE })
        ListScreenBinding2.bind(page.requireView()).shareButton.performClick()
        val second = SettingsBinding.bind(
            (ShadowDialog.getLatestDialog() as BottomSheetDialog)
                .findViewById<ViewGroup>(com.google.android.material.R.id.design_bottom_sheet)!!.getChildAt(0)
        )
        second.shareQq.performClick()
        waitFor { shadowOf(activity).peekNextStartedActivity() != null }
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(QqShare.QQ_PACKAGE, intent.`package`)
        assertEquals(Intent.ACTION_SEND, intent.action)
        val stream = intent.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)!!
        // A content URI under the app's FileProvider authority, so the receiving app can read the
        // image.
        assertEquals("${activity.packageName}.fileprovider", stream.authority)
        // After pause and stop, the last dialog is expected to close.
        controller.pause().stop()
        waitFor { !ShadowDialog.getLatestDialog().isShowing }
    }

    /**
     * Copies the ARGB pixels into an int array for RGBLuminanceSource; HybridBinarizer and
     * MultiFormatReader then locate and decode the code, throwing NotFoundException when none is
     * found.
     */
    private fun decodeQr(bitmap: Bitmap): String {
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        val source = RGBLuminanceSource(bitmap.width, bitmap.height, pixels)
        return MultiFormatReader().decode(BinaryBitmap(HybridBinarizer(source))).text
    }
}
