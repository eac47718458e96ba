/*
 * Renders the locked states of a timeline: a full-screen scrimmed summary for a day whose time
 * blocks are locked, a horizon card for distant dates, and a shared unlock prompt card.
 * buildDaySummary counts a day's items and minutes from AgendaBuilder into a
 * TimeBlockLockedSummary, and DaySummaryCard picks its body text from those two numbers. Both
 * cards pass an analytics call to TimelineUtils.showOnce under a string key when they enter
 * composition. Unlock taps go straight to the caller's onUnlock callback. ButtonLabelContent gives
 * every unlock button the same lock icon before its label.
 */
package com.obnelor.reflog.features.timeline

import android.os.Build

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.scrollable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.obnelor.reflog.R
import com.obnelor.reflog.utils.formatDurationCompact

import analytics.AnalyticsEvents
import app.schedule.AgendaBuilder
import time.util.DateUtils

import java.time.LocalDate

/**
 * Generic bordered card with an icon-and-title row, body text and one unlock button. The caller's
 * modifier comes first and fillMaxWidth is added after it, so padding passed in (as
 * TimelineHorizonCard does) sits outside the border and the card fills the remaining width.
 */
@Composable
fun UnlockPromptCard(
    icon: Painter,
    title: String,
    body: String,
    cta: String,
    onUnlock: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val colors = MaterialTheme.colorScheme
    Surface(
        modifier = modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        color = colors.surface,
        border = BorderStroke(1.dp, colors.primary.copy(alpha = 0.3f)),
    ) {
        Column(modifier = Modifier.padding(16.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // The icon has no content description because the title beside it already carries
                // the meaning for accessibility services.
                Icon(
                    painter = icon,
                    contentDescription = null,
                    modifier = Modifier.size(20.dp),
                    tint = colors.primary,
                )
                Spacer(modifier = Modifier.width(10.dp))
                Text(
                    text = title,
                    color = colors.onSurface,
                    fontWeight = FontWeight.SemiBold,
                    style = MaterialTheme.typography.titleMedium,
                )
            }
            Spacer(modifier = Modifier.height(6.dp))
            Text(
                text = body,
                color = colors.onSurfaceVariant,
                style = MaterialTheme.typography.bodyMedium,
            )
            Spacer(modifier = Modifier.height(12.dp))
            // heightIn sets only a 40dp minimum, so a larger font scale can still make the button
            // taller instead of clipping the label.
            Button(
                onClick = onUnlock,
                modifier = Modifier.heightIn(min = 40.dp),
                contentPadding = PaddingValues(horizontal = 16.dp),
            ) {
                ButtonLabelContent(cta)
            }
        }
    }
}

/**
 * Lock icon and label in a row with 6dp between them; used by both unlock buttons so they look the
 * same.
 */
