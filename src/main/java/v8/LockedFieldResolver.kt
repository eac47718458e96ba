package v8

import app.scheduling.NoteAttrKind

// Locked manual value wins. Otherwise parsed overrides default.
// This is field-level locking, not whole-row locking.
object LockedFieldResolver {

    /**
     * Single explicit precedence rule:
     * 1. If field is locked, keep manual value.
     * 2. Else if parsed exists, use parsed value.
     * 3. Else use default value.
     */
    fun <T> pickFieldValue(
        field: NoteAttrKind,
        lockedFields: Set<NoteAttrKind>,
        manualValue: T?,
        parsedValue: T?,
        defaultValue: T?
    ): T? {
        // A locked field returns the manual value even when it is null, so parsed and default
        // values are ignored.
        if (field in lockedFields) return manualValue
        return parsedValue ?: defaultValue
    }
}
