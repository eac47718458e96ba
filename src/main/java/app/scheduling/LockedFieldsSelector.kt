package app.scheduling

/** Maintains the set of locked fields: a set value locks its field, a cleared value unlocks it. */
internal object LockedFieldsSelector {

    fun <T> selectLocked(field: NoteAttrKind, locked: Set<NoteAttrKind>, value: T?): Set<NoteAttrKind> {
        // Clearing to null unlocks the field, so parsed or default values apply again.
        return if (value != null) locked + field else locked - field
    }
}
