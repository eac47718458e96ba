/*
 * Renders the calendar-access nudges: a shared dismissible card, a locked "unlock" banner, a row
 * for calendar sync errors, a time-picker section and a standalone connect card. TimePickerSection
 * decides what to show by running computeAccessState on the IO dispatcher. That function checks
 * the connection state, the timeline's upcoming days and hint eligibility, and picks between an
 * other-day banner, a Connect hint or nothing. Inside this file the name CalendarAccessState is an
 * import alias for CalendarAccessState2, so the connection-state enum has to be written out with
 * its full package name. Each card reports its surface to CalendarNudgeTracker when it enters
 * composition.
 */
package com.obnelor.reflog.features.calendar.access

import android.content.Context
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.outlined.Warning
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import com.obnelor.reflog.R.drawable as DrawableIds
import com.obnelor.reflog.R.string as ResourceIds
import com.obnelor.reflog.features.calendar.access.CalendarAccessState2 as CalendarAccessState
import com.obnelor.reflog.data.db.repository.NoteRepositoryImpl
import com.obnelor.reflog.features.timeline.repository.TimelineRepository
import com.obnelor.reflog.utils.DateFormatter
import com.obnelor.reflog.utils.withIO
import java.time.LocalDate

internal const val timePickerOtherDay = "time_picker_other_day"

/**
 * Shared accent-marker card for the low-intensity access surfaces: a small icon, the main text
 * with an optional tappable call to action below it, and a dismiss button. Reports the surface
 * once when it is first shown.
 */
@Composable
internal fun AccessCard(
    surface: String,
    icon: Painter,
    text: String,
    secondaryText: String?,
    onCta: () -> Unit,
    onDismiss: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Keyed on surface, so recompositions do not report again; the effect runs when the card
    // enters composition and again only if a different surface string is passed.
    LaunchedEffect(surface) {
        CalendarNudgeTracker.trackSurfaceShown(surface)
    }

    val colors = MaterialTheme.colorScheme
    val typography = MaterialTheme.typography

    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(start = 16.dp, top = 6.dp, bottom = 6.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.Top,
    ) {
        Icon(
            painter = icon,
            contentDescription = null,
            modifier = Modifier
                .padding(top = 4.dp)
                .size(16.dp),
            tint = colors.onSurfaceVariant
        )
        // weight(1f) gives the text column all leftover width, which keeps the dismiss button
        // pinned at the row's end.
        Column(
            modifier = Modifier
                .weight(1f)
                .padding(top = 4.dp),
            verticalArrangement = Arrangement.spacedBy(4.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                text = text,
                color = colors.onSurfaceVariant,
                style = typography.bodyMedium
            )
            // With no secondary text there is no tappable element, so onCta can never fire; the
            // status row for CALENDAR_GONE relies on this.
            if (secondaryText != null) {
                Text(
                    text = secondaryText,
                    modifier = Modifier.clickable(role = Role.Button, onClick = onCta),
                    color = colors.primary,
                    fontWeight = FontWeight.SemiBold,
                    style = typography.bodyMedium,
                )
            }
        }

        IconButton(onClick = onDismiss) {
            Icon(
                imageVector = Icons.Default.Close,
                contentDescription = stringResource(ResourceIds.dismiss),
                modifier = Modifier.size(16.dp),
                tint = colors.onSurfaceVariant
            )
        }
    }
}

/**
 * Quiet accent-marker banner for an upsell that is already locked (other-day counts).
 * Tapping anywhere on it calls [onUnlock].
 */
@Composable
private fun UnlockBanner(
    text: String,
    modifier: Modifier,
    onUnlock: () -> Unit,
) {
    val typography = MaterialTheme.typography
    val colors = MaterialTheme.colorScheme
    // Resolved outside buildAnnotatedString because stringResource is composable and cannot be
    // called inside that builder lambda.
    val unlockText = stringResource(ResourceIds.unlock)

    // clickable is applied before padding, so the padded area is part of the tap target too.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .clickable(role = Role.Button, onClick = onUnlock)
            .padding(horizontal = 16.dp, vertical = 10.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(
            imageVector = Icons.Default.Lock,
            contentDescription = null,
            modifier = Modifier.size(14.dp),
            tint = colors.onSurfaceVariant
        )
        Text(
            text = buildAnnotatedString {
                append(text)
                // Joins the caller's text and the unlock word with a spaced middle dot.
                append(" \u00b7 ")
                // Only the unlock word takes the primary colour and SemiBold; the rest keeps
                // onSurfaceVariant.
                withStyle(SpanStyle(color = colors.primary, fontWeight = FontWeight.SemiBold)) {
                    append(unlockText)
                }
            },
            color = colors.onSurfaceVariant,
            style = typography.bodyMedium,
        )
    }
}

