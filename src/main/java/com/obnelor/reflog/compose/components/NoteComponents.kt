/*
 * Renders a note's metadata as a horizontal strip of rounded chips. noteRow decides which chips
 * apply (due date, project, priority, tags) and places each one in a LazyRow, handing off to
 * dateTimeSummary, colorLabel, priorityBadge and tagChip. Every chip has the same rounded shape,
 * padding and icon-then-text row, built from the private dimensions below, and differs only in
 * icon, tint and background. Colored chips draw their color at 15% alpha behind an icon and text
 * in that color. Date and time text comes from formatter lambdas the caller passes in.
 */
package com.obnelor.reflog.compose.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.obnelor.reflog.R
import com.obnelor.reflog.utils.formatDurationCompact

import app.priority.ui.colorFor
import app.reminders.priority.toStringRes
import app.tasks.Note2 as Note
import priority.Priority
import app.sorting.Project
import due.DueTimestamp
import app.tags.MiniTag

import java.time.LocalTime

private val chipHeight = 32.dp
/**
 * Corner radius, padding, icon size and icon-to-text gap are shared by all four chips, so changing
 * one here restyles every chip at once.
 */
private val cornerRadius = 16.dp
private val horizontalPadding = 12.dp
private val verticalPadding = 6.dp
/**
 * Gap between neighbouring chips in noteRow's LazyRow; itemSpacing is the smaller gap between the
 * icon and text inside one chip.
 */
private val spacing = 8.dp
private val iconSize = 16.dp
private val itemSpacing = 6.dp

/**
 * Builds text parts in a fixed order (formatted date, then time if due has one, then duration if
 * positive) and joins them with " · ". For example, date "Mon 3", time "14:00" and durationSeconds
 * 5400 give "Mon 3 · 14:00 · " plus the compact form of 90 minutes. Composes nothing when due is
 * null.
 */
@Composable
fun dateTimeSummary(
        due: DueTimestamp?,
        durationSeconds: Int?,
        formatDate: (DueTimestamp) -> String,
        formatTime: (LocalTime) -> String,
        modifier: Modifier = Modifier
) {
    if (due == null) return

    val context = LocalContext.current
    val parts = mutableListOf<String>()
    parts.add(formatDate(due))

    due.time?.let {
        parts.add(formatTime(it))
    }

    // Zero or negative durations are dropped. Seconds become whole minutes by integer division, so
    // 150 s passes 2 and 59 s passes 0 to formatDurationCompact.
    durationSeconds?.takeIf { it > 0 }?.let {
        parts.add(context.formatDurationCompact(it / 60))
    }

    if (parts.isEmpty()) return

    Box(
            modifier = modifier
                    .clip(RoundedCornerShape(cornerRadius))
                    .background(MaterialTheme.colorScheme.secondaryContainer)
                    .padding(horizontal = horizontalPadding, vertical = verticalPadding)
    ) {
        Row(
                modifier = Modifier.align(Alignment.Center),
                horizontalArrangement = Arrangement.spacedBy(itemSpacing),
                verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(
                    painter = painterResource(R.drawable.ic_note_date),
                    contentDescription = null,
                    modifier = Modifier.size(iconSize),
                    tint = MaterialTheme.colorScheme.onSecondaryContainer
            )
            Text(
                    parts.joinToString(" · "),
                    color = MaterialTheme.colorScheme.onSecondaryContainer,
                    style = MaterialTheme.typography.labelMedium
            )
        }
    }
}

/**
 * Derives four flags from the note and project and shows the chips in a fixed order: due, project,
 * priority, then one chip per tag.
 */
@Composable
fun noteRow(
        note: Note,
        formatDate: (DueTimestamp) -> String,
        formatTime: (LocalTime) -> String,
        project: Project?,
        modifier: Modifier = Modifier
) {
    val hasDue = note.timestamp != null
    val hasLabel = project != null
    // Same sentinel that priorityBadge checks, so an unprioritized note gets neither a flag here
    // nor a badge there.
    val hasPriority = note.priority != Priority.UNPRIORITZED
    val hasTags = note.tags.isNotEmpty()

    // A note with no due date, project, priority or tags emits no LazyRow at all, not an empty
    // one.
    if (!hasDue && !hasLabel && !hasPriority && !hasTags) return

    LazyRow(
            modifier = modifier,
            horizontalArrangement = Arrangement.spacedBy(spacing)
    ) {
        if (hasDue) {
            item {
                dateTimeSummary(note.timestamp, note.durationSeconds, formatDate, formatTime)
            }
        }

        if (hasLabel) {
            // colorLabel still composes nothing if the project's name is null, even though
            // hasLabel is true.
            item { colorLabel(project.name, project.color) }
        }

        if (hasPriority) {
            item { priorityBadge(note.priority) }
        }

        // Tags appear in the collection's iteration order. With no key given, items are identified
        // by position, and an empty set adds no items.
        items(note.tags.toList()) { tag ->
            tagChip(tag)
        }
    }
}

