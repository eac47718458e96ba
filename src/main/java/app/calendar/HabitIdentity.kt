/*
 * Works out a habit's display name, color, project and tags, taking each from the repeating spec
 * when present and falling back to the given instance.
 */
package app.calendar

import boards.Board
import app.tasks.Note2
import repeating.RepeatingInstanceSpec
import app.tags.MiniTag as Tag2
data class HabitIdentity(
    val name: String,
    val color: Long,
    val projectId: String?,
    val tags: Set<Tag2>
) {
    companion object {
        fun fromTask(
            taskId: String,
            spec: RepeatingInstanceSpec?,
            instance: Note2?,
            projects: Map<String, Board>,
            colors: ColorPicker
        ): HabitIdentity {
            val projectId = spec?.projectId ?: instance?.project?.id
            val tags = spec?.tags ?: instance?.tags ?: emptySet()
            // A blank spec title falls back to the instance title, and to an empty string when
            // neither exists.
            val name = spec?.title?.takeIf { it.isNotBlank() } ?: instance?.title ?: ""
            // The project color is looked up by id. A project missing from the map counts as
            // having no color, so tags or the id hash decide.
            val color = colors.resolveColor(taskId, projectId?.let { projects[it]?.color }, tags)
            return HabitIdentity(
                name = name,
                color = color,
                projectId = projectId,
                tags = tags
            )
        }
    }
}