/**
 * Maps a sync error to a title and an optional action label, then shows them in AccessCard under
 * surface "status_row". Dismissing the row calls CalendarAccess.dismissBrokenState.
 */
@Composable
public fun AccessStatusRow(
    state: CalendarSyncError,
    modifier: Modifier = Modifier,
) {
    val context = LocalContext.current
    // The when is exhaustive over the three errors. CALENDAR_GONE pairs with null, so its card
    // shows no call to action.
    val (titleRes, subtitleRes) = when (state) {
        CalendarSyncError.PERMISSION_OFF -> ResourceIds.calendar_permission_off to ResourceIds.calendar_permission_off_action
        CalendarSyncError.CALENDAR_GONE -> ResourceIds.calendar_gone to null
        CalendarSyncError.SYNC_FAILED -> ResourceIds.calendar_sync_failed to ResourceIds.calendar_sync_failed_action
    }

    AccessCard(
        surface = "status_row",
        icon = rememberVectorPainter(Icons.Outlined.Warning),
        text = stringResource(titleRes),
        secondaryText = subtitleRes?.let { stringResource(it) },
        onCta = { handleStateAction(state, context) },
        onDismiss = CalendarAccess::dismissBrokenState,
        modifier = modifier,
    )
}

/**
 * Runs the recovery step for an error. CALENDAR_GONE does nothing here, and it is never reached
 * from AccessStatusRow because that row shows no action for it.
 */
private fun handleStateAction(state: CalendarSyncError, context: Context) {
    when (state) {
        CalendarSyncError.PERMISSION_OFF -> CalendarAccess.openAppSettings(context)
        CalendarSyncError.CALENDAR_GONE -> Unit
        CalendarSyncError.SYNC_FAILED -> CalendarAccess.refreshCalendarSyncIfGranted()
    }
}

/**
 * Compact ghost section for the time picker. Only one of these renders, so they never stack:
 *  - a quiet "N events on this day" banner when the selected date is in the future and has
 *    upcoming events,
 *  - a one-line Connect-calendar hint for eligible users (dismissible),
 *  - nothing at all otherwise.
 */
@Composable
internal fun TimePickerSection(
    date: LocalDate?,
    onConnect: () -> Unit,
    onUnlock: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The value itself is never read. It exists only as a produceState key, so each dismissal
    // restarts the computation.
    var dismissCount by remember { mutableIntStateOf(0) }
    // Recomputed whenever the date changes or the hint is dismissed.
    val state by produceState<CalendarAccessState?>(null, date, dismissCount) {
        // produceState keeps the last value while the producer restarts, so the old state stays
        // visible until the new result arrives. It starts as null, so nothing renders before the
        // first result.
        value = withIO { computeAccessState(date) }
    }

    // state is a delegated property, so it cannot be smart-cast, and the branches below cast it
    // explicitly.
    when (state) {
        is CalendarAccessState.OtherDay -> {
            val context = LocalContext.current
            // A null date gives an empty label. computeAccessState only returns OtherDay for a
            // non-null date, though.
            val dateLabel = date?.let { DateFormatter.getInstance().formatLongMonthDay(it) }.orEmpty()
            val otherDay = state as CalendarAccessState.OtherDay
            // A count of exactly 1 uses the singular string. Any other count, for example 3, uses
            // the plural string, which takes both the count and the date label.
            val countText = if (otherDay.count == 1) {
                stringResource(ResourceIds.calendar_other_day_single, dateLabel)
            } else {
                stringResource(ResourceIds.calendar_other_day_multiple, otherDay.count, dateLabel)
            }
            UnlockBanner(
                text = countText,
                modifier = modifier,
                onUnlock = onUnlock,
            )
        }

        is CalendarAccessState.Connect -> {
            // Dismissing first records the hint through onTimePickerShown, then bumps
            // dismissCount. The rerun of computeAccessState then consults shouldShowTimePickerHint
            // again and may return null, which hides the section.
            AccessCard(
                surface = "time_picker",
                icon = painterResource(DrawableIds.ic_calendar),
                text = stringResource(
                    if ((state as CalendarAccessState.Connect).isFree) ResourceIds.calendar_connect_free else ResourceIds.calendar_connect
                ),
                secondaryText = stringResource(ResourceIds.calendar_connect_action),
                onCta = onConnect,
                onDismiss = {
                    CalendarAccess.onTimePickerShown()
                    dismissCount += 1
                },
                modifier = modifier,
            )
        }

        // Covers both the initial loading phase and the case where no nudge applies.
        null -> Unit
    }
}

