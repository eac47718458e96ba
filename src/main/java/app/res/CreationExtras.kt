package app.res

/**
 * A map of inputs used when creating a [ViewModel][androidx.lifecycle.ViewModel]
 * through a [ViewModelProvider.Factory][androidx.lifecycle.ViewModelProvider.Factory].
 */
abstract class CreationExtras internal constructor() {
    /**
     * Keys of the extras.
     *
     * Use this interface to implement type safe keys of [MutableCreationExtras].
     */
    interface Key<T>

    /**
     * Backing store for every subclass. MutableCreationExtras copies entries from its initial
     * extras into its own map, so the two maps stay separate.
     */
    internal val map: MutableMap<Key<*>, Any?> = mutableMapOf()

    /**
     * Returns the extra value associated with [key], or `null` if there is no extra
     * associated with [key].
     */
    abstract operator fun <T> get(key: Key<T>): T?

    /**
     * [CreationExtras] without any values.
     */
    object EmptyExtras : CreationExtras() {
        /**
         * Returns null for every key, and its map stays empty, so copying it adds no entries.
         */
        override fun <T> get(key: Key<T>): T? {
            return null
        }
    }
}
