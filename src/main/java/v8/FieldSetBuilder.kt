package v8

object FieldSetBuilder {

    /**
     * Rebuilds lock set from slot state.
     * Explicit clear must remove from this set.
     */
    fun <T> buildFieldSet(
        field: BookmarkDetailAction,
        currentLocks: Set<BookmarkDetailAction>,
        slotValue: T?
    ): Set<BookmarkDetailAction> {
        // A null slot unlocks the field, and any non-null value locks it.
        return if (slotValue != null) currentLocks + field else currentLocks - field
    }
}
