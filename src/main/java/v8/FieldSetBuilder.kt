package v8

import app.scheduling.NoteAttrKind

object FieldSetBuilder {

    /**
     * Rebuilds lock set from slot state.
     * Explicit clear must remove from this set.
     */
    fun <T> buildFieldSet(
        field: NoteAttrKind,
        currentLocks: Set<NoteAttrKind>,
        slotValue: T?
    ): Set<NoteAttrKind> {
        // A null slot unlocks the field, and any non-null value locks it.
        return if (slotValue != null) currentLocks + field else currentLocks - field
    }
}
