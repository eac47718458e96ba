/*
 * Sealed checklist states: four data-free singletons, and StatusChanged, which carries a task
 * status.
 */
package com.obnelor.reflog.features.checklist

import notes.ItemStatus as TaskStatus

sealed class ChecklistState2 {
    object StateLoading: ChecklistState2()
    object StateEmpty: ChecklistState2()
    object StateError: ChecklistState2()
    object StateDone: ChecklistState2()
    class StatusChanged(val status: TaskStatus): ChecklistState2()
}
