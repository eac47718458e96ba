/*
 * Each extension passes a tag to the shared updateTaggedItems helper, along with a copy function
 * that puts a new tag set on one item of that list type.
 */
package bookmark

import app.tags.MiniTag
import app.tags.updateTaggedItems

fun List<Bookmark>.replaceTagsIn(tag: MiniTag): List<Bookmark> {
    return updateTaggedItems(tag, ::copyWithTags)
}

private fun copyWithTags(bookmark: Bookmark, tags: Set<MiniTag>): Bookmark {
    return bookmark.copy(tags = tags)
}

/**
 * The same for the search screen's [Bookmark2] rows.
 */
@JvmName("replaceTagsInBookmark2")
fun List<Bookmark2>.replaceTagsIn(tag: MiniTag): List<Bookmark2> {
    // The JvmName above is needed because both overloads erase to the same JVM signature and would
    // clash.
    return updateTaggedItems(tag) { bookmark, tags -> bookmark.copy(tags = tags) }
}
