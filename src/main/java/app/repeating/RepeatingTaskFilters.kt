package app.repeating

import app.tags.MiniTag as Tag2
import app.tags.removeTag
import java.time.LocalDate

/**
 * A task counts as ended on its end date itself, using the end instant's own zone. No end means
 * never ended.
 */
fun RepeatingTask2.isEndedBy(date: LocalDate): Boolean {
    return this.endTimestamp != null &&
            this.endTimestamp.toLocalDate() <= date
}


// Only a task that already holds a tag with the same id gets its tags updated
fun RepeatingTask2.addTag(tag: Tag2): RepeatingTask2 {
    if (this.tags.any { it.id == tag.id }) {
        val newTags = this.tags.removeTag(tag)
        return this.copy(
            tags = newTags
        )
    }

    return this
}

fun List<RepeatingTask2>.addTagToAll(tag: Tag2): List<RepeatingTask2> {
    return this.map { task -> task.addTag(tag) }
}
