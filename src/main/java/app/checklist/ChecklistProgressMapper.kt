/*
 * Converts stored checklist metadata rows into progress values, singly or as a list, keeping id,
 * total and completed counts.
 */
package app.checklist

import app.checklist.ChecklistMetadata as ChecklistProgress
import com.obnelor.reflog.core.db.entity.ChecklistMetadataEntity

fun ChecklistMetadataEntity.toProgress(): ChecklistProgress {
    return ChecklistProgress(id, total, completed)
}

fun List<ChecklistMetadataEntity>.toProgressList(): List<ChecklistProgress> {
    return map { it.toProgress() }
}
