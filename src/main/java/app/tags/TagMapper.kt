/*
 * Maps database tags and tag entries to MiniTag, where an isArchived value of 1 means archived and
 * any other value means not archived.
 */
package app.tags

import app.tags.MiniTag as Tag2

import com.obnelor.reflog.core.db.entity.Tag
import com.obnelor.reflog.core.db.entity.TagEntry

fun Tag.toModel(): Tag2 = Tag2(id, serverId, name, color, isArchived == 1)

fun List<Tag>.toModelList(): List<Tag2> = map { it.toModel() }

fun Set<Tag>.toModelSet(): Set<Tag2> = map { it.toModel() }.toSet()

/**
 * Builds a map from itemId to that item's tags, so items with no entries are absent and an empty
 * list gives an empty map.
 */
fun List<TagEntry>.groupByItem(): Map<String, Set<Tag2>> {
    val m = HashMap<String, MutableSet<Tag2>>()
    this.forEach {
        val set = m[it.itemId] ?: HashSet()
        set.add(Tag2(it.tagId, it.serverId, it.title, it.color, it.isArchived == 1))
        m[it.itemId] = set
    }
    return m
}
