/*
 * Snapshot published on sheetFlow: sheet, filtered rows, rating-ask flag.
 */
package com.obnelor.reflog.features.whatsnew

import androidx.compose.runtime.Immutable

@Immutable
data class WhatsNewPresentation(val sheet: WhatsNewSheet, val rows: List<WhatsNewRow>, val showsRatingAsk: Boolean)