/**
 * Bordered, tinted ghost card with a calendar icon and a connect prompt; the whole box calls
 * onConnect, and a close button sits in the top-right corner. It reports surface "timeblock_ghost"
 * when it enters composition.
 */
@Composable
public fun ConnectCalendarCard(
    onConnect: () -> Unit,
    onDismiss: () -> Unit,
    modifier: Modifier = Modifier
) {
    // The Unit key means the surface is reported once each time the card enters composition, not
    // on recomposition.
    LaunchedEffect(Unit) {
        CalendarNudgeTracker.trackSurfaceShown("timeblock_ghost")
    }

    val typography = MaterialTheme.typography
    val colors = MaterialTheme.colorScheme
    val shape = RoundedCornerShape(6.dp)
    // Modifier order matters: the background and the border are drawn with the same 6dp rounded
    // shape, and clickable comes after them, so the tap area covers the full box.
    Box(
        modifier = modifier
            .background(colors.onSurfaceVariant.copy(alpha = 0.06f), shape)
            .border(BorderStroke(1.dp, colors.onSurfaceVariant.copy(alpha = 0.4f)), shape)
            .clickable(role = Role.Button, onClick = onConnect)
    ) {
        Row(
            modifier = Modifier
                .fillMaxSize()
                .padding(start = 8.dp, top = 8.dp, end = 32.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top,
        ) {
            Icon(
                painter = painterResource(DrawableIds.ic_calendar),
                contentDescription = null,
                modifier = Modifier.size(16.dp),
                tint = colors.onSurfaceVariant
            )
            Column(
                verticalArrangement = Arrangement.spacedBy(2.dp),
                horizontalAlignment = Alignment.Start,
            ) {
                Text(
                    text = stringResource(ResourceIds.calendar_timeblock_connect),
                    color = colors.onSurfaceVariant,
                    style = typography.bodyLarge,
                )
                Text(
                    text = stringResource(ResourceIds.calendar_connect_action),
                    color = colors.primary,
                    fontWeight = FontWeight.SemiBold,
                    style = typography.bodySmall,
                )
            }
        }

        // Because it is its own clickable inside the box, tapping the close icon triggers
        // onDismiss instead of the box's onConnect.
        IconButton(
            onClick = onDismiss,
            modifier = Modifier
                .align(Alignment.TopEnd)
                .size(32.dp)
        ) {
            Icon(
                imageVector = Icons.Default.Close,
                contentDescription = stringResource(ResourceIds.dismiss),
                modifier = Modifier.size(14.dp),
                tint = colors.onSurfaceVariant
            )
        }
    }
}

/**
 * A future date with upcoming events gives [CalendarAccessState.OtherDay]; otherwise the
 * Connect hint when it may be shown, else nothing.
 */
private suspend fun computeAccessState(date: LocalDate?): CalendarAccessState? {
    // OtherDay is only considered when the date is strictly after today and the calendar is
    // CONNECTED. Today, past dates or a null date go straight to the hint check.
    if (date != null && date > LocalDate.now() && com.obnelor.reflog.features.calendar.access.CalendarAccessState.current() == com.obnelor.reflog.features.calendar.access.CalendarAccessState.CONNECTED) {
        // Builds a repository and loads the month view for every call. A null anywhere in the
        // chain, such as no month view or no entry for this date, falls through to the hint check.
        val summary = TimelineRepository(NoteRepositoryImpl.getInstance())
            .loadMonthView()
            ?.upcomingDays
            ?.get(date)
        if (summary != null) {
            return CalendarAccessState.OtherDay(summary.count)
        }
    }
    // When the hint is not eligible, the result is null and TimePickerSection renders nothing.
    if (!CalendarAccess.shouldShowTimePickerHint()) {
        return null
    }
    // isFree is true only when the access level is FREEMIUM; every other level gets the standard
    // wording.
    return CalendarAccessState.Connect(CalendarAccessResolver.getAccessLevel() == CalendarAccessLevel.FREEMIUM)
}
