/*
 * Builds a task's winning date, time, duration and priority by resolving each field's layers
 * independently through FieldValueResolver.
 */
package app.scheduling

internal object TaskAttributesResolver {

    /**
     * A locked field yields its manual value even when that is null: with DATE locked and
     * manualDate null, date stays null despite a parsed date.
     */
    fun resolve(layers: TaskAttributeLayers): ResolvedTaskAttributes = ResolvedTaskAttributes(
        date = FieldValueResolver.resolve(NoteAttrKind.DATE, layers.locked,
            layers.manualDate, layers.parsedDate, layers.defaultDate),
        time = FieldValueResolver.resolve(NoteAttrKind.TIME, layers.locked,
            layers.manualTime, layers.parsedTime, layers.defaultTime),
        durationSeconds = FieldValueResolver.resolve(NoteAttrKind.DURATION, layers.locked,
            layers.manualDurationSeconds, layers.parsedDurationSeconds, layers.defaultDurationSeconds),
        priority = FieldValueResolver.resolve(NoteAttrKind.PRIORITY, layers.locked,
            layers.manualPriority, layers.parsedPriority, layers.defaultPriority)
    )
}
