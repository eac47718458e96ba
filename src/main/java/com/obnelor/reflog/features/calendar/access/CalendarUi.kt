/*
 * Provides a Compose row for locked calendar content and the labels shown in calendar rows.
 * LockedRowContent lays out a lock icon, the given text and an unlock hint in one clickable row
 * that calls onUnlock on tap. The two extensions build localized summary strings from
 * CalendarDaySummary and HiddenCalendarsSummary.
 */
package com.obnelor.reflog.features.calendar.access

import android.content.Context
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.obnelor.reflog.R
import com.obnelor.reflog.utils.DateFormatter

const val FUTURE_DAY_ROW = "future_day_row"
const val HIDDEN_CALENDARS_TODAY = "hidden_calendars_today"

@Composable
fun LockedRowContent(
    text: String,
    modifier: Modifier = Modifier,
    onUnlock: () -> Unit,
) {
    val colors = MaterialTheme.colorScheme
    Row(
        modifier = modifier
            .fillMaxWidth()
            .clickable(role = Role.Button, onClick = onUnlock)
            .padding(horizontal = 16.dp, vertical = 10.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The icon is decorative, with a null description, since the text carries the meaning.
        Icon(
            imageVector = Icons.Default.Lock,
            contentDescription = null,
            modifier = Modifier.size(14.dp),
            tint = colors.onSurfaceVariant,
        )
        // The weight makes the text take the leftover width, so the unlock hint keeps its full
        // size, and long text is ellipsized after two lines.
        Text(
            text = text,
            modifier = Modifier.weight(1f),
            color = colors.onSurfaceVariant,
            overflow = TextOverflow.Ellipsis,
            maxLines = 2,
            style = MaterialTheme.typography.bodyMedium,
        )
        Text(
            text = stringResource(R.string.device_calendar_device_lock_unlock_hint),
            color = colors.primary,
            fontWeight = FontWeight.Medium,
            style = MaterialTheme.typography.bodyMedium,
        )
    }
}

/**
 * With count 1 it uses the single-event string, and otherwise the multiple string with the count.
 * With no start, only that text is returned. For example, count 3 with a start and an end gives
 * "text · start – end", while count 1 drops the end.
 */
fun CalendarDaySummary.formatFutureDayLabel(context: Context, formatter: DateFormatter): String {
    val countText = if (count == 1) {
        context.getString(R.string.device_calendar_future_day_label_single)
    } else {
        context.getString(R.string.device_calendar_future_day_label_multiple, count)
    }

    val startLabel = start ?: return countText
    val endLabel = end
    // A time range is only shown for several events with a known end
    if (count == 1 || endLabel == null) {
        return "" + countText + " · " + formatter.formatTime(startLabel)
    }

    return "" + countText + " · " + formatter.formatTime(startLabel) + " – " + formatter.formatTime(endLabel)
}

/**
 * Shows at most two names plus a remainder. For example, five names give the first two joined and
 * an "and more" string with 3, while one or two names are shown plainly. The count, not the list
 * size, picks the singular or plural summary.
 */
fun HiddenCalendarsSummary.formatHiddenCalendarsSummary(context: Context): String {
    val firstTwo = calendarNames.take(2).joinToString(", ")
    val extra = calendarNames.size - 2

    val calendarsList = if (extra > 0) {
        context.getString(R.string.device_calendar_hidden_calendars_and_more, firstTwo, extra)
    } else {
        firstTwo
    }

    return if (count == 1) {
        context.getString(R.string.device_calendar_hidden_calendars_summary_today, calendarsList)
    } else {
        context.getString(R.string.device_calendar_hidden_calendars_summary_today_multiple, count, calendarsList)
    }
}
