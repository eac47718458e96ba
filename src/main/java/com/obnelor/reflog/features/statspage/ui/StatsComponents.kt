/*
 * Renders a clickable stats card for a WorkspaceStats: a range title, the active-day count in
 * large digits, a bar chart of per-bucket counts with a day-of-week label under each bar, and a
 * summary line that adds the entry count. StatsTodaySection builds all its strings first, then
 * lays out the card and hands the bucket list to MappedDaysBar. MappedDaysBar scales each bar
 * against the largest bucket count through barHeight. The card's children are hidden from
 * accessibility, so screen readers hear only one built description.
 */
package com.obnelor.reflog.features.statspage.ui

import app.stats.StatsBucket
import app.stats.StatsRange
import app.stats.WorkspaceStats
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.obnelor.reflog.R
import com.obnelor.reflog.utils.narrowDisplayName
import kotlin.math.max
import kotlin.math.roundToInt
import com.obnelor.reflog.features.statspage.ui.stringResource as quantityString
import com.obnelor.reflog.features.statspage.ui.rangeLabel as rangeTitle
import com.obnelor.reflog.features.statspage.ui.formatInteger as formatCount

/**
 * Tabular figures keep every digit the same width. Line height equals the font size, so the
 * number's bottom lines up with the bottom-aligned bars beside it.
 */
internal val StatsTodayNumberStyle = TextStyle(
    fontSize = 44.sp,
    fontWeight = FontWeight.ExtraBold,
    fontFeatureSettings = "tnum",
    letterSpacing = (-1).sp,
    lineHeight = 44.sp
)

/**
 * Top corners are rounder (3dp) than the bottom ones (1dp).
 */
private val BarShape = RoundedCornerShape(3.dp, 3.dp, 1.dp, 1.dp)

@Composable
fun StatsTodaySection(
    stats: WorkspaceStats,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    val theme = statsColors()

    val locale = currentLocale()
    // The label of the LAST_7 range serves as both the card title and an argument of the
    // description.
    val todayText = rangeTitle(StatsRange.LAST_7)
    // Despite its name, this holds the locale-formatted active-day count, which is shown as the
    // big number.
    val dateText = formatCount(stats.activeDays, locale)

    // Passes activeDays with a singular and a plural resource id, plus the title and formatted
    // count as arguments.
    val description = quantityString(
        stats.activeDays,
        R.string.stats_today_description_one,
        R.string.stats_today_description_other,
        todayText,
        dateText
    )

    // Only exactly 1 picks the singular label; 0 and every other count pick the plural one.
    val summary = stringResource(
        if (stats.activeDays == 1) R.string.stats_today_label_one else R.string.stats_today_label_other
    )

    // A count of zero or less yields an empty string, so the summary then appears alone.
    val tagsText = if (stats.entryCount > 0) {
        quantityString(
            stats.entryCount,
            R.string.stats_today_entries_one,
            R.string.stats_today_entries_other,
            formatCount(stats.entryCount, locale)
        )
    } else ""

    // Clipping comes before clickable so the click indication stays inside the card shape.
    // clearAndSetSemantics drops the children's semantics and leaves only the description.
    StatsCard(
        modifier
            .clip(StatsCardShape)
            .clickable(
                onClickLabel = stringResource(R.string.stats_today_click_label),
                role = Role.Button,
                onClick = onClick
            )
            .clearAndSetSemantics { contentDescription = description },
        PaddingValues(horizontal = 20.dp, vertical = 16.dp),
        6.dp
    ) {
        StatsCardTitle(todayText)
        Row(
            horizontalArrangement = Arrangement.spacedBy(20.dp),
            verticalAlignment = Alignment.Bottom
        ) {
            Text(
                text = dateText,
                color = theme.textPrimary,
                maxLines = 1,
                style = StatsTodayNumberStyle
            )
            // Weight 1 lets the chart take whatever row width remains after the number and the
            // 20dp gap.
            MappedDaysBar(
                buckets = stats.buckets,
                modifier = Modifier.weight(1f)
            )
        }

        Text(
            text = buildAnnotatedString {
                withStyle(SpanStyle(color = theme.textPrimary, fontWeight = FontWeight.SemiBold)) {
                    append(summary)
                }
                // Appended right after the summary with no separator added here.
                append(tagsText)
            },
            color = theme.textSecondary,
            fontSize = 14.sp,
            lineHeight = 19.sp
        )
    }
}

@Composable
private fun MappedDaysBar(
    buckets: List<StatsBucket>,
    modifier: Modifier = Modifier
) {
    val theme = statsColors()
    val locale = currentLocale()
    // Clamped to at least 1 so barHeight never divides by zero. An empty list also gives 1, and
    // counts [0, 2, 4] give 4.
    val max = max(1, buckets.maxOfOrNull { it.count } ?: 0)
    // The last bucket is the current day and gets highlighted.
    val lastIndex = buckets.lastIndex

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(5.dp)
    ) {
        Row(
            modifier = Modifier.fillMaxWidth().height(48.dp),
            horizontalArrangement = Arrangement.spacedBy(6.dp),
            verticalAlignment = Alignment.Bottom
        ) {
            // Each bucket gets an equal-width bar in a bottom-aligned 48dp row, so bars grow
            // upward. For an empty list, lastIndex is -1 and no bar is highlighted.
            buckets.forEachIndexed { index, bucket ->
                Box(
                    Modifier
                        .weight(1f)
                        .height(barHeight(bucket.count, max).dp)
                        .background(
                            if (index == lastIndex) theme.highlightedBar else theme.bar,
                            BarShape
                        )
                )
            }
        }
        // The same 6dp spacing and equal weights keep each day label centred under its bar.
        Row(
            horizontalArrangement = Arrangement.spacedBy(6.dp)
        ) {
            buckets.forEachIndexed { index, bucket ->
                Text(
                    text = bucket.span.start.dayOfWeek.narrowDisplayName(locale),
                    modifier = Modifier.weight(1f),
                    color = if (index == lastIndex) theme.textPrimary else theme.textSecondary,
                    fontSize = 11.sp,
                    fontWeight = if (index == lastIndex) FontWeight.Bold else FontWeight.Normal,
                    textAlign = TextAlign.Center,
                    lineHeight = 11.sp,
                    maxLines = 1
                )
            }
        }
    }
}

// Empty days get a small stub; other days scale to the 48dp row with a minimum of 6.
private fun barHeight(count: Int, max: Int): Int {
    // A 3dp stub sits below the 6dp minimum, so an empty day stays visibly shorter than any day
    // with entries.
    if (count == 0) {
        return 3
    }
    // For count 3 and max 4, 3/4 × 48 = 36. For count 1 and max 20, 2.4 rounds to 2, which is
    // raised to 6.
    return max(6, (count.toFloat() / max * 48).roundToInt())
}
