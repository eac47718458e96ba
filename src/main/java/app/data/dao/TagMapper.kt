/*
 * Converts tag records and tag-to-item join rows into MiniTag values. The integer archived flag
 * becomes true only when it equals 1. The list and set forms convert element by element,
 * groupTagsByItem buckets join rows by itemId, and TagMapper forwards to these extensions.
 */
package app.data.dao

import app.tags.MiniTag
import com.obnelor.reflog.core.db.entity.Tag
import com.obnelor.reflog.core.db.entity.TagEntry

fun Tag.toTagItem(): MiniTag {
    return MiniTag(id, serverId, name, color, isArchived == 1)
}

fun List<Tag>.toTagItems(): List<MiniTag> {
    return map { it.toTagItem() }
}

fun Set<Tag>.toTagItemSet(): Set<MiniTag> {
    return map { it.toTagItem() }.toSet()
}

fun List<TagEntry>.groupTagsByItem(): Map<String, Set<MiniTag>> {
    val map = HashMap<String, HashSet<MiniTag>>()
    forEach {
        // Rows sharing an itemId add to one set, and an empty input list yields an empty map.
        val set = map[it.itemId] ?: HashSet()
        set.add(MiniTag(it.tagId, it.serverId, it.title,
                it.color, it.isArchived == 1))
        map[it.itemId] = set
    }

    return map
}

/**
 * The conversions above under one name, for callers that call them as TagMapper.toTagItem(tag).
 */
object TagMapper {
    fun toTagItem(tag: Tag): MiniTag = tag.toTagItem()

    fun toTagItems(tags: List<Tag>): List<MiniTag> = tags.toTagItems()

    fun groupTagsByItem(entries: List<TagEntry>): Map<String, Set<MiniTag>> = entries.groupTagsByItem()
}
