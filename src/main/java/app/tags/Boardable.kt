package app.tags

/**
 * An item that carries tags; the tag helpers in TagUpdates replace a tag on any such item.
 */
interface Boardable {
    val tags: Set<MiniTag>
}
