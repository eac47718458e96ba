/*
 * Adds an extra CSV column that holds, for each note id, a count computed by countBySection over
 * the given section.
 */
package com.obnelor.reflog.features.export.csv

import com.obnelor.reflog.R
import com.obnelor.reflog.utils.ResourceProvider
import app.notes.export.NoteSection
import csvdata.countBySection
import note.Note2

class NoteCountColumn(private val source: NoteSection) :
    CsvExporter2 {

    override fun getFileName(resources: ResourceProvider): String {
        return resources.getString(R.string.note_count)
    }

    override fun buildRows(notes: List<Note2>): Map<String, String> {
        val counts = countBySection(notes, source)
        // Each count is converted with toInt and written as whole-number text.
        return counts.mapValues { it.value.toInt().toString() }
    }
}
