/*
 * Checks that PendingInviteStore takes a master id from an invite deep link or from pasted text.
 * Malformed ids, such as ones containing a space or '!', are refused, and so is a link with
 * another scheme. A refusal returns false and leaves the previously captured id in place, while
 * clear() empties the store.
 */
package top.zenridor.app.data

import android.net.Uri
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class) // QuizApplication is not in the build yet
class PendingInviteStoreTest {
    private val store = PendingInviteStore(RuntimeEnvironment.getApplication())

    @Test
    fun deepLinkIsCapturedAndMalformedOneKeepsIt() {
        assertTrue(store.capture(Uri.parse("xiaoyoudati://invite?masterId=ab_12-C")))
        assertEquals("ab_12-C", store.masterId())
        // %20 decodes to a space, so this id is refused; the next link is refused for its https
        // scheme even though its id looks well formed.
        assertFalse(store.capture(Uri.parse("xiaoyoudati://invite?masterId=a%20b")))
        assertFalse(store.capture(Uri.parse("https://invite?masterId=zz")))
        assertEquals("ab_12-C", store.masterId())
    }

    @Test
    fun pastedCodeOrLinkIsCaptured() {
        // The surrounding spaces and the 邀请码： label are dropped, leaving only the code.
        assertTrue(store.captureText(" 邀请码：U42 "))
        assertEquals("U42", store.masterId())
        assertTrue(store.captureText("xiaoyoudati://invite?masterId=L7"))
        assertEquals("L7", store.masterId())
        assertFalse(store.captureText("xiaoyoudati://invite?masterId=bad!"))
        assertFalse(store.captureText("邀请码:not valid"))
        assertEquals("L7", store.masterId())
        // After clear(), masterId() returns null.
        store.clear()
        assertEquals(null, store.masterId())
    }
}
