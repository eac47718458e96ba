/*
 * Apply added and removed tags to a tag collection, keyed by id. On a clash, the added entry
 * replaces the old one, and removal beats addition.
 */
package app.tags

fun Map<String, MiniTag>.mergeTagMaps(toAdd: Map<String, MiniTag>, toRemove: Map<String, MiniTag>): Map<String, MiniTag> {
    if (toAdd.isEmpty() && toRemove.isEmpty()) {
        return this
    }

    // Example: {a, b} plus {b2, c} minus keys {a} gives {b2, c}, because keys are removed after
    // adding.
    return this + toAdd - toRemove.keys
}

fun Set<MiniTag>.mergeTagSets(toAdd: Set<MiniTag>, toRemove: Set<MiniTag>): Set<MiniTag> {
    if (toAdd.isEmpty() && toRemove.isEmpty()) {
        return this
    }

    // Keying by id collapses set entries that share an id but differ in other fields. Removal
    // matches by id alone. The HashMap does not keep the input order.
    val map = HashMap<String, MiniTag>()
    this.forEach {
        map[it.id] = it
    }

    toAdd.forEach {
        map[it.id] = it
    }

    toRemove.forEach {
        map.remove(it.id)
    }

    return map.values.toSet()
}
