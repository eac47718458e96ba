/*
 * A route key paired with a Bundle of extras, filled through chainable setters that each return
 * this entry.
 */
package com.obnelor.routes

import android.os.Bundle

class RouteEntry(val key: String, val extras: Bundle = Bundle()) {

    fun putString(key: String, value: String?): RouteEntry {
        // A null value leaves the extras unchanged instead of storing or removing the key.
        value?.let {
            extras.putString(key, value)
        }
        return this
    }

    fun putBoolean(key: String, value: Boolean?): RouteEntry {
        value?.let {
            extras.putBoolean(key, value)
        }
        return this
    }

    fun putInt(key: String, value: Int?): RouteEntry {
        value?.let {
            extras.putInt(key, value)
        }
        return this
    }

    fun putLong(key: String, value: Long?): RouteEntry {
        value?.let {
            extras.putLong(key, value)
        }
        return this
    }
}
