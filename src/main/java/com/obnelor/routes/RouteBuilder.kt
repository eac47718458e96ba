/*
 * Collects an ordered list of RouteEntry items, each a key with its own Bundle, and flattens them
 * into one Bundle holding a "paths" list of keys plus one nested Bundle per key. The Bundle
 * constructor reads that layout back into entries in the listed order.
 */
package com.obnelor.routes

import android.os.Bundle

class RouteBuilder() {

    constructor(extras: Bundle): this() {
        if (extras.containsKey("paths")) {
            // Keys listed in paths but lacking a nested Bundle are skipped.
            val paths = extras.getStringArrayList("paths")?: return

            for (path in paths) {
                if (extras.containsKey(path)) {
                    val bundle = extras.getBundle(path)?: continue
                    entries.add(RouteEntry(path, bundle))
                }
            }
        }
    }

    val entries = mutableListOf<RouteEntry>()

    fun addPath(path: RouterPath): RouteBuilder {
        val entry = path.getPathSaveState()

        // Entries with an empty key are dropped, as in addEntry.
        if (entry.key.isEmpty()) {
            return this
        }

        entries.add(entry)

        return this
    }

    fun addEntry(key: String, extras: Bundle): RouteBuilder {
        if (key.isEmpty()) {
            return this
        }

        entries.add(RouteEntry(key, extras))

        return this
    }

    fun toBundle(): Bundle {
        val state = Bundle()
        state.putStringArrayList("paths", ArrayList(entries.map { it.key }))

        entries.forEach {
            state.putBundle(it.key, it.extras)
        }

        return state
    }
}