@Composable
private fun ButtonLabelContent(text: String) {
    Row(
        horizontalArrangement = Arrangement.spacedBy(6.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(
            imageVector = Icons.Filled.Lock,
            contentDescription = null,
            modifier = Modifier.size(16.dp),
        )
        Text(text = text, fontWeight = FontWeight.SemiBold)
    }
}

/**
 * Full-screen overlay for a locked day: a translucent scrim with one centred card holding the
 * title, a summary body, an unlock button and a link to the list view. The caller supplies the
 * summary, usually from buildDaySummary, and both callbacks.
 */
@Composable
fun DaySummaryCard(
    date: LocalDate,
    weekday: String,
    summary: TimeBlockLockedSummary,
    scrollState: ScrollState,
    onUnlock: () -> Unit,
    onViewAsList: () -> Unit,
) {
    val colors = MaterialTheme.colorScheme
    val context = LocalContext.current
    // Read on each recomposition, so the past-or-current title choice follows the device date.
    val today = LocalDate.now()
    // Keyed on Unit, so the effect runs once each time the card enters composition and not on
    // recomposition; the day distance is computed when it runs.
    LaunchedEffect(Unit) {
        TimelineUtils.showOnce("timeblock_locked") {
            AnalyticsEvents.timeblockLockedView(DateUtils.daysBetween(date, today))
        }
    }
    // Only a date strictly before today gets the past-tense title; today and later dates share the
    // other one.
    val title = stringResource(
        if (date < today) R.string.timeline_locked_title_past else R.string.timeline_locked_title,
        weekday,
    )
    val singleItem = summary.items == 1
    // The first match wins. For example, 0 items gives the empty text whatever the minutes; 1 item
    // with 0 minutes gives the single text; 3 items with 0 minutes gives the count text; 3 items
    // with 90 minutes gives the count plus the formatted 90 minutes. Negative minutes count as no
    // duration.
    val body = if (summary.items == 0) {
        stringResource(R.string.timeline_locked_body_empty, weekday)
    } else if (summary.scheduledMinutes <= 0L && singleItem) {
        stringResource(R.string.timeline_locked_body_single, weekday)
    } else if (summary.scheduledMinutes <= 0L) {
        stringResource(R.string.timeline_locked_body_items, summary.items, weekday)
    } else {
        val duration = context.formatDurationCompact(summary.scheduledMinutes.toInt())
        if (singleItem) {
            stringResource(R.string.timeline_locked_body_single_duration, duration)
        } else {
            stringResource(R.string.timeline_locked_body_items_duration, summary.items, duration)
        }
    }
    // Scrim opacity differs between Android 12+ and older releases
    val scrimAlpha = if (Build.VERSION.SDK_INT >= 31) 0.35f else 0.88f
    // Padding comes after background and scrollable, so the scrim and the drag area cover the
    // whole screen. Drags anywhere on the overlay move the caller's scrollState, in reversed
    // direction.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(colors.surface.copy(alpha = scrimAlpha))
            .scrollable(scrollState, Orientation.Vertical, reverseDirection = true)
            .padding(start = 16.dp, top = 12.dp, end = 16.dp),
        contentAlignment = Alignment.TopCenter,
    ) {
        // Caps the card at 420dp so it does not stretch across wide screens.
        Surface(
            modifier = Modifier.widthIn(max = 420.dp),
            shape = RoundedCornerShape(16.dp),
            color = colors.surface,
            shadowElevation = 6.dp,
        ) {
            // The column has only 8dp of end padding and most children add another 8dp. The last
            // row does not, because its TextButton brings its own 8dp horizontal padding, which
            // lines its text up with the content above.
            Column(modifier = Modifier.padding(start = 16.dp, top = 14.dp, end = 8.dp, bottom = 4.dp)) {
                Row(
                    modifier = Modifier.padding(end = 8.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Icon(
                        imageVector = Icons.Filled.Lock,
                        contentDescription = null,
                        modifier = Modifier.size(18.dp),
                        tint = colors.primary,
                    )
                    Spacer(modifier = Modifier.width(8.dp))
                    Text(
                        text = title,
                        color = colors.onSurface,
                        fontWeight = FontWeight.SemiBold,
                        style = MaterialTheme.typography.titleMedium,
                    )
                }
                Spacer(modifier = Modifier.height(4.dp))
                Text(
                    text = body,
                    modifier = Modifier.padding(end = 8.dp),
                    color = colors.onSurfaceVariant,
                    style = MaterialTheme.typography.bodyMedium,
                )
                Spacer(modifier = Modifier.height(12.dp))
                Button(
                    onClick = onUnlock,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(end = 8.dp)
                        .heightIn(min = 40.dp),
                ) {
                    ButtonLabelContent(stringResource(R.string.timeline_unlock_cta))
                }
                // The hint takes weight 1f, so long text wraps and the TextButton keeps its full
                // width.
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(
                        text = stringResource(R.string.timeline_locked_list_hint),
                        modifier = Modifier.weight(1f),
                        color = colors.onSurfaceVariant,
                        style = MaterialTheme.typography.bodyMedium,
                    )
                    TextButton(
                        onClick = onViewAsList,
                        contentPadding = PaddingValues(horizontal = 8.dp),
                    ) {
                        Text(text = stringResource(R.string.timeline_view_as_list))
                    }
                }
            }
        }
    }
}

