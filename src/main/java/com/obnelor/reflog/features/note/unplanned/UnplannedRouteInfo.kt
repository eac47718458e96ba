/*
 * Describes a route into an unplanned screen: its type, name and title. The subtitle defaults to
 * null and the extras to an empty map.
 */
package com.obnelor.reflog.features.note.unplanned

import android.content.Context

interface UnplannedRouteInfo {
    val type: UnplannedType

    fun getTitle(context: Context): String

    fun getSubtitle(context: Context): String? {
        return null
    }

    val name: String

    val extras: Map<String, Any>
        get() = mapOf()
}
