package app.invite

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import app.binding.ContentScreenBinding
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stub.server.RewardRoutes
import stub.server.StubServer
import java.io.ByteArrayOutputStream

@RunWith(RobolectricTestRunner::class)
class SubsidyFragmentTest : PageHarness() {

    @Test
    fun submitsTheFourScreenshotsAfterTheCountdown() {
        user.coinRewards.add(StubServer.obj("type", "video", "coins", 30000, "time", System.currentTimeMillis()))
        val page = open(SubsidyFragment())
        val b = ContentScreenBinding.bind(page.requireView())
        waitFor { b.brand0.text.toString() == "品牌一" }

        b.brand0.performClick()
        b.typeGame.performClick()
        b.tier8.performClick()
        // A small, valid JPEG, so the page can decode every picked image.
        val jpeg = ByteArrayOutputStream().also {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it)
        }.toByteArray()
        listOf(b.frameOne, b.frameTwo, b.frameThree, b.frameFour).forEachIndexed { i, frame ->
            val uri = Uri.parse("content://screenshots/$i")
            // The shadow resolver returns these bytes for the URI that the picker result hands
            // back.
            shadowOf(activity.contentResolver).registerInputStreamSupplier(uri) { jpeg.inputStream() }
            frame.performClick()
            val request = shadowOf(activity).nextStartedActivityForResult
            assertEquals(Intent.ACTION_GET_CONTENT, request.intent.action)
            // Delivers the picker result straight to the activity, as if the user had chosen that
            // file.
            shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(uri))
            waitFor { listOf(b.iconOne, b.iconTwo, b.iconThree, b.iconFour)[i].visibility == View.VISIBLE }
        }

        b.submitButton.performClick()
        val confirm = dialogWith("确认提交（10秒）")
        // The label counts down from ten seconds; moving the clock eleven seconds on leaves the
        // plain "确认提交" label that the click looks for.
        advance(11)
        click(confirm, "确认提交")
        dialogWith("提交成功")
        val record = RewardRoutes.wallet(server, user).subsidies.single()
        // brand0, typeGame and tier8 are expected to arrive as 品牌一, "game" and 8.0, with the
        // record pending.
        assertEquals(listOf("品牌一", "game", 8.0, "pending"), listOf(record["brand"], record["appType"], record["rewardAmount"], record["status"]))

        b.tabRecords.performClick()
        waitFor { b.list.adapter?.itemCount == 1 }
    }
}
