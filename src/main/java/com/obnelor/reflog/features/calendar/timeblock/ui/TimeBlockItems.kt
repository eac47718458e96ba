/*
 * Draws a calendar time block as a card, with a title row, optional rows for time and type icon,
 * an optional description, and a wrapping row of chips. TimeBlockCard reads TimeBlockDensity flags
 * to decide which parts appear and where. It derives primary and secondary text colors from the
 * model and passes them to TimeBlockChips as the done and pending colors. TimeBlockChips shows a
 * color-tag chip, a checklist progress chip drawn by ProgressRing, and tag chips sorted by
 * TagLabelComparator and trimmed by the tag overflow mode. formatTimeRange builds the time text,
 * and tagLabel builds the text of each tag chip.
 */
package com.obnelor.reflog.features.calendar.timeblock.ui

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.isUnspecified
import androidx.compose.ui.unit.sp
import checklist.ChecklistProgress
import app.ui.parseColorOrNull
import com.obnelor.reflog.R
import app.tags.MiniTag
import app.theme.currentColors as appColors

/**
 * Chips are emitted in a fixed order: color tag, progress, tags, then the overflow counter.
 * FlowRow wraps them onto new lines, keeping ChipSpacing between chips in both directions, and
 * needs the ExperimentalLayoutApi opt-in.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
internal fun TimeBlockChips(
    model: TimeBlockItemModel,
    density: TimeBlockDensity,
    progressDone: Color,
    progressPending: Color,
    modifier: Modifier = Modifier
) {
    val chipBackground = TimeBlockColors.chipBackgroundColor()
    val chipTextStyle = MaterialTheme.typography.labelSmall.copy(
        fontSize = 10.sp,
        fontWeight = FontWeight.Medium,
        lineHeight = 12.sp
    )

    FlowRow(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(ChipSpacing),
        verticalArrangement = Arrangement.spacedBy(ChipSpacing)
    ) {
        if (density.isColorTagVisible && model.colorTag != null) {
            CardChip(chipBackground) {
                // Falls back to the secondary color when the tag has no color of its own.
                Box(
                    modifier = Modifier
                        .size(ColorDotSize)
                        .clip(CircleShape)
                        .background(model.colorTagColor?.let { Color(it) } ?: progressPending)
                )
                Text(
                    text = model.colorTag,
                    color = progressDone,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = chipTextStyle
                )
            }
        }
        // Copying to a local val lets the null check smart-cast progress for use inside the chip
        // lambdas.
        val progress = model.progress
        if (density.showProgress && progress != null) {
            CardChip(chipBackground) {
                ProgressRing(progress, progressPending)
                Text(
                    text = "${progress.done}/${progress.total}",
                    color = progressDone,
                    style = chipTextStyle
                )
            }
        }
        // The sorted list is remembered with model.tags as its key, so the sort runs again only
        // when the tag list changes.
        val usedLabels = remember(model.tags) { model.tags.sortedWith(TagLabelComparator()) }
        // Example: tags [b, A, c] sort to [A, b, c]. All shows three chips, FirstPlusCount shows A
        // plus a "+2" chip, and None shows no tag chips.
        val iconTags = when (density.tagOverflowMode) {
            TagOverflowMode.None -> emptyList()
            TagOverflowMode.All -> usedLabels
            TagOverflowMode.FirstPlusCount -> usedLabels.take(1)
        }
        for (tag in iconTags) {
            CardChip(chipBackground) {
                Text(
                    text = tagLabel(tag),
                    color = progressDone.copy(alpha = 0.75f),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = chipTextStyle
                )
            }
        }
        // With None this count equals the full tag count and with All it is 0, but the counter
        // chip appears only in FirstPlusCount mode.
        val overflowCount = usedLabels.size - iconTags.size
        if (density.tagOverflowMode == TagOverflowMode.FirstPlusCount && overflowCount > 0) {
            CardChip(chipBackground) {
                Text(
                    text = "+$overflowCount",
                    color = progressDone,
                    style = chipTextStyle
                )
            }
        }
    }
}

private val ChipSpacing: Dp = 4.dp

@Composable
private fun CardChip(
    color: Color,
    content: @Composable RowScope.() -> Unit
) {
    // The clip comes before the background so the fill follows the rounded corners; the content is
    // laid out with 3.dp gaps and centered vertically.
    Row(
        modifier = Modifier
            .clip(RoundedCornerShape(ChipCornerRadius))
            .background(color)
            .padding(horizontal = 5.dp, vertical = 1.dp),
        horizontalArrangement = Arrangement.spacedBy(3.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        content()
    }
}

@Composable
private fun ProgressRing(progress: ChecklistProgress, color: Color) {
    // The fraction of items done; an empty checklist yields 0 rather than the NaN of 0f/0f. For
    // example, 3 of 4 done gives 0.75, which becomes a 270 degree arc.
    val sweep = if (progress.total == 0) 0f else progress.done.toFloat() / progress.total.toFloat()

    Canvas(modifier = Modifier.size(RingPadding)) {
        // A stroke is centered on its path, so insetting by half the stroke and shrinking the arc
        // box by a whole stroke keeps the ring inside the canvas.
        val stroke = 1.5.dp.toPx()
        val inset = stroke / 2
        val topLeft = Offset(inset, inset)
        val size = Size(this.size.width - stroke, this.size.height - stroke)

        // A finished checklist draws a filled dot instead of a ring; done greater than total also
        // lands here.
        if (sweep >= 1f) {
            drawCircle(color = color)
            return@Canvas
        }

        // The faint track at 30% alpha is drawn under every unfinished ring, including one with
        // nothing done.
        drawCircle(
            color = color.copy(alpha = 0.3f),
            radius = (this.size.minDimension - stroke) / 2,
            style = Stroke(width = stroke)
        )
        // The arc starts at the top (-90 degrees) and sweeps clockwise; it is skipped at 0 so no
        // cap dot is drawn.
        if (sweep > 0f) {
            drawArc(
                color = color,
                startAngle = -90f,
                sweepAngle = 360f * sweep,
                useCenter = false,
                topLeft = topLeft,
                size = size,
                style = Stroke(width = stroke, cap = StrokeCap.Round)
            )
        }
    }
}

@Composable
internal fun TimeBlockIcon(color: Color, size: Dp = CalendarDefaults.ItemIconSize) {
    Icon(
        painter = painterResource(id = R.drawable.ic_time_block_type),
        contentDescription = null,
        modifier = Modifier.size(size),
        tint = color
    )
}

@Composable
internal fun TimeBlockCard(
    model: TimeBlockItemModel,
    density: TimeBlockDensity,
    titleStyle: TextStyle,
    modifier: Modifier = Modifier,
    fontSize: Dp = CalendarDefaults.ItemFontSize,
    iconSize: Dp = CalendarDefaults.ItemIconSize
) {
    val primaryColor = TimeBlockColors.itemPrimaryTextColor(model)
    val secondaryColor = TimeBlockColors.itemSecondaryTextColor(model)

    // A null color means no type icon is drawn, neither inline nor below the title.
    val typeIconColor = if (density.isTitleIconVisible) {
        TimeBlockColors.accentColorForTitleIcon(model.titleIcon)
    } else {
        null
    }

    // A null time text likewise keeps the time out of both positions.
    val timeText = formatTimeRange(model, density)

    val labelStyle = MaterialTheme.typography.labelSmall.copy(fontWeight = FontWeight.Medium)
    val typeLabelStyle = labelStyle.copy(fontSize = 10.sp, lineHeight = 12.sp)

    val localDensity = LocalDensity.current
    // The title's line height is converted to Dp when the style sets one, otherwise fontSize is
    // used. The status box takes the larger of the two so the indicator centers on the first title
    // line; for example, a 20.sp line height at font scale 1 with a 16.dp fontSize gives a 20.dp
    // box.
    val titleLineHeight = if (!titleStyle.lineHeight.isUnspecified) {
        with(localDensity) { titleStyle.lineHeight.toDp() }
    } else {
        fontSize
    }

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(3.dp)
    ) {
        Row {
            Box(
                modifier = Modifier.height(maxOf(titleLineHeight, fontSize)),
                contentAlignment = Alignment.Center
            ) {
                TimeBlockStatus.Indicator(model.status, secondaryColor, fontSize)
            }
            Spacer(modifier = Modifier.width(CalendarDefaults.ItemIconSpacing))
            // A blank title becomes a single space so the row keeps one line of height.
            Text(
                text = model.title.ifEmpty { " " },
                modifier = Modifier.weight(1f),
                color = primaryColor,
                fontWeight = FontWeight.Medium,
                textDecoration = if (model.completed) TextDecoration.LineThrough else null,
                overflow = TextOverflow.Ellipsis,
                maxLines = density.titleMaxLines,
                style = titleStyle
            )
            if (density.isTimeInline && timeText != null) {
                Spacer(modifier = Modifier.width(4.dp))
                Text(
                    text = timeText,
                    color = secondaryColor,
                    maxLines = 1,
                    style = typeLabelStyle
                )
            }
            if (density.isTitleIconInline && typeIconColor != null) {
                Spacer(modifier = Modifier.width(4.dp))
                TimeBlockIcon(color = typeIconColor, size = iconSize)
            }
        }

        // Time and type icon that are not shown inline move to a row below the title.
        val showIconBelow = !density.isTitleIconInline && typeIconColor != null
        val showTimeBelow = !density.isTimeInline && timeText != null
        if (showIconBelow || showTimeBelow) {
            // This indent of fontSize plus ItemIconSpacing is also used by the description and
            // chip rows, so everything under the title lines up.
            Row(
                modifier = Modifier.padding(start = fontSize + CalendarDefaults.ItemIconSpacing),
                horizontalArrangement = Arrangement.spacedBy(4.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                if (showIconBelow) {
                    // showIconBelow is true only when typeIconColor is non-null, so the assertion
                    // holds; the same goes for timeText under showTimeBelow.
                    TimeBlockIcon(color = typeIconColor!!, size = iconSize)
                }
                if (showTimeBelow) {
                    Text(
                        text = timeText!!,
                        color = secondaryColor,
                        maxLines = 1,
                        style = typeLabelStyle
                    )
                }
            }
        }

        // The description is dimmed to 70% of the primary color and capped at two lines with an
        // ellipsis.
        if (density.isDescriptionVisible && model.desc != null) {
            Text(
                text = model.desc,
                modifier = Modifier.padding(start = fontSize + CalendarDefaults.ItemIconSpacing),
                color = primaryColor.copy(alpha = 0.7f),
                overflow = TextOverflow.Ellipsis,
                maxLines = 2,
                style = labelStyle
            )
        }

        // The chips take the primary color for completed progress and labels, and the secondary
        // color for the pending ring and the fallback dot.
        if (density.isLineThreeVisible) {
            TimeBlockChips(
                model = model,
                density = density,
                progressDone = primaryColor,
                progressPending = secondaryColor,
                modifier = Modifier.padding(start = fontSize + CalendarDefaults.ItemIconSpacing)
            )
        }
    }
}

// Constants
private val ChipCornerRadius = 6.dp
private val ColorDotSize = 6.dp
private val RingPadding = 10.dp

@Composable
private fun tagLabel(tag: MiniTag): AnnotatedString {
    // A missing or unparsable tag color falls back to the theme's secondary color.
    val tagColor = tag.color?.let { parseColorOrNull(it) }?.let { Color(it) }

    val defaultTextColor = tagColor ?: appColors().secondary

    // Only the "@" prefix gets the tag color; the name takes the text color set by the caller,
    // which is the done color at 75% alpha.
    return buildAnnotatedString {
        withStyle(SpanStyle(color = defaultTextColor)) {
            append("@")
        }

        append(tag.name)
    }
}

@Composable
private fun formatTimeRange(model: TimeBlockItemModel, density: TimeBlockDensity): String? {
    val start = model.startTime
    // The function returns before any formatting when line two is hidden or there is no start
    // time.
    if (!density.isLineTwoVisible || start == null) return null

    val end = model.endTime

    // The formatted text is remembered with start and end as keys, so the formatter runs only when
    // they change. Without an end only the start is shown; otherwise both are joined by an en
    // dash.
    return remember(start, end) {
        val formatter = com.obnelor.reflog.utils.TimeFormatter.getInstance()
        if (end == null) {
            formatter.formatTime(start)
        } else {
            formatter.formatTime(start) + " \u2013 " + formatter.formatTime(end)
        }
    }
}
