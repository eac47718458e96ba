package app.scheduling

/** Resolves one field: a locked field takes its manual value, otherwise the parsed value
 *  wins if present, otherwise the default. */
internal object FieldValueResolver {

    fun <T> resolve(
        field: NoteAttrKind,
        lockedFields: Set<NoteAttrKind>,
        manual: T?,
        parsed: T?,
        default: T?
    ): T? = when {
        // A locked field returns manual even when it is null; parsed and default are ignored.
        field in lockedFields -> manual
        parsed != null -> parsed
        else -> default
    }
}
