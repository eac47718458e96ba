/*
 * Describes one release sheet as data. That data covers its string ids, its rows, a calendar
 * window where showFrom is inclusive and showUntil exclusive, an install cutoff, and the rating
 * flag. Rows stay private and are read through accessors. getRowsList returns all of them, while
 * getAvailableRows filters by each row's availability lambda.
 */
package com.obnelor.reflog.features.whatsnew

import androidx.annotation.StringRes
import androidx.compose.runtime.Immutable
import java.time.LocalDate

/**
 * The "What's New" release sheet.
 *
 * @param id Sequential id of the sheet,
 * @param showFrom Calendar window over which the sheet is allowed to be shown.
 * @param installedBefore Existing user gate
 * @param asksForRating whether the sheet asks for the play store rating
 */
@Immutable
data class WhatsNewSheet(
    val id: Int,
    @param:StringRes val title: Int,
    private val rows: List<WhatsNewRow>,
    val showFrom: LocalDate,
    val showUntil: LocalDate,
    val installedBefore: LocalDate,
    val asksForRating: Boolean,
    @param:StringRes val subtitle: Int?,
) {

    fun getRowsList() = rows

    /**
     * The filter runs on every call, so the result can change if a row's lambda does.
     */
    fun getAvailableRows(): List<WhatsNewRow> = rows.filter { it.isAvailable() }

    /**
     * String resource ids used by the sheet: its title and subtitle, then the title and subtitle of
     * each of [rows], which defaults to the available rows.
     */
    fun collectIds(rows: List<WhatsNewRow> = getAvailableRows()): List<Int> =
        listOfNotNull(title, subtitle) + rows.flatMap { listOf(it.title, it.subtitle) }

}
