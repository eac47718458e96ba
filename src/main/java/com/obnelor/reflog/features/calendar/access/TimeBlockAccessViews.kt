/*
 * Compose pieces and a stored flag for the time-block page's calendar states. A tappable card asks
 * for calendar access, a banner maps each calendar sync error to a message, and a flag in shared
 * preferences records whether the add-a-time-block hint was dismissed. The cards only draw and
 * report taps, and the caller decides when each one shows.
 */
package com.obnelor.reflog.features.calendar.access

import android.content.Context
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.obnelor.reflog.R
import com.obnelor.reflog.ReflogApp

/** The time-block page's prompt to grant calendar access; a tap asks for it. */
@Composable
fun CalendarAccessPrompt(text: String, onClick: () -> Unit) {
    // The clickable modifier comes after the padding, so the tap area is the card itself and not
    // its outer margin.
    Card(modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 4.dp).clickable(onClick = onClick)) {
        Text(text, modifier = Modifier.padding(12.dp), style = MaterialTheme.typography.bodyMedium)
    }
}

/** Tells why the calendar's events are missing from the day. */
@Composable
fun CalendarInfoBanner(info: CalendarSyncError) {
    // The when has no else branch, so adding a CalendarSyncError value fails to compile until that
    // value gets a message here.
    val text = when (info) {
        CalendarSyncError.PERMISSION_OFF -> R.string.timeblock_calendar_permission_off
        CalendarSyncError.CALENDAR_GONE -> R.string.timeblock_calendar_gone
        CalendarSyncError.SYNC_FAILED -> R.string.timeblock_calendar_sync_failed
    }
    Card(modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 4.dp)) {
        Column(modifier = Modifier.padding(12.dp)) {
            Text(stringResource(text), style = MaterialTheme.typography.bodyMedium)
        }
    }
}

/** The hint row that offers to add a time block; it stays away once dismissed. */
object TimeBlockGhost {
    private const val PREFS = "timeblock_ghost"
    private const val KEY_DISMISSED = "dismissed"

    /**
     * The preferences are fetched from the app instance on every call, so the object itself holds
     * no state.
     */
    private fun prefs() = ReflogApp.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    /**
     * A missing key reads as false, so the hint stays visible until dismissTimeBlockGhost has run
     * once.
     */
    fun isVisible(): Boolean = !prefs().getBoolean(KEY_DISMISSED, false)

    fun dismissTimeBlockGhost() {
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // an isVisible call right after already returns false.
        prefs().edit().putBoolean(KEY_DISMISSED, true).apply()
    }
}
