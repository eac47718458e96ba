/*
 * Key/value state pair with value equality, interned through a locked two-level cache so
 * getOrCreate returns one shared instance per name and state.
 */
package app.performance

internal class StateInfo(val key: String, val value: String) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as StateInfo

        if (key != other.key) return false
        if (value != other.value) return false

        return true
    }

    override fun hashCode(): Int {
        var result = key.hashCode()
        // Combines both fields with multiplier 31, consistent with equals comparing key and value.
        result = 31 * result + value.hashCode()
        return result
    }

    override fun toString(): String {
        return "$key: $value"
    }

    companion object {
        val stateCache = mutableMapOf<String, MutableMap<String, StateInfo>>()

        /**
         * Lookup and insert run under one lock, so concurrent calls for the same pair get the same
         * object; the inner map is created on a name's first use.
         */
        fun getOrCreate(stateName: String, state: String): StateInfo {
            synchronized(stateCache) {
                val states = stateCache[stateName]
                return states?.get(state) ?: run {
                    val stateInfo = StateInfo(stateName, state)
                    if (states != null) {
                        states[state] = stateInfo
                    } else {
                        stateCache[stateName] = mutableMapOf(state to stateInfo)
                    }
                    stateInfo
                }
            }
        }
    }

}
