/*
 * Maps each SortMode to two string resource ids: a label shared by the ascending and descending
 * forms of a field, and a direction text specific to each form.
 */
package app.mapper

import board.SortMode
import com.obnelor.reflog.ResourceIds

fun SortMode.labelRes(): Int {
    // No else branch: the when must stay exhaustive, so a new SortMode value needs a branch here
    // before the code compiles.
    return when (this) {
        SortMode.CREATED_DESC -> ResourceIds.sortLabelCreated
        SortMode.CREATED_ASC -> ResourceIds.sortLabelCreated
        SortMode.PRIORITY_DESC -> ResourceIds.sortLabelPriority
        SortMode.PRIORITY_ASC -> ResourceIds.sortLabelPriority
        SortMode.MANUAL -> ResourceIds.sortLabelManual
        SortMode.ALPHABET_ASC -> ResourceIds.sortLabelAlphabet
        SortMode.ALPHABET_DESC -> ResourceIds.sortLabelAlphabet

        SortMode.DUE_DATE_ASC -> ResourceIds.sortLabelDueDate
        SortMode.DUE_DATE_DESC -> ResourceIds.sortLabelDueDate
    }
}

fun SortMode.directionLabelRes(): Int {
    return when (this) {
        SortMode.CREATED_DESC -> ResourceIds.sortDirectionCreatedDesc
        SortMode.CREATED_ASC -> ResourceIds.sortDirectionCreatedAsc

        SortMode.PRIORITY_DESC -> ResourceIds.sortDirectionPriorityDesc
        SortMode.PRIORITY_ASC -> ResourceIds.sortDirectionPriorityAsc

        // 0 stands for no direction text; describeSortMode then shows the label alone.
        SortMode.MANUAL -> 0

        SortMode.ALPHABET_ASC -> ResourceIds.sortDirectionAlphabetAsc
        SortMode.ALPHABET_DESC -> ResourceIds.sortDirectionAlphabetDesc

        SortMode.DUE_DATE_ASC -> ResourceIds.sortDirectionDueDateAsc
        SortMode.DUE_DATE_DESC -> ResourceIds.sortDirectionDueDateDesc
    }
}
