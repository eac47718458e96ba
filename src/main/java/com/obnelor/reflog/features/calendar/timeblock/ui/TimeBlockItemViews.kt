/*
 * Draws two time-block views of a day: a stack box that stands for several overlapping blocks, and
 * a bottom sheet that lists those blocks one row at a time. Each row turns its block into a
 * display model once. It then shows a status button for non-LOG tasks or an icon otherwise,
 * followed by the title, an optional time range and optional details. The stack is placed by
 * fractions of the given pixel width and shows up to three color dots and a count, sized by the
 * density its height selects. A tap in the sheet closes it before opening the chosen item.
 */
package com.obnelor.reflog.features.calendar.timeblock.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.obnelor.reflog.R
import com.obnelor.reflog.compose.components.ReflogModalBottomSheet
import com.obnelor.reflog.compose.components.StatusButton
import com.obnelor.reflog.utils.LocalizedDateFormats
import notes.NoteType as ItemType
import notes.ItemStatus as TaskStatus
import app.theme.currentColors as appColors
import app.preview.ScheduleBlock

/**
 * The sizes of the status button and of the icon shown in its place.
 */
private val statusButtonSize = 22.dp
private val iconSize = 20.dp
/**
 * A single details configuration, built once and passed to BlockDetails for every row.
 */
private val itemDetailsConfig = DetailsConfig(2, false, false, false, true, true, true, DetailLevel.All, false)

@Composable
private fun TimeBlockItem(
    item: ScheduleBlock,
    onClick: () -> Unit,
    onStatusChange: (TaskStatus) -> Unit
) {
    // The display model is rebuilt only when the item changes, not on every recomposition.
    val display = remember(item) { toTimeBlockDisplay(item) }
    val accent = TimeBlockDefaults.accentColor(display)
    val textColor = MaterialTheme.colorScheme.onSurface
    val markerColor = TimeBlockDefaults.markerColor(display.marker)
    val start = display.startTime
    val end = display.endTime
    // The label is "start – end" when an end time is shown, only the start otherwise, and null
    // when there is no start time, which hides the time row.
    val timeLabel = remember(start, end) {
        val formats = LocalizedDateFormats.instance()
        val formattedStart = display.startTime?.let { formats.formatTime(it) }
        // The end time is only shown for blocks that actually span a duration
        val formattedEnd = display.endTime?.takeIf { showsEndTime(item) }?.let { formats.formatTime(it) }
        // For example, a task with a positive duration gives "start – end", while the same task
        // with no duration, or a moment, gives only the start.
        if (formattedStart != null && formattedEnd != null) {
            "$formattedStart – $formattedEnd"
        } else {
            formattedStart
        }
    }
    // Details are drawn only when there is a description, at least one tag or a checklist.
    val hasSecondaryDetails = display.description != null ||
        display.tags.isNotEmpty() ||
        display.checklist != null
    val taskBlock = item as? ScheduleBlock.TaskBlock
    // LOG tasks show their icon instead of a status button.
    val showStatusControl = taskBlock != null && taskBlock.task.type != ItemType.LOG

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.Top
    ) {
        if (showStatusControl) {
            // showStatusControl is true only when taskBlock is non-null, which the !! below relies
            // on. Status changes go straight to onStatusChange.
            StatusButton(
                taskBlock!!.task.status,
                onStatusChange,
                variant = taskBlock.task.statusVariant,
                size = statusButtonSize
            )
        } else {
            // The 40 dp box gives the icon a fixed slot and centers it within that slot.
            Box(
                modifier = Modifier.size(40.dp),
                contentAlignment = Alignment.Center
            ) {
                BlockIcon.Content(display.icon, accent, iconSize)
            }
        }
        // The 8 dp top padding lowers the text next to the leading control, since the row aligns
        // its children to the top.
        Column(
            modifier = Modifier
                .weight(1f)
                .padding(top = 8.dp),
            verticalArrangement = Arrangement.spacedBy(4.dp)
        ) {
            Row(
                horizontalArrangement = Arrangement.spacedBy(6.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // An empty title is drawn as a single space so the line keeps its height. fill =
                // false lets the title take only the width it needs, so the dot sits right after
                // it rather than at the end of the row.
                Text(
                    text = display.title.ifEmpty { " " },
                    modifier = Modifier.weight(1f, fill = false),
                    color = if (display.isDone) textColor.copy(alpha = 0.6f) else textColor,
                    textDecoration = if (display.isDone) TextDecoration.LineThrough else null,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2,
                    style = MaterialTheme.typography.titleSmall
                )
                // The dot appears only when the display's marker maps to a color.
                if (markerColor != null) {
                    StatusDot(markerColor)
                }
            }
            if (timeLabel != null) {
                Text(
                    text = timeLabel,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.labelSmall
                )
            }
            if (hasSecondaryDetails) {
                BlockDetails(display, itemDetailsConfig, textColor, accent)
            }
        }
    }
}

