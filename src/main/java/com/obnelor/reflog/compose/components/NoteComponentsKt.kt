/*
 * Draws the small metadata chips shown under a note: a date line, a board chip, a priority badge
 * and one chip per tag. Each chip is a rounded pill with a tinted background, a 16 dp icon and a
 * small label. NoteItem decides which chips apply and lays them out in a horizontally scrolling
 * row, always in the same order, by calling the other composables. Each chip composable also draws
 * nothing when its own input is missing, so it can be used on its own. Date and time text comes
 * from formatter lambdas supplied by the caller.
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
import com.obnelor.reflog.DrawableResources
import com.obnelor.reflog.utils.formatDurationCompact
import app.tags.MiniTag as Tag2
import priority.Priority
import boards.Board
import dates.DueDate
import app.tasks.Note2
import colors.PriorityColors
import labels.PriorityIcons
import java.time.LocalTime

/**
 * Shared pill sizes: PaddingLarge is the corner radius, PaddingMedium and PaddingSmall are the
 * inner horizontal and vertical padding, EndPadding is the icon size, SpacerSmall is the
 * icon-to-text gap and PaddingTiny is the gap between chips in NoteItem.
 */
private val HeaderSize = 32.dp
private val PaddingLarge = 16.dp
private val PaddingMedium = 12.dp
private val PaddingSmall = 6.dp
private val PaddingTiny = 8.dp
private val EndPadding = 16.dp
private val SpacerSmall = 6.dp

/**
 * Builds the text from the formatted due date, then its time if set, then the duration if
 * positive. A null dueDate draws nothing.
 */
@Composable
fun NoteDateLine(
    dueDate: DueDate?,
    duration: Int?,
    formatDate: (DueDate) -> String,
    formatTime: (LocalTime) -> String,
    modifier: Modifier = Modifier
) {
    if (dueDate == null) {
        return
    }

    val context = LocalContext.current
    val chunks = mutableListOf<String>()
    chunks.add(formatDate(dueDate))

    dueDate.time?.let { time ->
        chunks.add(formatTime(time))
    }

    // Zero, negative and null durations are skipped. The value is integer-divided by 60 before
    // formatting, so 5400 becomes 90 and any value under 60 becomes 0.
    duration?.takeIf { it > 0 }?.let { value ->
        chunks.add(formatDurationCompact(context, value / 60))
    }

    if (chunks.isEmpty()) {
        return
    }

    Box(
        modifier = modifier
            .clip(RoundedCornerShape(PaddingLarge))
            .background(MaterialTheme.colorScheme.surfaceVariant)
            .padding(horizontal = PaddingMedium, vertical = PaddingSmall)
    ) {
        Row(
            modifier = Modifier.align(Alignment.Center),
            horizontalArrangement = Arrangement.spacedBy(SpacerSmall),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(
                painter = painterResource(DrawableResources.dateIcon),
                contentDescription = null,
                modifier = Modifier.size(EndPadding),
                tint = MaterialTheme.colorScheme.onSurfaceVariant
            )
            // The separator includes spaces on both sides, so three chunks render as "a · b · c".
            Text(
                text = chunks.joinToString(" · "),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.labelSmall
            )
        }
    }
}

/**
 * Shows date line, board, priority, then tags. If none of the four apply, it returns before
 * creating the LazyRow, so no empty row is laid out. The board is passed in separately and is not
 * read from the note.
 */
@Composable
fun NoteItem(
    note: Note2,
    formatDate: (DueDate) -> String,
    formatTime: (LocalTime) -> String,
    board: Board?,
    modifier: Modifier = Modifier
) {
    val hasDueDate = note.dueDate != null
    val hasBoard = board != null
    val hasPriority = note.priority != Priority.UNPRIORITZED
    val hasTags = note.tags.isNotEmpty()

    if (!hasDueDate && !hasBoard && !hasPriority && !hasTags) {
        return
    }

    LazyRow(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(PaddingTiny)
    ) {
        if (hasDueDate) {
            item {
                NoteDateLine(
                    dueDate = note.dueDate,
                    duration = note.duration,
                    formatDate = formatDate,
                    formatTime = formatTime
                )
            }
        }

        if (hasBoard) {
            item {
                TitleChip(
                    title = board.name,
                    colorHex = board.color
                )
            }
        }

        if (hasPriority) {
            item {
                PriorityBadge(priority = note.priority)
            }
        }

        // Tags need no flag check because an empty collection adds no items. items takes a List,
        // so the tags are copied into one in their iteration order.
        items(note.tags.toList()) { tag ->
            TagChip(tag = tag)
        }
    }
}

