package app.invite

import android.widget.EditText
import app.binding.ListScreenBinding
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stub.server.StubServer

@RunWith(RobolectricTestRunner::class)
class RewardFragmentTest : PageHarness() {

    @Test
    fun listsTheCoinLedgerAndExchangesWholeThousands() {
        user.coinBalance = 12345
        listOf(45, 12000, 300).forEach {
            user.coinRewards.add(0, StubServer.obj("type", "video", "coins", it, "time", System.currentTimeMillis()))
        }
        val page = open(RewardFragment.newInstance("rewards"))
        val binding = ListScreenBinding.bind(page.requireView())
        waitFor { binding.list.adapter?.itemCount == 3 && binding.titleText.text.toString() == "12345金币" }

        binding.exchangeButton.performClick()
        val dialog = dialogWith("立即兑换")
        // The dialog is prefilled with the balance rounded down to whole thousands: 12345 gives
        // 12000.
        assertEquals("12000", views<EditText>(dialog.window!!.decorView).single().text.toString())
        click(dialog, "立即兑换")
        dialogWith("兑换成功")
        // Exchanging 12000 leaves 345 coins and adds 1.2 to the cash balance, so each 1000 coins
        // count as 0.1.
        assertEquals(345L, user.coinBalance)
        assertEquals(1.2, user.balance, 1e-9)
        waitFor { binding.titleText.text.toString() == "345金币" }
    }
}
