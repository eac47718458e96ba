package com.obnelor.reflog.features.statspage.ui

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/**
 * The text styles of the stats page and its charts, from the big numbers down to axis labels.
 * Numbers use tabular digits ("tnum") so their width does not jump as values change.
 */
internal object StatsTextStyles {
    val headline = TextStyle(fontSize = 28.sp, fontWeight = FontWeight.Bold, fontFeatureSettings = "tnum", lineHeight = 32.sp)
    val value = TextStyle(fontSize = 22.sp, fontWeight = FontWeight.Bold, fontFeatureSettings = "tnum", lineHeight = 26.sp)
    val cardTitle = TextStyle(fontSize = 16.sp, fontWeight = FontWeight.SemiBold, lineHeight = 22.sp)
    val body = TextStyle(fontSize = 14.sp, lineHeight = 20.sp)
    val label = TextStyle(fontSize = 12.sp, fontWeight = FontWeight.Medium, lineHeight = 16.sp)
    val caption = TextStyle(fontSize = 12.sp, lineHeight = 16.sp)
    val micro = TextStyle(fontSize = 10.sp, fontFeatureSettings = "tnum", lineHeight = 12.sp)

    // The two lines of a list row (ListRowContent): the name, then its muted caption.
    val title = TextStyle(fontSize = 15.sp, fontWeight = FontWeight.Medium, lineHeight = 20.sp)
    val subtitle = caption
    val rowTitle = title
    val rowCaption = caption
}