/**
 * Composes nothing for UNPRIORITZED. Otherwise the color comes from colorFor(context) and the
 * label from toStringRes(), and that color tints the icon and text at full strength and the
 * background at 15% alpha.
 */
@Composable
fun priorityBadge(
        priority: Priority,
        modifier: Modifier = Modifier
) {
    if (priority == Priority.UNPRIORITZED) return

    val context = LocalContext.current
    // colorFor returns a packed ARGB Int, which Color(Int) unpacks into a Compose color.
    val color = Color(priority.colorFor(context))
    val backgroundColor = color.copy(alpha = 0.15f)

    Box(
            modifier = modifier
                    .clip(RoundedCornerShape(cornerRadius))
                    .background(backgroundColor)
                    .padding(horizontal = horizontalPadding, vertical = verticalPadding)
    ) {
        Row(
                modifier = Modifier.align(Alignment.Center),
                horizontalArrangement = Arrangement.spacedBy(itemSpacing),
                verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(
                    painter = painterResource(R.drawable.ic_note_priority),
                    contentDescription = null,
                    modifier = Modifier.size(iconSize),
                    tint = color
            )
            Text(
                    stringResource(priority.toStringRes()),
                    color = color,
                    style = MaterialTheme.typography.labelMedium
            )
        }
    }
}

/**
 * Skips a null label. A non-null colorHex goes through parseColor, which throws on a string it
 * cannot parse, and a null colorHex falls back to the theme primary. Only the background takes the
 * label color, because icon and text always use onSurfaceVariant.
 */
@Composable
fun colorLabel(
        label: String?,
        colorHex: String?,
        modifier: Modifier = Modifier
) {
    if (label == null) return
    val baseColor = colorHex
            ?.let { Color(android.graphics.Color.parseColor(it)) }
    val labelColor = baseColor ?: MaterialTheme.colorScheme.primary
    val chipBackground = labelColor.copy(alpha = 0.15f)

    Box(
            modifier = modifier
                    .clip(RoundedCornerShape(cornerRadius))
                    .background(chipBackground)
                    .padding(horizontal = horizontalPadding, vertical = verticalPadding)
    ) {
        Row(
                modifier = Modifier.align(Alignment.Center),
                horizontalArrangement = Arrangement.spacedBy(itemSpacing),
                verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(
                    painter = painterResource(R.drawable.ic_note_project),
                    contentDescription = null,
                    modifier = Modifier.size(iconSize),
                    tint = MaterialTheme.colorScheme.onSurfaceVariant
            )
            Text(
                    label,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.labelMedium
            )
        }
    }
}

/**
 * With no early return, every tag passed in produces a chip, even one whose name is empty.
 */
@Composable
fun tagChip(
        tag: MiniTag,
        modifier: Modifier = Modifier
) {
    // The color string must be parseable by parseColor or this throws. A null color falls back to
    // the theme's primary color.
    val tagColor = tag.color
            ?.let { Color(android.graphics.Color.parseColor(it)) }
            ?: MaterialTheme.colorScheme.primary
    val chipBackground = tagColor.copy(alpha = 0.15f)

    Box(
            modifier = modifier
                    .clip(RoundedCornerShape(cornerRadius))
                    .background(chipBackground)
                    .padding(horizontal = horizontalPadding, vertical = verticalPadding)
    ) {
        Row(
                modifier = Modifier.align(Alignment.Center),
                horizontalArrangement = Arrangement.spacedBy(itemSpacing),
                verticalAlignment = Alignment.CenterVertically
        ) {
            // Unlike colorLabel, the icon and text here take the tag's own color at full strength,
            // so the whole chip follows the tag color.
            Icon(
                    painter = painterResource(R.drawable.ic_note_tag),
                    contentDescription = null,
                    modifier = Modifier.size(iconSize),
                    tint = tagColor
            )
            Text(
                    tag.name,
                    color = tagColor,
                    style = MaterialTheme.typography.labelMedium
            )
        }
    }
}
