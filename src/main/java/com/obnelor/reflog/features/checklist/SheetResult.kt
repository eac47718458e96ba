package com.obnelor.reflog.features.checklist

import notes.ItemStatus

/**
 * What the checklist item edit sheet asks for; a null result means only the title was edited.
 */
sealed class SheetResult {
    data class StatusChange(val status: ItemStatus) : SheetResult()
    object ItemSelected : SheetResult()
    object Delete : SheetResult()
    object InsertAbove : SheetResult()
    object InsertBelow : SheetResult()
}
