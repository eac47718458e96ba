package bookmark

import tagging.Tag2
import tagging.mapWithTag

fun List<Bookmark2>.filterByTag(tag: Tag2): List<Bookmark2> {
    return mapWithTag(this, tag) { bookmark, tags -> bookmark.replaceTags(tags) }
}

/**
 * copy keeps every other field and replaces only the tag set.
 */
private fun Bookmark2.replaceTags(tags: Set<Tag2>): Bookmark2 {
    return copy(tags = tags)
}
