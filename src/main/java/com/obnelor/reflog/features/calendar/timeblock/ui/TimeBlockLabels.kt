/*
 * Compose pieces that draw a day's hour grid: hour dividers, hour labels, a horizontal indicator
 * bar, and start and end labels for a time range. TimeIndicator, TimeLabel and TimeRangeLabels
 * turn a time into a pixel offset through TimeBlockLayout.topOffset, convert it to Dp with the
 * current density, and push their content down by that amount. HourDividers and HourLabels instead
 * stack 24 rows of a fixed Dp hourHeight in a Column. The grid lines up only when that Dp height
 * matches the scale that topOffset applies to the Float hourHeight.
 */
package com.obnelor.reflog.features.calendar.timeblock.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Divider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import java.time.LocalTime

/**
 * Time labels and indicators for the time block calendar
 */
object TimeBlockLabels {

    /**
     * Time indicator line drawn at the given time
     */
    @Composable
    fun TimeIndicator(
        time: LocalTime,
        hourHeight: Float,
        modifier: Modifier = Modifier
    ) {
        val density = LocalDensity.current
        // topOffset's result is treated as pixels, since the next line converts it with toDp.
        val yPosition = TimeBlockLayout.topOffset(time, hourHeight)
        val yPositionDp = with(density) { yPosition.toDp() }

        // zIndex 10 puts the bar above sibling content with a lower zIndex, such as the range
        // labels' box at 2. The top padding moves the bar down to the time, and the 8dp end
        // padding stops it short of the right edge.
        Box(
            modifier = modifier
                .zIndex(10f)
                .fillMaxWidth()
                .padding(
                    start = 0.dp,
                    top = yPositionDp,
                    end = 8.dp,
                    bottom = 0.dp
                )
        ) {
            // The bar's top edge, not its centre, sits at the time, so its 3dp thickness extends
            // below that point.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(3.dp)
                    .background(
                        MaterialTheme.colorScheme.primary.copy(alpha = 0.82f),
                        RoundedCornerShape(2.dp)
                    )
            )
        }
    }

    /**
     * Single time label positioned at the given time
     */
    @Composable
    fun TimeLabel(
        time: LocalTime,
        hourHeight: Float,
        formatTime: (LocalTime) -> String,
        modifier: Modifier = Modifier
    ) {
        val textStyle = MaterialTheme.typography.labelSmall.copy(fontWeight = FontWeight.SemiBold)
        val density = LocalDensity.current
        val yPosition = TimeBlockLayout.topOffset(time, hourHeight)
        val yPositionDp = with(density) { yPosition.toDp() }

        // Top padding places the label row at the time. TopEnd alignment right-aligns the text
        // inside the horizontal label padding.
        Box(
            modifier = modifier
                .fillMaxWidth()
                .padding(top = yPositionDp)
                .padding(horizontal = HourSpacing.labelToContentPadding),
            contentAlignment = Alignment.TopEnd
        ) {
            // Moving the text up by half the font size's numeric value, read as dp, centres it on
            // the time line; an 11sp style gives -5.5dp. The surface background hides any divider
            // drawn behind the text.
            Text(
                text = formatTime(time),
                modifier = Modifier
                    .offset(y = -(textStyle.fontSize.value / 2).dp)
                    .background(MaterialTheme.colorScheme.surface),
                color = MaterialTheme.colorScheme.primary,
                style = textStyle
            )
        }
    }

    /**
     * Labels for the start and end of a time range
     */
    @Composable
    fun TimeRangeLabels(
        startTime: LocalTime,
        endTime: LocalTime,
        hourHeight: Float,
        formatTime: (LocalTime) -> String,
        modifier: Modifier = Modifier
    ) {
        val density = LocalDensity.current

        val startY = TimeBlockLayout.topOffset(startTime, hourHeight)
        val endY = TimeBlockLayout.topOffset(endTime, hourHeight)

        val startYDp = with(density) { startY.toDp() }
        val endYDp = with(density) { endY.toDp() }

        val textStyle = MaterialTheme.typography.labelSmall.copy(fontWeight = FontWeight.SemiBold)

        // fillMaxSize gives both labels a full-height area to be offset within, and zIndex 2 keeps
        // them below the indicator at 10.
        Box(
            modifier = modifier
                .fillMaxSize()
                .zIndex(2f)
        ) {
            // Unlike TimeLabel, this uses offset rather than padding, so both label boxes keep
            // their measured size and are only moved when drawn, each from the top of the shared
            // Box.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .offset(y = startYDp)
                    .padding(horizontal = HourSpacing.labelToContentPadding),
                contentAlignment = Alignment.TopEnd
            ) {
                Text(
                    text = formatTime(startTime),
                    modifier = Modifier
                        .offset(y = -(textStyle.fontSize.value / 2).dp)
                        .background(MaterialTheme.colorScheme.surface),
                    color = MaterialTheme.colorScheme.primary,
                    style = textStyle
                )
            }

            // The end label follows the same steps as the start label but uses endY, so each label
            // sits at its own time.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .offset(y = endYDp)
                    .padding(horizontal = HourSpacing.labelToContentPadding),
                contentAlignment = Alignment.TopEnd
            ) {
                Text(
                    text = formatTime(endTime),
                    modifier = Modifier
                        .offset(y = -(textStyle.fontSize.value / 2).dp)
                        .background(MaterialTheme.colorScheme.surface),
                    color = MaterialTheme.colorScheme.primary,
                    style = textStyle
                )
            }
        }
    }

    /**
     * Hour separator lines
     */
    @Composable
    fun HourDividers(
        modifier: Modifier = Modifier,
        hourHeight: Dp = HourSpacing.default
    ) {
        Column(modifier = modifier) {
            // One row per hour of the day. The total height stays 24 × hourHeight because the
            // divider's thickness comes out of each row's spacer.
            repeat(24) { hour ->
                if (hour > 0) {
                    // No divider is drawn above hour 0, so the top edge of the column has no line.
                    // For example, with hourHeight 60.dp and thickness 1.dp, each later row is a
                    // 1dp line plus a 59dp spacer.
                    Divider(
                        thickness = HourSpacing.thickness,
                        color = MaterialTheme.colorScheme.outline.copy(alpha = 0.2f)
                    )
                }
                // The divider's thickness is taken out of the hour's height
                Spacer(modifier = Modifier.height(hourHeight - (if (hour > 0) HourSpacing.thickness else 0.dp)))
            }
        }
    }

    /**
     * Hour labels; the first hour and any hour within 15 minutes of highlightTime get no label
     */
    @Composable
    fun HourLabels(
        modifier: Modifier = Modifier,
        hourHeight: Dp = HourSpacing.default,
        formatTime: (LocalTime) -> String,
        highlightTime: LocalTime? = null
    ) {
        Column(modifier = modifier) {
            repeat(24) { hour ->
                val localTime = LocalTime.of(hour, 0)
                // Both bounds are exclusive. A highlightTime of 9:10 hides the 9:00 label, while
                // 9:15 does not. For hour 0 the window runs from 23:45 to 00:15, and no LocalTime
                // is both after 23:45 and before 00:15, so midnight is never highlighted this way.
                val isHighlighted = highlightTime?.let {
                    it.isAfter(localTime.minusMinutes(15)) &&
                            it.isBefore(localTime.plusMinutes(15))
                } ?: false
                // The 00:00 row never gets a label, since the upward offset would lift its text
                // above the column's top edge.
                val isFirst = hour == 0

                Box(
                    modifier = Modifier
                        .height(hourHeight)
                        .fillMaxWidth()
                        .padding(horizontal = HourSpacing.labelToContentPadding),
                    contentAlignment = Alignment.TopEnd
                ) {
                    // A hidden label still leaves its fixed-height Box in place, so the rows stay
                    // aligned with HourDividers.
                    if (!isHighlighted && !isFirst) {
                        val textStyle = MaterialTheme.typography.labelSmall
                        // The label sits at the top of its row, raised by half the font size so it
                        // centres on that hour's divider line.
                        Text(
                            text = formatTime(localTime),
                            color = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.8f),
                            modifier = Modifier
                                .offset(y = -(textStyle.fontSize.value / 2).dp),
                            style = textStyle
                        )
                    }
                }
            }
        }
    }
}
