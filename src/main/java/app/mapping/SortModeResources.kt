/*
 * Maps each SortMode to string resource ids. Both directions of a criterion share one label, and a
 * per-direction detail string names the direction; getSortModeText combines the two.
 */
package app.mapping

import app.sorting.SortMode
import com.obnelor.reflog.StringRes

fun SortMode.getSortDetailRes() = when (this) {
    SortMode.CREATED_ASC -> StringRes.sort_created_asc_detail
    SortMode.CREATED_DESC -> StringRes.sort_created_desc_detail
    // 0 means no detail string, so getSortModeText shows the label alone.
    SortMode.MANUAL -> 0
    SortMode.PRIORITY_ASC -> StringRes.sort_priority_asc_detail
    SortMode.PRIORITY_DESC -> StringRes.sort_priority_desc_detail
    SortMode.DUE_DATE_ASC -> StringRes.sort_due_date_asc_detail
    SortMode.DUE_DATE_DESC -> StringRes.sort_due_date_desc_detail
    SortMode.ALPHABET_ASC -> StringRes.sort_alphabet_asc_detail
    SortMode.ALPHABET_DESC -> StringRes.sort_alphabet_desc_detail
}

/**
 * Ascending and descending variants share one label, so the direction shows only through the
 * detail string.
 */
fun SortMode.getSortLabelRes() = when (this) {
    SortMode.CREATED_ASC -> StringRes.sort_created
    SortMode.CREATED_DESC -> StringRes.sort_created
    SortMode.MANUAL -> StringRes.sort_manual
    SortMode.PRIORITY_ASC -> StringRes.sort_priority
    SortMode.PRIORITY_DESC -> StringRes.sort_priority
    SortMode.DUE_DATE_ASC -> StringRes.sort_due_date
    SortMode.DUE_DATE_DESC -> StringRes.sort_due_date
    SortMode.ALPHABET_ASC -> StringRes.sort_alphabet
    SortMode.ALPHABET_DESC -> StringRes.sort_alphabet
}
