/*
 * Draws one tappable card for a repeating task's strip. The card has a row with the range label,
 * the locale-formatted count and a repeat icon, and below it a small chart when the strip carries
 * day or month statuses. The whole card is merged into a single accessible button whose
 * description combines the title and the range count text.
 */
package com.obnelor.reflog.features.task.repeating.list

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.onClick
import androidx.compose.ui.semantics.role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.obnelor.reflog.IconRes
import com.obnelor.reflog.StringIds
import com.obnelor.reflog.features.statspage.ui.chartColors
import com.obnelor.reflog.features.statspage.ui.currentLocale
import com.obnelor.reflog.features.statspage.ui.formatInteger
import com.obnelor.reflog.features.statspage.ui.charts.drawStrip
import model.chipColors
import theme.currentColors

/**
 * title appears only in the accessibility description, never as visible text.
 */
@Composable
internal fun RepeatingStripItem(
    title: String,
    strip: RepeatingStrip,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val locale = currentLocale()
    // The formatted count is shown on its own in the row and is also inserted into each range
    // count string.
    val countText = formatInteger(strip.count, locale)
    val rangeCountText = when (strip) {
        is RepeatingStrip.Recent -> stringResource(StringIds.repeatStripRecentCount, countText)
        is RepeatingStrip.RecentMonths -> stringResource(StringIds.repeatStripMonthsCount, countText)
        is RepeatingStrip.AllTime -> stringResource(StringIds.repeatStripAllTimeCount, countText)
    }

    // Used both as the card's content description and as the chart's semantic label.
    val accessibilityDescription = stringResource(
        StringIds.repeatStripTitleFormat,
        title,
        rangeCountText,
    )

    val rangeLabel = when (strip) {
        is RepeatingStrip.Recent -> stringResource(StringIds.repeatStripRecentLabel)
        is RepeatingStrip.RecentMonths -> stringResource(StringIds.repeatStripMonthsLabel)
        is RepeatingStrip.AllTime -> stringResource(StringIds.repeatStripAllTimeLabel)
    }

    // Pairs the statuses with the strip color; AllTime carries neither, so it yields null and no
    // chart is drawn.
    val chartData = when (strip) {
        is RepeatingStrip.Recent -> strip.days to strip.color
        is RepeatingStrip.RecentMonths -> strip.months to strip.color
        is RepeatingStrip.AllTime -> null
    }

    // Order matters here: clip comes before background, so the fill takes the rounded shape.
    // Padding comes last, so the background and the clickable area also cover the padded space.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .heightIn(min = 44.dp)
            .clip(stripPadding)
            .background(chipColors().background)
            .clickable(onClick = onClick)
            .clearAndSetSemantics {
                // clearAndSetSemantics removes the semantics of the texts, icon and chart inside,
                // so this node must provide its own description, role and click action.
                contentDescription = accessibilityDescription
                role = Role.Button
                // The accessibility click calls the same handler as a touch and returns true to
                // report that it was handled.
                onClick {
                    onClick()
                    true
                }
            }
            .padding(start = 12.dp, top = 8.dp, end = 6.dp, bottom = 8.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp, Alignment.CenterVertically),
        horizontalAlignment = Alignment.Start,
    ) {
        Row(
            horizontalArrangement = Arrangement.spacedBy(6.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // weight(1f) gives the label all leftover width, which pushes the count and the icon
            // to the end of the row.
            Text(
                text = rangeLabel,
                modifier = Modifier.weight(1f),
                color = currentColors().textPrimary,
                style = MaterialTheme.typography.bodyMedium,
            )

            Text(
                text = countText,
                color = currentColors().textSecondary,
                maxLines = 1,
                style = MaterialTheme.typography.labelSmall.copy(fontWeight = FontWeight.Medium),
            )
            // The icon is decorative, so it has no description of its own.
            Icon(
                painter = painterResource(IconRes.repeat),
                contentDescription = null,
                modifier = Modifier.size(18.dp),
                tint = currentColors().textPrimary,
            )
        }

        if (chartData != null) {
            // chartColors turns the stored Long color into the chart's colors; the chart is 8dp
            // tall with 3dp between items.
            drawStrip(
                items = chartData.first,
                colors = chartColors().colorOf(chartData.second),
                semanticLabel = accessibilityDescription,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(end = 6.dp),
                height = 8.dp,
                gap = 3.dp,
            )
        }
    }
}

/**
 * Shape used to clip the card; despite its name it gives 12dp rounded corners, not padding.
 */
private val stripPadding = RoundedCornerShape(12.dp)
