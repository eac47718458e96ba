package app.repeating

import app.tag.Tag2
import app.tag.withTag
import java.time.LocalDate

/**
 * A task counts as ended on its end date itself, using the end instant's own zone. No end means
 * never ended.
 */
fun RepeatingTask.isEndedBy(date: LocalDate): Boolean {
    return this.endTimestamp != null &&
            this.endTimestamp.toLocalDate() <= date
}


// Only a task that already holds a tag with the same id gets its tags updated
fun RepeatingTask.addTag(tag: Tag2): RepeatingTask {
    if (this.tags.any { it.id == tag.id }) {
        val newTags = withTag(this.tags, tag)
        return this.copy(
            tags = newTags
        )
    }

    return this
}

fun List<RepeatingTask>.addTagToAll(tag: Tag2): List<RepeatingTask> {
    return this.map { task -> task.addTag(tag) }
}
