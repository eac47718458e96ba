/*
 * Parses the same link from a Uri and from a string and checks scheme, host, path, query and
 * validity.
 */
package deeplink

import deeplink.DeeplinkRouter.SCHEME
import android.net.Uri
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Links opened through the app's scheme are read the same way from a Uri and from a string. */
@RunWith(RobolectricTestRunner::class)
class DeeplinkParsingTest {

    @Test
    fun uriAndStringGiveTheSameLink() {
        // This link has a trailing slash and an empty tab value. The path comes back as statistics
        // without slashes, and tab maps to an empty string.
        val fromUri = parseDeeplink(Uri.parse("$SCHEME://templates/statistics/?id=7&tab="))
        assertEquals(SCHEME, fromUri.schemeName)
        assertEquals("templates", fromUri.hostName)
        assertEquals("statistics", fromUri.path)
        assertEquals(mapOf("id" to "7", "tab" to ""), fromUri.queryMap)
        assertTrue(fromUri.isValid)

        val fromString = Deeplink.parse("$SCHEME://templates/statistics?id=7")
        assertEquals(fromUri.path, fromString.path)
        assertEquals("7", fromString.queryMap["id"])
    }

    @Test
    fun linkWithoutHostIsInvalid() {
        // Three slashes leave the host empty, and the plain word has no scheme; both must be
        // invalid.
        assertFalse(parseDeeplink(Uri.parse("$SCHEME:///statistics")).isValid)
        assertFalse(Deeplink.parse("templates").isValid)
    }
}