/**
 * The priority colour from PriorityColors tints both the icon and the label, and the same colour
 * at 15% opacity fills the background. UNPRIORITZED draws nothing, which matches NoteItem's own
 * check.
 */
@Composable
fun PriorityBadge(
    priority: Priority,
    modifier: Modifier = Modifier
) {
    if (priority == Priority.UNPRIORITZED) {
        return
    }

    val context = LocalContext.current
    val color = Color(PriorityColors.colorFor(priority = priority, context = context))

    Box(
        modifier = modifier
            .clip(RoundedCornerShape(PaddingLarge))
            .background(color.copy(alpha = 0.15f))
            .padding(horizontal = PaddingMedium, vertical = PaddingSmall)
    ) {
        Row(
            modifier = Modifier.align(Alignment.Center),
            horizontalArrangement = Arrangement.spacedBy(SpacerSmall),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(
                painter = painterResource(DrawableResources.priorityIcon),
                contentDescription = null,
                modifier = Modifier.size(EndPadding),
                tint = color
            )
            Text(
                text = stringResource(PriorityIcons.labelFor(priority)),
                color = color,
                style = MaterialTheme.typography.labelSmall
            )
        }
    }
}

/**
 * A null title draws nothing. Only the background takes the board colour; the icon and text use
 * onSurface from the theme.
 */
@Composable
fun TitleChip(
    title: String?,
    colorHex: String?,
    modifier: Modifier = Modifier
) {
    if (title == null) {
        return
    }

    // parseColor accepts #RRGGBB, #AARRGGBB and some colour names, and throws
    // IllegalArgumentException for any other string. A null hex falls back to the theme's primary
    // colour.
    val chipColor = colorHex?.let { parsedColor ->
        Color(android.graphics.Color.parseColor(parsedColor))
    } ?: MaterialTheme.colorScheme.primary

    Box(
        modifier = modifier
            .clip(RoundedCornerShape(PaddingLarge))
            .background(chipColor.copy(alpha = 0.15f))
            .padding(horizontal = PaddingMedium, vertical = PaddingSmall)
    ) {
        Row(
            modifier = Modifier.align(Alignment.Center),
            horizontalArrangement = Arrangement.spacedBy(SpacerSmall),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(
                painter = painterResource(DrawableResources.boardIcon),
                contentDescription = null,
                modifier = Modifier.size(EndPadding),
                tint = MaterialTheme.colorScheme.onSurface
            )
            Text(
                text = title,
                color = MaterialTheme.colorScheme.onSurface,
                style = MaterialTheme.typography.labelSmall
            )
        }
    }
}

/**
 * Unlike TitleChip, the tag colour also tints the icon and label, over a 15% opacity background of
 * the same colour. There is no early return, so every tag passed in draws a chip.
 */
@Composable
fun TagChip(
    tag: Tag2,
    modifier: Modifier = Modifier
) {
    // Uses the same parsing and the same fallback to the primary colour as TitleChip.
    val chipColor = tag.color?.let { parsedColor ->
        Color(android.graphics.Color.parseColor(parsedColor))
    } ?: MaterialTheme.colorScheme.primary

    Box(
        modifier = modifier
            .clip(RoundedCornerShape(PaddingLarge))
            .background(chipColor.copy(alpha = 0.15f))
            .padding(horizontal = PaddingMedium, vertical = PaddingSmall)
    ) {
        Row(
            modifier = Modifier.align(Alignment.Center),
            horizontalArrangement = Arrangement.spacedBy(SpacerSmall),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(
                painter = painterResource(DrawableResources.tagIcon),
                contentDescription = null,
                modifier = Modifier.size(EndPadding),
                tint = chipColor
            )
            Text(
                text = tag.name,
                color = chipColor,
                style = MaterialTheme.typography.labelSmall
            )
        }
    }
}
