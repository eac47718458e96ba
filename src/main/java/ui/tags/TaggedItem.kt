package ui.tags

import app.tags.MiniTag

/**
 * An item that carries tags, shown as badges.
 */
interface TaggedItem {
    val tags: Set<MiniTag>
}
