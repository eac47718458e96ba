/*
 * Maps a bookmark list through updateTaggedItems for one tag, supplying the step that rebuilds a
 * bookmark with a new tag set.
 */
package bookmark

import app.tags.MiniTag
import app.tags.updateTaggedItems

fun List<Bookmark2>.filterByTag(tag: MiniTag): List<Bookmark2> {
    return updateTaggedItems(tag) { bookmark, tags -> bookmark.replaceTags(tags) }
}

/**
 * copy changes only tags and leaves every other field, including updated, as it was.
 */
private fun Bookmark2.replaceTags(tags: Set<MiniTag>): Bookmark2 {
    return copy(tags = tags)
}
