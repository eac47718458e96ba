/*
 * Tag removal and end-date checks for repeating tasks.
 */
package repeat

import app.tags.MiniTag
import tagging.removeTag
import org.threeten.bp.LocalDate

/**
 * True when the end timestamp's date is on or before date; a task with no end timestamp never
 * counts as ended.
 */
fun RepeatingTask.isEndedOn(date: LocalDate) = endTimestamp?.toLocalDate()?.let { end ->
        end <= date
    } ?: false


fun RepeatingTask.removeTag(tag: MiniTag): RepeatingTask {
    if (tags.any { it.key == tag.key }) {
        val newTags = tags.removeTag(tag)
        return copy(tags = newTags)
    } else {
        return this@removeTag
    }
}

fun List<RepeatingTask>.removeTagFromAll(tag: MiniTag) = map { it.removeTag(tag) }
