/*
 * Renders a shareable card for a project journey, with a status label, a subtitle giving the task
 * count and elapsed duration, a cumulative-progress line chart, start and end date captions and
 * one row per milestone. shareCard builds the panel, calls chartContent for the chart and calls
 * titleDateRowContent once per milestone. chartContent maps each point into a fixed 452 by 290
 * design space and scales that space to the canvas size at draw time. drawMarker and drawCheckmark
 * are DrawScope helpers that paint a filled circle with a white check stroke: the first on the
 * chart's end point, the second inside each milestone row. The final milestone of a finished
 * journey and the chart's end marker share the same fixed marker colour.
 */
package app.chart

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.withTransform
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import java.time.temporal.ChronoUnit

import com.obnelor.reflog.R
import com.obnelor.reflog.features.statspage.ui.formatInteger

import app.dashboard.ProjectJourneyCard

import java.time.LocalDate

/**
 * Builds the card body inside labeledPanel. The label resource is chosen by the finished state and
 * uppercased with the current locale, so case mapping follows the user's language. overflowKey
 * goes to labeledPanel, and each milestone row gets its own key of the form "milestone_<index>".
 */
@Composable
fun shareCard(
    model: ProjectJourneyCard,
    theme: ShareCardTheme,
    overflowKey: String?
) {
    val locale = getCurrentLocale()
    val labelText = stringResource(
        if (model.isFinished) R.string.journey_completed_label else R.string.journey_in_progress_label
    ).uppercase(locale)
    labeledPanel(theme, labelText, overflowKey) {
        // Only a count of exactly 1 selects the singular resource; every other count, including 0,
        // uses the plural.
        val taskLabelText = stringResource(if (model.taskCount == 1) R.string.task_singular else R.string.task_plural)
        // The subtitle reads as the locale-formatted count, the task word, a bullet, then the
        // duration that formatDurationBetween derives from the raw start and end dates.
        val journeySubtitle = "${formatInteger(model.taskCount, locale)} $taskLabelText • ${
            formatDurationBetween(model.startDate, model.endDate)
        }"

        CardText(
            text = journeySubtitle,
            fontSize = 15f,
            fontWeight = TextStyles.captionStyle,
            color = theme.secondaryTextColor,
            modifier = Modifier.padding(top = 6.dp)
        )
        // weight with fill = false lets this column shrink when the milestone list needs room, but
        // never grow past its content.
        Column(
            modifier = Modifier
                .weight(1f, fill = false)
                .padding(top = 20.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalAlignment = Alignment.Start
        ) {
            // The chart height is bounded to 120..275 dp. chartContent fixes its width at 428 dp,
            // the same width as the caption Row below, so the date captions line up with the
            // chart's left and right edges.
            chartContent(
                model = model,
                theme = theme,
                modifier = Modifier
                    .weight(1f, fill = false)
                    .heightIn(min = 120.dp, max = 275.dp)
            )

            // The returned pair holds the start caption in first and the end caption in second.
            val dateRange = formatDateRange(model.startDate, model.endDate, locale)
            val startDate = dateRange.first
            val endDate = dateRange.second

            Row(
                modifier = Modifier.width(428.dp),
                verticalAlignment = Alignment.Top,
                horizontalArrangement = Arrangement.Start
            ) {
                CardText(
                    text = startDate,
                    fontSize = 13f,
                    fontWeight = TextStyles.captionStyle,
                    color = theme.secondaryTextColor
                )

                // This weighted spacer pushes the end date to the right edge of the 428 dp row.
                Spacer(modifier = Modifier.weight(1f))

                CardText(
                    text = endDate,
                    fontSize = 13f,
                    fontWeight = TextStyles.captionStyle,
                    color = theme.secondaryTextColor
                )
            }
        }

        // true when any milestone falls outside the current year
        val currentYear = LocalDate.now().year
        // When this flag is true, every row uses formatAbbrevDate instead of formatMonthDay, so
        // all rows share one format. A single milestone from another year switches the whole list.
        val defaultDateFormat = model.milestones.any { it.date.year != currentYear }

        // With no milestones the whole column is skipped, so no extra top padding appears.
        if (!model.milestones.isEmpty()) {
            Column(
                modifier = Modifier.padding(top = 20.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
                horizontalAlignment = Alignment.Start
            ) {
                // Only the last milestone of a finished journey is highlighted; if the journey is
                // unfinished, no row is.
                model.milestones.forEachIndexed { index, milestone ->
                    val isCompleted = model.isFinished && index == model.milestones.lastIndex

                    // A highlighted row swaps to the highlight background and on-highlight text
                    // colours, and uses the same marker colour as drawMarker on the chart.
                    titleDateRowContent(
                        title = milestone.title,
                        date = if (defaultDateFormat) milestone.date.formatAbbrevDate(locale) else milestone.date.formatMonthDay(locale),
                        markerColor = if (isCompleted) Color(0xFFFF6347) else theme.tintFor(model.color),
                        backgroundColor = if (isCompleted) theme.highlightColor else theme.surfaceColor,
                        titleColor = if (isCompleted) theme.onHighlightColor else theme.primaryTextColor,
                        dateColor = if (isCompleted) theme.onHighlightColor else theme.secondaryTextColor,
                        isComplete = isCompleted,
                        overflowKey = "milestone_$index"
                    )
                }
            }
        }
    }
}

@Composable
private fun chartContent(
    model: ProjectJourneyCard,
    theme: ShareCardTheme,
    modifier: Modifier
) {
    val journeyColor = theme.tintFor(model.color)

    val points = model.points
    // totalCount is null when there are no points.
    val totalCount = points.maxOfOrNull { it.cumulativeCount }

    // Clamping iMax to at least 1 keeps the division below finite; an empty list or all-zero
    // counts both give 1.
    val iMax = maxOf(totalCount ?: 1, 1)
    // Clamping to at least one day means a same-day journey does not divide by zero; such points
    // land at x = 0.
    val totalDays = maxOf(ChronoUnit.DAYS.between(model.startDate, model.endDate), 1L)

    // Each point maps to x = elapsed-day fraction × 452 and y = 280 − count fraction × 260, so the
    // baseline sits at y 280 and the maximum count reaches y 20. For a 10-day journey with a
    // maximum of 40, a point on day 5 with count 20 lands at (226, 150).
    val cartPoints = points.map {
        val xPerc = ChronoUnit.DAYS.between(model.startDate, it.date).toFloat() / totalDays.toFloat()
        val yPerc = it.cumulativeCount.toFloat() / iMax.toFloat()

        Offset(xPerc * 452f, 280f - (yPerc * 260f))
    }

    // The RTL flag is read during composition and captured by the draw lambda.
    val isRtl = isRtl()
    androidx.compose.foundation.Canvas(
        modifier = modifier
            .width(428.dp)
            .fillMaxHeight()
    ) {
        // These factors convert design units to pixels. X and Y scale independently, so the chart
        // stretches to the canvas aspect ratio.
        val scaleX = size.width / 452f
        val scaleY = size.height / 290f

        fun scalePoint(point: Offset): Offset {
            return Offset(point.x * scaleX, point.y * scaleY)
        }

        // RTL mirrors the drawing horizontally about the canvas centre. The two branches otherwise
        // draw the same baseline, area and line, so any change must be made in both.
        if (isRtl) {
            withTransform(
                transformBlock = {
                    // center should be relative's to the component center
                    scale(scaleX = -1f, scaleY = 1f, pivot = this.center)
                }
            ) {
                // The baseline sits at design y 280, and its thickness follows scaleX.
                drawLine(
                    color = theme.dividerColor,
                    start = scalePoint(Offset(x = 0f, y = 280f)),
                    end = scalePoint(Offset(x = 452f, y = 280f)),
                    strokeWidth = 2f * scaleX
                )

                if (cartPoints.isNotEmpty()) {
                    // The line joins points in list order, so it follows the order of model.points
                    // and does not re-sort them by date.
                    val path = Path()
                    path.moveTo(scalePoint(cartPoints.first()).x, scalePoint(cartPoints.first()).y)
                    cartPoints
                        .drop(1)
                        .forEach { point ->
                            path.lineTo(scalePoint(point).x, scalePoint(point).y)
                        }

                    // The fill outline repeats the same polyline, then drops to the baseline under
                    // the last point and returns under the first, closing the area beneath the
                    // curve.
                    val fillPath = Path()
                    fillPath.moveTo(scalePoint(cartPoints.first()).x, scalePoint(cartPoints.first()).y)
                    cartPoints
                        .drop(1)
                        .forEach { point ->
                            fillPath.lineTo(scalePoint(point).x, scalePoint(point).y)
                        }

                    // The baseline y is given directly in pixels (280 × scaleY), which is what
                    // scalePoint would produce.
                    fillPath.lineTo(scalePoint(cartPoints.last()).x, 280f * scaleY)
                    fillPath.lineTo(scalePoint(cartPoints.first()).x, 280f * scaleY)
                    fillPath.close()

                    drawPath(
                        path = fillPath,
                        color = journeyColor.copy(alpha = 0.14f)
                    )

                    // The stroke is drawn after the fill so the line sits on top of the
                    // translucent area.
                    drawPath(
                        path = path,
                        color = journeyColor,
                        style = Stroke(
                            width = 5 * scaleX,
                            cap = StrokeCap.Round,
                            join = StrokeJoin.Round
                        )
                    )
                }
            }
        } else {
            drawLine(
                color = theme.dividerColor,
                start = scalePoint(Offset(x = 0f, y = 280f)),
                end = scalePoint(Offset(x = 452f, y = 280f)),
                strokeWidth = 2f * scaleX
            )

            if (cartPoints.isNotEmpty()) {
                val path = Path()
                path.moveTo(scalePoint(cartPoints.first()).x, scalePoint(cartPoints.first()).y)
                cartPoints
                    .drop(1)
                    .forEach { point ->
                        path.lineTo(scalePoint(point).x, scalePoint(point).y)
                    }

                val fillPath = Path()
                fillPath.moveTo(scalePoint(cartPoints.first()).x, scalePoint(cartPoints.first()).y)
                cartPoints
                    .drop(1)
                    .forEach { point ->
                        fillPath.lineTo(scalePoint(point).x, scalePoint(point).y)
                    }

                fillPath.lineTo(scalePoint(cartPoints.last()).x, 280f * scaleY)
                fillPath.lineTo(scalePoint(cartPoints.first()).x, 280f * scaleY)
                fillPath.close()

                drawPath(
                    path = fillPath,
                    color = journeyColor.copy(alpha = 0.14f)
                )

                drawPath(
                    path = path,
                    color = journeyColor,
                    style = Stroke(
                        width = 5 * scaleX,
                        cap = StrokeCap.Round,
                        join = StrokeJoin.Round
                    )
                )
            }
        }

        // The marker is drawn outside the mirroring transform, so in RTL its x is flipped by hand
        // as size.width − x, matching the scale(−1) about the centre. For a 428 px canvas, a last
        // point at x 400 becomes 28.
        if (model.isFinished && cartPoints.isNotEmpty()) {
            val lastPoint = scalePoint(cartPoints.last())
            drawMarker(
                center = if (isRtl) lastPoint.copy(x = size.width - lastPoint.x) else lastPoint,
                scale = scaleX
            )
        }
    }
}

/**
 * The circle has radius 15 and the check has three points, all multiplied by the caller's scale.
 * Only scaleX is passed, so the marker stays round even when the canvas is not in a 452:290 ratio.
 */
private fun DrawScope.drawMarker(center: Offset, scale: Float) {
    drawCircle(
        color = Color(0xFFFF6347),
        radius = 15 * scale,
        center = center
    )

    val check = Path()
    check.moveTo(center.x - 7 * scale, center.y)
    check.lineTo(center.x - 2 * scale, center.y + 5 * scale)
    check.lineTo(center.x + 7 * scale, center.y - 5 * scale)

    drawPath(
        path = check,
        color = Color.White,
        style = Stroke(
            width = 3 * scale,
            cap = StrokeCap.Round,
            join = StrokeJoin.Round
        )
    )
}

/**
 * Coordinates are laid out in a 22-unit box scaled by size.width / 22, so this assumes a square
 * canvas. A radius of 11 units fills that box, and the check is drawn from the box's top-left
 * corner rather than from center.
 */
private fun DrawScope.drawCheckmark(color: Color) {
    val scale = size.width / 22f
    drawCircle(
        color = color,
        radius = 11f * scale,
        center = center
    )

    val shape = Path()
    shape.moveTo(6.5f * scale, 11f * scale)
    shape.lineTo(9.5f * scale, 14f * scale)
    shape.lineTo(15.5f * scale, 8f * scale)

    drawPath(
        path = shape,
        color = Color.White,
        style = Stroke(
            width = 2.2f * scale,
            cap = StrokeCap.Round,
            join = StrokeJoin.Round
        )
    )
}

/**
 * Lays out the checkmark, a 12 dp gap, the title, another gap and the date. The weighted title
 * takes the remaining width, so the date keeps its natural width at the row's end.
 */
@Composable
private fun titleDateRowContent(
    title: String,
    date: String,
    markerColor: Color,
    backgroundColor: Color,
    titleColor: Color,
    dateColor: Color,
    isComplete: Boolean,
    overflowKey: String
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(16.dp))
            .background(color = backgroundColor)
            .padding(horizontal = 14.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        Canvas(modifier = Modifier.size(22.dp)) {
            drawCheckmark(markerColor)
        }

        Spacer(modifier = Modifier.width(12.dp))

        // The row's overflowKey is attached as the title's tag, so each milestone title carries
        // its own key.
        CardText(
            text = title,
            fontSize = 16f,
            fontWeight = if (isComplete) TextStyles.bodyStyle else TextStyles.labelStyle,
            color = titleColor,
            modifier = Modifier.weight(1f),
            tag = overflowKey
        )

        Spacer(modifier = Modifier.width(12.dp))

        CardText(
            text = date,
            fontSize = 13f,
            fontWeight = if (isComplete) TextStyles.bodyStyle else TextStyles.captionStyle,
            color = dateColor
        )
    }
}
