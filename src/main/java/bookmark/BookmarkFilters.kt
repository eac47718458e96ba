package bookmark

import app.tags.MiniTag as Tag2
import app.tags.updateTaggedItems

fun List<Bookmark2>.filterByTag(tag: Tag2): List<Bookmark2> {
    return updateTaggedItems(tag) { bookmark, tags -> bookmark.replaceTags(tags) }
}

/**
 * copy keeps every other field and replaces only the tag set.
 */
private fun Bookmark2.replaceTags(tags: Set<Tag2>): Bookmark2 {
    return copy(tags = tags)
}
