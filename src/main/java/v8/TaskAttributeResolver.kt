/*
 * Collapses a task's manual, parsed and default attribute layers into one resolved value per
 * attribute. Each of the four attributes goes separately through
 * LockedFieldResolver.pickFieldValue, keyed by its own NoteAttrKind, so locking one field never
 * changes how another is picked.
 */
package v8

import app.scheduling.NoteAttrKind

object TaskAttributeResolver {

    /**
     * Applies strict per-field precedence:
     * locked manual > parsed > default.
     */
    fun resolve(layers: TaskAttributeLayers): ResolvedTaskAttributes {
        // Example: with DATE locked and manualDate null, date resolves to null even when
        // parsedDate is set; with DATE unlocked and parsedDate null, defaultDate is returned
        // instead.
        return ResolvedTaskAttributes(
            date = LockedFieldResolver.pickFieldValue(
                field = NoteAttrKind.DATE,
                lockedFields = layers.locked,
                manualValue = layers.manualDate,
                parsedValue = layers.parsedDate,
                defaultValue = layers.defaultDate
            ),
            time = LockedFieldResolver.pickFieldValue(
                field = NoteAttrKind.TIME,
                lockedFields = layers.locked,
                manualValue = layers.manualTime,
                parsedValue = layers.parsedTime,
                defaultValue = layers.defaultTime
            ),
            durationSeconds = LockedFieldResolver.pickFieldValue(
                field = NoteAttrKind.DURATION,
                lockedFields = layers.locked,
                manualValue = layers.manualDurationSeconds,
                parsedValue = layers.parsedDurationSeconds,
                defaultValue = layers.defaultDurationSeconds
            ),
            priority = LockedFieldResolver.pickFieldValue(
                field = NoteAttrKind.PRIORITY,
                lockedFields = layers.locked,
                manualValue = layers.manualPriority,
                parsedValue = layers.parsedPriority,
                defaultValue = layers.defaultPriority
            )
        )
    }
}
