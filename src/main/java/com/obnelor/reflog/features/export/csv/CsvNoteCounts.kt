/*
 * Supplies one count column for CSV export: a localized header that is the same for every section,
 * and for each key that countBySection yields for the configured NoteGroup, its count as integer
 * text.
 */
package com.obnelor.reflog.features.export.csv

import com.obnelor.reflog.StringRes
import com.obnelor.reflog.utils.ResourceProvider
import app.notes.export.NoteSection as NoteGroup
import app.notes.export.countBySection
import app.tasks.Note2

class CsvNoteCounts(private val source: NoteGroup) : CsvRowBuilder {
    override fun buildHeader(resources: ResourceProvider): String {
        return resources.getString(StringRes.export_count_header)
    }

    override fun buildRows(notes: List<Note2>): Map<String, String> {
        // Note count per group, written as plain text
        return countBySection(notes, source).mapValues {
            it.value.toInt().toString()
        }
    }
}
