/*
 * Builds the title, description and summary UiText values for a note as one Content.
 */
package app.notes.query

import android.content.Context
import app.sorting.Project
import app.spans.dotPriorityText
import notes.NoteType as ItemType
import app.tasks.Note2
import app.ui.UiText
import app.ui.fromResId
import app.ui.fromText
import app.ui.nullIfEmpty
import com.obnelor.reflog.R

object NoteNotificationText {
    data class Content(
        val title: UiText,
        val description: UiText,
        val summary: UiText
    )

    fun buildContent(
        context: Context,
        note: Note2,
        project: Project?
    ): Content {
        /**
         * The summary is the project's name when there is a project and nullIfEmpty keeps its
         * name; otherwise, including a null project, it falls back to a string resource chosen by
         * note type, log or task.
         */
        val summary = project
            ?.name
            ?.let { it.nullIfEmpty() }
            ?.let { fromText(it) }
            ?: fromResId(
                when (note.type) {
                    ItemType.LOG -> R.string.bullet_log_item_name
                    ItemType.TASK -> R.string.task
                }
            )

        return Content(
            fromText(note.dotPriorityText(context)),
            fromText(note.description),
            summary
        )
    }
}
