/*
 * Captures an immutable snapshot of a drag or resize on schedule blocks: the dragged item, its
 * pixel offset and times, plus, in edit mode, the grabbed handle and provisional start and end
 * times. The resolve methods show provisional times only for the edited block and stored times for
 * every other block.
 */
package com.obnelor.reflog.features.calendar.timeblock.ui.gestures

import app.schedule.AgendaRow
import app.schedule.ScheduleBlock
import java.time.LocalTime

data class DragGestureState(
    val draggingItemId: String? = null,
    val dragOffsetY: Float = 0f,
    val originalStartTime: LocalTime? = null,
    val snappedStartTime: LocalTime? = null,
    val lastHapticMinute: Int = -1,
    
    // Editing Mode State
    val originalItem: ScheduleBlock? = null,
    val editMode: Boolean = false,
    val editingHandle: GestureHandle? = null,
    val temporaryStartTime: LocalTime? = null,
    val temporaryEndTime: LocalTime? = null,

    val dragSourceSection: Bookmark2? = null,
    val ghostAbsoluteY: Float = 0f,
    val dropTargetSection: Bookmark2? = null,
    val ghostSnappedTime: LocalTime? = null,
    val originalAllDayItem: AgendaRow? = null
) {
    fun resolveStartTime(item: ScheduleBlock): LocalTime {
        return when {
            // A null provisional start falls back to the block's stored start.
            isEditingItem(item.id) -> temporaryStartTime ?: item.startTime
            else -> item.startTime
        }
    }

    fun resolveEndTime(item: ScheduleBlock): LocalTime {
        return when {
            isEditingItem(item.id) -> temporaryEndTime ?: item.endTime
            else -> item.endTime
        }
    }

    fun isDraggingItem(itemId: String): Boolean {
        return draggingItemId == itemId
    }
    
    fun isEditingItem(itemId: String): Boolean {
        // Both conditions must hold, so provisional times never apply during a plain drag or to
        // another block.
        return editMode && draggingItemId == itemId
    }
}
