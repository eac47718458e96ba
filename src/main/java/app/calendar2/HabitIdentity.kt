/*
 * Derives a habit's display name, color, project id and tags. Each field is taken from the
 * repeating-task template when one exists and falls back to the task instance.
 */
package app.calendar2

import app.sorting.Project
import app.tags.MiniTag
import app.tasks.Note2
import app.repeating.RepeatingTask2

data class HabitIdentity(
    val name: String,
    val color: Long,
    val projectId: String?,
    val tags: Set<MiniTag>
) {
    companion object {
        fun create(
            taskId: String,
            repeatingTask: RepeatingTask2?,
            task: Note2?,
            projects: Map<String, Project>,
            colors: ColorPalette
        ): HabitIdentity {
            val projectId = repeatingTask?.boardList ?: task?.list?.listId
            // A non-null repeating task supplies its tags even when they are empty. The instance
            // tags are used only when there is no template.
            val tags = repeatingTask?.tags ?: task?.tags.orEmpty()
            // A blank template title falls back to the instance title, and then to "".
            val name = repeatingTask?.title?.takeUnless { it.isBlank() } ?: task?.title.orEmpty()
            // A project id missing from projects gives a null project color, so the color comes
            // from the tags or the id hash.
            val color = colors.resolveColor(taskId, projectId?.let { projects[it]?.color }, tags)
            return HabitIdentity(name, color, projectId, tags)
        }
    }
}