/**
 * Card for a date beyond the horizon. It states the distance in weeks, months or years, worded for
 * a positive or a non-positive day count, and reuses UnlockPromptCard with the shared unlock
 * label.
 */
@Composable
fun TimelineHorizonCard(date: LocalDate, onUnlock: () -> Unit) {
    MaterialTheme.colorScheme
    val days = DateUtils.daysBetween(date, LocalDate.now())
    LaunchedEffect(Unit) {
        TimelineUtils.showOnce("timeline_horizon_card") {
            AnalyticsEvents.timelineHorizonCardView(days)
        }
    }
    // Zero days counts as non-positive and uses the negative wording.
    val daysGreaterThanZero = days > 0L
    // The pair holds the unit first and the count second.
    val durationSpan = TimelineUtils.toDurationSpan(days)
    val unit = durationSpan.first
    val amount = durationSpan.second
    // Singular and plural title resources for the span unit
    val titleResources = when (unit) {
        // The when is used as a value, so every TimeSpanUnit needs a branch or the code will not
        // compile.
        TimelineUtils.TimeSpanUnit.WEEK -> if (daysGreaterThanZero) {
            R.string.horizon_weeks_one_positive to R.string.horizon_weeks_positive
        } else {
            R.string.horizon_weeks_one_negative to R.string.horizon_weeks_negative
        }
        TimelineUtils.TimeSpanUnit.MONTH -> if (daysGreaterThanZero) {
            R.string.horizon_months_one_positive to R.string.horizon_months_positive
        } else {
            R.string.horizon_months_one_negative to R.string.horizon_months_negative
        }
        TimelineUtils.TimeSpanUnit.YEAR -> if (daysGreaterThanZero) {
            R.string.horizon_years_one_positive to R.string.horizon_years_positive
        } else {
            R.string.horizon_years_one_negative to R.string.horizon_years_negative
        }
    }
    val singularRes = titleResources.first
    val pluralRes = titleResources.second
    // Only a count of exactly 1 uses the singular string, which takes no argument. Any other
    // count, 0 included, fills the plural string, e.g. 3 months uses the plural months string with
    // 3.
    val title = if (amount == 1) {
        stringResource(singularRes)
    } else {
        stringResource(pluralRes, amount)
    }
    val body = stringResource(if (daysGreaterThanZero) R.string.horizon_body_positive else R.string.horizon_body_negative)
    val icon = painterResource(R.drawable.ic_timeline_horizon)
    val cta = stringResource(R.string.timeline_unlock_cta)
    // Arguments are passed by position in UnlockPromptCard's order; the padding here sets the
    // card's outer margin.
    UnlockPromptCard(
        icon,
        title,
        body,
        cta,
        onUnlock,
        Modifier.padding(start = 16.dp, top = 4.dp, end = 16.dp, bottom = 12.dp),
    )
}

/**
 * Builds the counts shown by DaySummaryCard. Day items and agenda items both add to the count, but
 * only day items add minutes. For example, day items of 30 and 45 minutes plus one agenda item
 * give 3 items and 75 minutes.
 */
fun buildDaySummary(state: TimelineState, date: LocalDate): TimeBlockLockedSummary {
    val dayItems = AgendaBuilder.getDayItems(state, date)
    val agendaCount = AgendaBuilder.getAgendaItems(state, date).size
    val itemCount = dayItems.size + agendaCount
    // Kept as a Long so the sum does not overflow Int; DaySummaryCard converts it back to Int only
    // for formatting.
    var scheduledMinutes = 0L
    for (item in dayItems) {
        scheduledMinutes += item.durationMinutes
    }
    return TimeBlockLockedSummary(itemCount, scheduledMinutes)
}
