/*
 * Renders a weekly share card with three parts: a header showing the week's date span and an
 * optional subtitle, a row of day columns that paint time blocks as rounded bars, and a two-column
 * legend listing each group's hours. ShareCard builds a single map from group id to theme tint and
 * passes it to every DayRow. The legend swatches call the same theme tint for each group, so
 * blocks and swatches match. Each day canvas maps model.startHour to its top edge and
 * model.endHour to its bottom edge.
 */
package app.chart

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.dashboard.GroupKind
import app.dashboard.WeekBarcodeCard
import app.dashboard.WeekDay
import app.dashboard.WeekGroup
import com.obnelor.reflog.StringRes

@Composable
private fun DayRow(
    day: WeekDay,
    model: WeekBarcodeCard,
    theme: ShareCardTheme,
    colors: Map<String, Color>,
    modifier: Modifier
) {
    val locale = getCurrentLocale()
    Column(modifier = modifier.fillMaxHeight(), horizontalAlignment = Alignment.CenterHorizontally) {
        Column(modifier = Modifier.padding(bottom = 6.dp), horizontalAlignment = Alignment.CenterHorizontally) {
            CardText(
                text = day.date.dayOfWeek.formatUpperShortDayName(locale),
                fontSize = 11f,
                fontWeight = TextStyles.bodyStyle,
                color = theme.secondaryTextColor
            )
            CardText(
                text = day.date.dayOfMonth.toString(),
                fontSize = 16f,
                fontWeight = TextStyles.titleStyle,
                color = theme.primaryTextColor
            )
        }
        Canvas(
            modifier = Modifier.fillMaxWidth().weight(1f).clip(RoundedCornerShape(12.dp)).background(theme.surfaceColor)
        ) {
            // Both values are 2dp in pixels; blockHeightPx only feeds the corner radius below.
            val blockHeightPx = 1.dp.toPx() * 2
            val innerGapPx = 1.dp.toPx() * 2
            val plotHeight = size.height
            // The vertical scale assumes endHour is greater than startHour; block minutes outside
            // that window land above or below the canvas.
            val hourSpan = model.endHour - model.startHour
            val pxPerHour = plotHeight / hourSpan.toFloat()
            // Blocks run top to bottom by time of day, inset from the column's edges.
            day.blocks.forEach { block ->
                val color = colors[block.groupId] ?: return@forEach
                // Minutes count from midnight. For example, with startMinute 540, startHour 8 and
                // pxPerHour 20, the block starts (9 − 8) × 20 = 20px down the canvas.
                val startFraction = (block.startMinute.toFloat() / 60f - model.startHour) * pxPerHour
                val blockTop = startFraction + innerGapPx
                // The gap is removed from both ends. At density 1, a block from 540 to 600 spans
                // 20px, so it is drawn 16px tall starting at 22px.
                val blockHeight = ((block.endMinute - block.startMinute).toFloat() / 60f * pxPerHour) - innerGapPx * 2
                // Blocks that are too short to survive the gap trimming are not drawn at all.
                if (blockHeight <= 0f) return@forEach
                // The block is inset 2 gaps from each side. Its radius is capped at half its
                // height so thin bars get pill ends.
                drawRoundRect(
                    color = color,
                    topLeft = Offset(innerGapPx * 2, blockTop),
                    size = Size(size.width - innerGapPx * 4, blockHeight),
                    cornerRadius = CornerRadius(minOf(blockHeightPx * 3.0f, blockHeight / 2))
                )
            }
        }
    }
}

@Composable
private fun GroupList(groups: List<WeekGroup>, theme: ShareCardTheme, modifier: Modifier) {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp), modifier = modifier) {
        // Groups are paired into rows of two, so an odd count leaves one group alone in the last
        // row.
        groups.chunked(2).forEach { row ->
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                row.forEach { group ->
                    GroupRow(group = group, theme = theme, modifier = Modifier.weight(1f))
                }
                // The spacer takes the empty second slot, keeping a lone group at half width and
                // aligned with the rows above.
                if (row.size == 1) {
                    Spacer(modifier = Modifier.weight(1f))
                }
            }
        }
    }
}

@Composable
private fun GroupRow(group: WeekGroup, theme: ShareCardTheme, modifier: Modifier) {
    // Only NAMED groups show their own name; calendar and other groups use fixed localized titles.
    val label = when (group.kind) {
        GroupKind.NAMED -> group.name
        GroupKind.CALENDAR -> stringResource(StringRes.calendar_group_title)
        GroupKind.OTHER -> stringResource(StringRes.other_group_title)
    }

    Row(
        modifier = modifier
            .clip(RoundedCornerShape(14.dp))
            .background(theme.surfaceColor)
            .padding(14.dp, 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Box(
            modifier = Modifier
                .size(12.dp)
                .clip(RoundedCornerShape(4.dp))
                .background(theme.tintFor(group.color))
        )
        Spacer(modifier = Modifier.width(10.dp))
        // The label takes the leftover width, which pushes the hours text to the row's right edge.
        CardText(
            text = label,
            fontSize = 14f,
            fontWeight = TextStyles.labelStyle,
            color = theme.primaryTextColor,
            modifier = Modifier.weight(1f),
            tag = "group_${group.id}"
        )
        Spacer(modifier = Modifier.width(10.dp))
        // The formatted minutes are inserted into a localized format string.
        CardText(
            text = stringResource(StringRes.group_hours_format, formatMinutesAsHours(group.minutes)),
            fontSize = 16f,
            fontWeight = TextStyles.titleStyle,
            color = theme.primaryTextColor
        )
    }
}

@Composable
fun ShareCard(model: WeekBarcodeCard, theme: ShareCardTheme, label: String?) {
    val locale = getCurrentLocale()
    // If two groups share an id, the later group's tint wins in the map.
    val groupColors = model.groups.associate { group ->
        group.id to theme.tintFor(group.color)
    }
    // The span covers seven days inclusive and is uppercased with the same locale that formats it.
    val dateRange = formatDateSpan(
        model.weekStart,
        model.weekStart.plusDays(6),
        locale
    ).uppercase(locale)

    // The computed date range becomes the panel label, and the caller's label is passed as the
    // detail.
    labeledPanel(
        theme,
        label = dateRange,
        detail = label
    ) {
        // The subtitle row is present only when the model has a subtitle.
        model.subtitle?.let {
            CardText(
                text = it,
                fontSize = 15f,
                fontWeight = TextStyles.captionStyle,
                color = theme.secondaryTextColor,
                modifier = Modifier.padding(top = 6.dp),
                tag = "subtitle"
            )
        }

        // This row takes the panel's remaining height, so every day canvas stretches to fill it.
        Row(
            Modifier.fillMaxWidth().weight(1f).padding(top = 18.dp),
            horizontalArrangement = Arrangement.spacedBy(6.dp)
        ) {
            // Every day gets an equal share of the row's width.
            model.days.forEach { day ->
                DayRow(
                    day = day,
                    model = model,
                    theme = theme,
                    colors = groupColors,
                    modifier = Modifier.weight(1f)
                )
            }
        }

        GroupList(
            groups = model.groups,
            theme = theme,
            modifier = Modifier.padding(top = 14.dp)
        )
    }
}
