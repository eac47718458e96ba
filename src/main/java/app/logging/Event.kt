/*
 * Builds a named event with a mutable parameter map; each chainable setter mutates this instance
 * and returns it.
 */
package app.logging

class Event(
    val name: String,
    val params: HashMap<String, Any> = hashMapOf()
) {

    fun put(key: String, value: Any): Event {
        params[key] = value
        return this
    }

    fun putOptional(key: String, value: Any?): Event {
        // A null value is skipped and leaves any existing entry for the key untouched.
        value?.let { params[key] = it }
        return this
    }

    fun putAll(params: Map<String, Any>): Event {
        this.params.putAll(params)
        return this
    }

    override fun toString(): String {
        return "Event name: $name , Params: ${params.entries.joinToString(", ") { "${it.key}: ${it.value}" }}"
    }

}
