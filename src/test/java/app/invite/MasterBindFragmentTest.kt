package app.invite

import android.content.ClipData
import android.content.ClipboardManager
import android.widget.EditText
import androidx.core.view.isVisible
import app.binding.ItemDetailBinding
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import top.zenridor.app.QuizApplication

@RunWith(RobolectricTestRunner::class)
class MasterBindFragmentTest : PageHarness() {

    @Test
    fun bindsThePastedInviteCodeFromTheProfileDetailPage() {
        val master = server.login("openid-master")
        val app = RuntimeEnvironment.getApplication() as QuizApplication
        app.getSystemService(ClipboardManager::class.java)!!.setPrimaryClip(ClipData.newPlainText("invite", "邀请码：${master.id}"))
        val page = open(MasterBindFragment())
        val binding = ItemDetailBinding.bind(page.requireView())
        waitFor { binding.btnBindMaster.isVisible }

        binding.btnBindMaster.performClick()
        val dialog = dialogWith("绑定师父")
        click(dialog, "粘贴邀请码")
        // Pasting keeps only the id from the clipboard text "邀请码：<id>" and puts it in the dialog's
        // single field.
        assertEquals(master.id, views<EditText>(dialog.window!!.decorView).single().text.toString())
        click(dialog, "绑定")
        dialogWith("绑定成功")
        assertEquals(master.id, user.masterId)
        assertEquals(null, app.pendingInviteStore.masterId())
        waitFor { !binding.btnBindMaster.isVisible && master.nickname in binding.masterInfo.nameText.text }
    }
}
