package app.res

/**
 * A mutable [CreationExtras], initially filled with the entries of [initialExtras].
 */
class MutableCreationExtras(initialExtras: CreationExtras = CreationExtras.EmptyExtras) : CreationExtras() {
    init {
        // Copies the entries, so later sets on this instance never change initialExtras.
        this.map.putAll(initialExtras.map)
    }

    override operator fun <T> get(key: Key<T>): T? {
        // The cast is unchecked. set stores each value under a Key<T> of the matching type.
        @Suppress("UNCHECKED_CAST")
        return map[key] as T?
    }

    operator fun <T> set(key: Key<T>, t: T) {
        this.map[key] = t
    }
}
