/*
 * Stores three tasks, opens the main screen and its search, and sets the query text straight on
 * the search field, then waits for the results to follow. The screen's texts serve as each
 * assertion message, so a failure reports what was shown.
 */
package com.obnelor.reflog.features.search

import android.widget.EditText
import com.obnelor.reflog.R
import com.obnelor.reflog.testing.*
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** J12: search from the timeline's toolbar finds the two matching items, and a query with no match shows the empty result. */
@RunWith(RobolectricTestRunner::class)
class SearchTest {

    @Test
    fun aSearchFindsTheMatchingItemsAndShowsTheEmptyResult() {
        // This title has "milk" in lower case and the next has "Milk", so finding both shows the
        // match ignores case.
        storeTask("Buy oat milk", null)
        storeTask("Milk the goat", null)
        storeTask("Call the plumber", null)
        val activity = startMain().get()
        assertTrue(screenTexts(activity).toString(), clickInWindows("Search"))
        assertTrue(waitUntil { windowViews().any { it.id == R.id.search_edit_text } })
        // last picks the most recent search field when more than one window holds one.
        fun query(text: String) = windowViews().filterIsInstance<EditText>().last { it.id == R.id.search_edit_text }.setText(text)

        query("milk")
        assertTrue(screenTexts(activity).toString(), waitUntil { shows(activity, "Buy oat milk") && shows(activity, "Milk the goat") })
        assertFalse(shows(activity, "Call the plumber"))
        query("zebra")
        // Also waits for "Buy oat milk" to vanish, so leftover results from the first query cannot
        // satisfy the check.
        assertTrue(screenTexts(activity).toString(), waitUntil { !shows(activity, "Buy oat milk") && shows(activity, "No results") })
    }
}