@Composable
fun TimeBlockStack(
    stack: StackLayout,
    widthPx: Float,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    val density = LocalDensity.current
    val shape = RoundedCornerShape(TimeBlockDimens.cornerRadius)
    val colors = stackColors(stack.items)
    // Height is clamped to minHeight before the density is chosen, so a very short stack still
    // picks a density for at least the minimum size.
    val height = with(density) { stack.height.toDp() }.coerceAtLeast(TimeBlockDimens.minHeight)
    // The density comes from the clamped height. It sets the padding and the border, and decides
    // whether the stack is drawn as micro.
    val blockDensity = TimeBlockDefaults.densityFor(height)
    val padding = blockPadding(blockDensity)
    val isMicro = blockDensity == TimeBlockDensity.Micro

    // For example, with widthPx 1000, startFraction 0.25 and widthFraction 0.5, the box starts 250
    // px plus the horizontal padding from the left and is 500 px minus twice that padding wide, so
    // the padding insets both sides. Vertically, it starts padding.top below stack.top and is
    // shorter than the clamped height by padding.top plus padding.bottom.
    Box(
        modifier = modifier
            .offset(
                x = with(density) { (stack.startFraction * widthPx).toDp() } + TimeBlockDimens.horizontalPadding,
                y = with(density) { stack.top.toDp() } + padding.top
            )
            .width(with(density) { (stack.widthFraction * widthPx).toDp() } - TimeBlockDimens.horizontalPadding * 2)
            .height(height - padding.top - padding.bottom)
            .blockBorder(
                padding.border,
                MaterialTheme.colorScheme.outline.copy(alpha = 0.3f),
                TimeBlockDimens.cornerRadius
            )
            .clip(shape)
            .background(MaterialTheme.colorScheme.surface)
            .clickable(onClick = onClick),
        contentAlignment = Alignment.Center
    ) {
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            // Micro blocks are too small for the color dots, only the count is shown
            if (!isMicro) {
                Row(horizontalArrangement = Arrangement.spacedBy(3.dp)) {
                    for (color in colors) {
                        Box(
                            modifier = Modifier
                                .size(8.dp)
                                .clip(CircleShape)
                                .background(color)
                        )
                    }
                }
            }
            // The count is always shown and includes every stacked item, even when there are more
            // items than the three color dots.
            val countText = stringResource(R.string.timeblock_stack_count, stack.items.size)
            // Micro stacks use the density's own count style. Larger stacks use titleLarge, with 2
            // dp of space above it below the dots row.
            val style = if (isMicro) {
                TimeBlockDefaults.countTextStyle(blockDensity)
            } else {
                MaterialTheme.typography.titleLarge
            }
            Text(
                text = countText,
                modifier = if (isMicro) Modifier else Modifier.padding(top = 2.dp),
                color = MaterialTheme.colorScheme.onSurface,
                maxLines = 1,
                style = style
            )
        }
    }
}

@Composable
fun TimeBlockItemsSheet(
    items: List<ScheduleBlock>,
    onItemClick: (ScheduleBlock) -> Unit,
    onTaskEdit: (ScheduleBlock.TaskBlock) -> Unit,
    onTaskStatusChange: (ScheduleBlock.TaskBlock, TaskStatus) -> Unit,
    onDismiss: () -> Unit
) {
    // sortedBy is stable, so items with the same time keep their incoming order.
    val sortedItems = remember(items) { items.sortedBy { it.time } }
    ReflogModalBottomSheet(onDismiss) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .navigationBarsPadding()
        ) {
            Text(
                text = stringResource(R.string.timeblock_items_title),
                modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
                style = MaterialTheme.typography.titleSmall
            )
            // Each row closes the sheet first and then reports the item, so the callback runs
            // after the dismiss request.
            for (item in sortedItems) {
                // The status callback forwards only for task blocks. Other blocks draw no status
                // control, and a call for one is dropped.
                TimeBlockItem(
                    item = item,
                    onClick = {
                        onDismiss()
                        // Tasks open the task editor, everything else goes to the regular item click
                        if (item is ScheduleBlock.TaskBlock && item.task.type != ItemType.LOG) {
                            // Non-LOG tasks go to the editor. LOG tasks, like events and other
                            // blocks, go to onItemClick.
                            onTaskEdit(item)
                        } else {
                            onItemClick(item)
                        }
                    },
                    onStatusChange = { status ->
                        (item as? ScheduleBlock.TaskBlock)?.let { onTaskStatusChange(it, status) }
                    }
                )
            }
        }
    }
}

/**
 * Tasks and events show an end time only for a positive duration, and a null duration counts as 0.
 * Ranges always show one, moments never do.
 */
private fun showsEndTime(item: ScheduleBlock): Boolean {
    // The when covers the four ScheduleBlock kinds without an else branch, so a new kind fails to
    // compile here until it is given a rule.
    return when (item) {
        is ScheduleBlock.TaskBlock -> (item.task.duration ?: 0) > 0
        is ScheduleBlock.EventBlock -> (item.event.duration ?: 0) > 0
        is ScheduleBlock.RangeBlock -> true
        is ScheduleBlock.MomentBlock -> false
    }
}

// Up to three distinct colors of the stacked items, falling back to the default accent
@Composable
private fun stackColors(items: List<ScheduleBlock>): List<Color> {
    // The fallback color is read from the theme during composition and is a key of the remember,
    // so a theme change recomputes the dots.
    val fallback = appColors().defaultAccent
    return remember(items, fallback) {
        // Items without a color all map to the fallback, so they collapse into one dot after
        // distinct(). For colors red, none, red, blue, none, the dots are red, fallback and blue.
        items.map { item ->
            toTimeBlockDisplay(item).color?.let { Color(it) } ?: fallback
        }.distinct().take(3)
    }
}
