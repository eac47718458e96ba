/*
 * Builds the title, body and summary text of a note's notification, each wrapped as an
 * UiText.
 */
package app.notes.mapping

import android.content.Context
import com.obnelor.reflog.AppStrings
import f7.Board
import app.tasks.Note2
import q7.NoteType
import ui.text.formatPriority
import app.ui.UiText
import v5.ImageResources

object NotificationContentBuilder {
    fun buildContent(context: Context, note: Note2, board: Board?): Content {
        // The board title is used when ImageResources.nonEmpty returns it; if there is no board or
        // no title, the summary falls back to the string resource for the note's type.
        val imageRes = board?.title?.let { ImageResources.nonEmpty(it) }?.let { ImageResources.fromText(it) } ?: ImageResources.fromRes(
                when (note.type) {
                    NoteType.LOG -> AppStrings.note_type_log
                    NoteType.TASK -> AppStrings.note_type_task
                }
        )

        // The title is the note text formatted with its priority by formatPriority; the
        // description is used as it is.
        return Content(
                title = ImageResources.fromText(note.formatPriority(context)),
                description = ImageResources.fromText(note.description),
                summary = imageRes
        )
    }

    data class Content(
            val title: UiText,
            val description: UiText,
            val summary: UiText)
}
