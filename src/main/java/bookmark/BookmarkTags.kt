package bookmark

import app.tags.MiniTag
import app.tags.updateTaggedItems

/**
 * TagUpdates decides which bookmarks change; each one is rebuilt through copyWithTags.
 */
fun List<Bookmark>.replaceTagsIn(tag: MiniTag): List<Bookmark> {
    return updateTaggedItems(tag, ::copyWithTags)
}

private fun copyWithTags(bookmark: Bookmark, tags: Set<MiniTag>): Bookmark {
    return bookmark.copy(tags = tags)
}
