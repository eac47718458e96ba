/*
 * Push a changed tag into items that carry it, matching by id. Each matching item is rebuilt
 * through the caller's update lambda with the refreshed tag set, and other items are returned as
 * they are.
 */
package app.tags

fun <T: Boardable> T.updateTaggedItem(tag: MiniTag, update: (item: T, tags: Set<MiniTag>) -> T): T {
    if (this.tags.isEmpty()) {
        return this
    }

    // Returns at the first tag whose id matches. If none match, the same instance is returned.
    for (t in this.tags) {
        if (t.id == tag.id) {
            val newTags = this.tags.removeTag(tag)
            return update(this, newTags)
        }
    }

    return this
}

fun <T: Boardable> List<T>.updateTaggedItems(tag: MiniTag, update: (item: T, tags: Set<MiniTag>) -> T): List<T> {
    // Keeps list order. Only items holding a tag with the same id go through update.
    return map {
        var item = it
        if (it.tags.any { k -> k.id == tag.id }) {
            val newTags = it.tags.removeTag(tag)
            item = update(it, newTags)
        }
        item
    }
}

// Replaces the tag that has the same id with the given one.
fun Set<MiniTag>.removeTag(tag: MiniTag): Set<MiniTag> {
    return (filterNot {
        it.id == tag.id
    } + tag).toSet()
}
