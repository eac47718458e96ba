/*
 * Writes the notes chosen by the export settings to a CSV file in the given folder and reports the
 * file, its name and how many notes it holds. It turns the settings, the current time and the
 * first day of week into query parameters, then loads the matching notes and every board. Inside
 * withIO it builds the sorted header-plus-note rows through CsvRowBuilder and streams them into
 * the file.
 */
package com.obnelor.reflog.features.export.csv

import boarddata.BoardRepository
import com.obnelor.reflog.features.export.buildExportParams
import com.obnelor.reflog.utils.ResourceProvider
import com.obnelor.reflog.utils.withIO
import app.notes.export.CsvWriter
import exportsettings.ExportSettings
import java.io.File
import java.time.DayOfWeek
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.delay
import app.notes.mapping.NoteRepository

object CsvExporter {

    suspend fun export(
        settings: ExportSettings,
        firstDayOfWeek: DayOfWeek,
        destination: File,
        exportName: String,
        noteRepository: NoteRepository,
        boardRepository: BoardRepository,
        resources: ResourceProvider,
        extraColumns: List<CsvExporter2> = emptyList()
    ): ExportResult {
        val now = ZonedDateTime.now()
        val params = buildExportParams(settings, now, firstDayOfWeek)

        val notes = noteRepository.queryNotes(params)
        // Boards are keyed by id so each note's project reference can be resolved to a board name
        // while building rows and sorting.
        val boardsById = boardRepository.getBoards().associateBy { it.id }

        // The name joins four parts with underscores and ends in the ISO local date, so two
        // exports with the same name on the same day share a file name.
        val fileName = listOf(
            "taskito",
            "export",
            exportName,
            ZonedDateTime.now().format(DateTimeFormatter.ISO_LOCAL_DATE)
        ).joinToString("_") + ".csv"
        val file = File(destination, fileName)

        withIO {
            delay(2_000)
            val rows = CsvRowBuilder.buildRows(
                notes = notes,
                projectsById = boardsById,
                sortOrder = settings.sortOrder,
                resources = resources,
                extraColumns = extraColumns
            )
            // The use block closes the stream once the rows are written, even if writing throws.
            file.outputStream().use {
                CsvWriter.writeRows(rows, it)
            }
        }
        // The count is the number of queried notes, one data row each, not counting the header
        // row.
        return ExportResult(file, fileName, notes.size)
    }
}
