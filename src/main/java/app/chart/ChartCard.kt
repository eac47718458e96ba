/*
 * Renders a month as a vertical metro map on a share card. Each of up to four lines is a coloured
 * bar in its own column, running from a start day to an end day, with station dots, an optional
 * terminus marker and day-of-month labels. drawShareCard builds the uppercase month heading and a
 * line/station count caption, then passes the remaining panel width to drawMonthTimeline. That
 * function lays everything out in a 428-unit-wide design space, where dayOffset turns a day number
 * into a vertical position. The Canvas scales those units to pixels, text overlays use the same
 * numbers as dp offsets, and line and terminus labels go through overflowBox, which reports any
 * label that outgrows its slot.
 */
package app.chart

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.scale
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.obnelor.reflog.StringRes

import app.dashboard.MetroMapCard

import java.util.Locale

// Horizontal centers of the (at most four) line columns, in the 428-wide design space.
private val rowOffsets = listOf(96f, 180f, 264f, 348f)
/**
 * Days that get a dotted divider and a date label; callers drop any marker past the month's
 * length.
 */
private val dayMarkers = listOf(1, 7, 14, 21, 28)

@Composable
private fun dayCountText(lineCount: Int, stationCount: Int): String {
    // The count is the full number of lines on the model, even though only the first four are
    // drawn; zero lines also takes the plural branch.
    val result = if (lineCount == 1) {
        stringResource(StringRes.share_card_one_line)
    } else {
        stringResource(StringRes.share_card_lines, ordinalLabel(lineCount))
    }
    if (stationCount == 0) {
        return result
    }
    // For example, 2 lines and 5 stations give the lines phrase filled with number_two, a space,
    // then the stations phrase filled with "5".
    return result + " " + stringResource(StringRes.share_card_stations, ordinalLabel(stationCount))
}

@Composable
private fun ordinalLabel(value: Int): String {
    // One to four come from localized word resources; any other value, including zero or
    // negatives, falls back to plain digits.
    return if (value == 1) {
        stringResource(StringRes.number_one)
    } else if (value == 2) {
        stringResource(StringRes.number_two)
    } else if (value == 3) {
        stringResource(StringRes.number_three)
    } else if (value == 4) {
        stringResource(StringRes.number_four)
    } else {
        value.toString()
    }
}

// Vertical position of a day of the month, in the design space.
private fun dayOffset(dayUnit: Float, day: Int): Float {
    // Day 1 sits at 56, and each later day adds dayUnit, so day 14 with dayUnit 10 gives 13 * 10 +
    // 56 = 186.
    return (day - 1) * dayUnit + 56f
}

@Composable
fun drawShareCard(model: MetroMapCard, theme: ShareCardTheme, title: String?) {
    val locale = getCurrentLocale()
    val monthText = model.month.getFullDisplayName(locale).uppercase(locale)
    labeledPanel(theme, monthText, title) {
        val headerText = dayCountText(model.lines.size, model.stations.size)
        CardText(
            headerText,
            15f,
            TextStyles.captionStyle,
            theme.secondaryTextColor,
            Modifier.padding(top = 6.dp)
        )
        // maxWidth here is the width left after padding, and drawMonthTimeline uses it as the
        // timeline's height rather than its width.
        BoxWithConstraints(modifier = Modifier.weight(1f).padding(top = 18.dp)) {
            drawMonthTimeline(model, theme, maxWidth)
        }
    }
}

@Composable
private fun overflowBox(x: Float, y: Float, overflowKey: String, content: @Composable () -> Unit) {
    val report = LocalOverflowReporter.current
    val density = LocalDensity.current
    Box(
        modifier = Modifier
            .offset((x - 40f).dp, y.dp)
            .width(80.dp)
            .wrapContentWidth(Alignment.CenterHorizontally, unbounded = true)
            .onSizeChanged { size ->
                // Report labels that grow noticeably wider than their slot
                if (with(density) { size.width.toDp() } > 84.dp) {
                    report(overflowKey)
                }
            }
    ) {
        content()
    }
}

