package pridavex

import t3.j0_2

/**
 * Both key and position checks are AND-ed with enabled, so no subclass can allow a change while
 * disabled. It starts disabled.
 */
abstract class SelectionPredicate<K : Any> : j0_2.c_2<K>() {

    override fun a(): Boolean = true

    override fun b(position: Int, nextState: Boolean): Boolean {
        return enabled && matchesPosition(position)
    }

    override fun c(key: K, nextState: Boolean): Boolean {
        return enabled && matchesKey(key)
    }

    private var enabled: Boolean = false

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    fun isEnabled(): Boolean = this.enabled

    abstract fun matchesPosition(position: Int): Boolean

    abstract fun matchesKey(key: K): Boolean

}