@Composable
private fun drawMonthTimeline(model: MetroMapCard, theme: ShareCardTheme, boxWidth: Dp) {
    val locale: Locale = getCurrentLocale()
    val days = model.month.lengthOfMonth()
    // The days - 1 gaps stretch from 56 to boxWidth - 44; with boxWidth 400 and 31 days this gives
    // 300 / 30 = 10, so day 31 lands at 356.
    val dayUnit = (boxWidth.value - 56f - 44f) / (days - 1)
    // Only four columns exist, so extra lines and their stations are not drawn.
    val lines = model.lines.take(rowOffsets.size)
    // toMap keeps the last entry for a repeated id, so lines sharing an id share one column.
    val rowMap = lines.mapIndexed { index, metroLine -> metroLine.id to rowOffsets[index] }.toMap()
    val isRtl = isRtl()
    // The Box is 428 design units wide and boxWidth tall.
    Box(modifier = Modifier.size(428.dp, boxWidth)) {
        Canvas(modifier = Modifier.size(428.dp, boxWidth)) {
            // Converts design units to pixels, and both axes use it, so dayOffset values are
            // scaled vertically with the same factor.
            val scaleFactor = size.width / 428f
            val drawTimeline: DrawScope.() -> Unit = {
                for (day in dayMarkers.filter { it <= days }) {
                    // Adding 0.75, half the 1.5 stroke width, offsets the dotted line from the raw
                    // day position.
                    val y = (dayOffset(dayUnit, day) + 0.75f) * scaleFactor
                    drawLine(
                        color = theme.dividerColor,
                        start = Offset(40 * scaleFactor, y),
                        end = Offset(size.width, y),
                        strokeWidth = scaleFactor * 1.5f,
                        cap = StrokeCap.Round,
                        pathEffect = PathEffect.dashPathEffect(floatArrayOf(0.01f, scaleFactor * 3f))
                    )
                }
                for (line in lines) {
                    val center = rowMap.getValue(line.id)
                    val startDay = line.startDay
                    // A line without a start day begins at 34, above day 1 at 56.
                    val top = if (startDay != null) dayOffset(dayUnit, startDay) else 34f
                    val color = theme.tintFor(line.color)
                    // Half the 8-unit bar width; also used as the corner radius, so both bar ends
                    // are fully rounded.
                    val half = 4f
                    drawRoundRect(
                        color = color,
                        topLeft = Offset((center - half) * scaleFactor, top * scaleFactor),
                        size = Size(8 * scaleFactor, (dayOffset(dayUnit, line.endDay) - top) * scaleFactor),
                        cornerRadius = CornerRadius(half * scaleFactor)
                    )
                }
                for (line in lines) {
                    // Markers are drawn in a second pass after every bar, so they always lie on
                    // top of the bars.
                    val center = rowMap.getValue(line.id)
                    val color = theme.tintFor(line.color)
                    for (station in model.stations.filter { it.lineId == line.id }) {
                        val point = Offset(center * scaleFactor, dayOffset(dayUnit, station.day) * scaleFactor)
                        // The panel-coloured disk hides the bar underneath, then a ring of radius
                        // 5 and stroke 3 turns it into a hollow station.
                        drawCircle(theme.panelColor, radius = scaleFactor * 6.5f, center = point)
                        drawCircle(
                            color,
                            radius = scaleFactor * 5f,
                            center = point,
                            style = Stroke(width = 3 * scaleFactor)
                        )
                    }
                    if (line.terminus != null) {
                        val point = Offset(center * scaleFactor, dayOffset(dayUnit, line.endDay) * scaleFactor)
                        // Three stacked circles leave a coloured band between radii 16 and 13
                        // around a coloured centre dot of radius 8.
                        drawCircle(color, radius = 16 * scaleFactor, center = point)
                        drawCircle(theme.panelColor, radius = 13 * scaleFactor, center = point)
                        drawCircle(color, radius = 8 * scaleFactor, center = point)
                    }
                }
            }
            if (isRtl) {
                // Mirror the drawing horizontally for right-to-left layouts
                scale(scaleX = -1f, scaleY = 1f) {
                    drawTimeline()
                }
            } else {
                drawTimeline()
            }
        }
        // These text overlays sit outside the mirrored scale, because Modifier.offset already
        // follows the layout direction.
        for (day in dayMarkers.filter { it <= days }) {
            val date = model.month.atDay(day)
            CardText(
                date.formatMediumDate(locale),
                11f,
                TextStyles.bodyStyle,
                theme.secondaryTextColor,
                Modifier.offset(y = (dayOffset(dayUnit, day) - 8).dp)
            )
        }
        for (line in lines) {
            val center = rowMap.getValue(line.id)
            val color = theme.tintFor(line.color)
            // The line name sits at y 0, above every bar; the "line_" and "terminus_" prefixes
            // keep each label's overflow report distinct.
            overflowBox(center, 0f, "line_" + line.id) {
                Box(
                    modifier = Modifier
                        .clip(LabelShape)
                        .background(color)
                        .padding(horizontal = 10.dp, vertical = 4.dp)
                ) {
                    CardText(line.name, 13f, TextStyles.bodyStyle, theme.onLineColor(color))
                }
            }
            val terminus = line.terminus
            if (terminus != null) {
                // Starting 20 below the end-day position clears the terminus marker's 16-unit
                // radius.
                overflowBox(center, dayOffset(dayUnit, line.endDay) + 20, "terminus_" + line.id) {
                    Column(horizontalAlignment = Alignment.CenterHorizontally) {
                        CardText(terminus.title, 14f, TextStyles.titleStyle, theme.primaryTextColor)
                        CardText(
                            terminus.date.formatMediumDate(locale),
                            11f,
                            TextStyles.captionStyle,
                            theme.secondaryTextColor
                        )
                    }
                }
            }
        }
    }
}
