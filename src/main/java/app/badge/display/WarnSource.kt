/*
 * Supplies indicator text and a warn flag for each type, plus an optional icon colour.
 */
package app.badge.display

import android.content.Context

interface WarnSource {
    fun getWarning(type: MetadataType): Pair<String?, Boolean>?

    fun getIcon(context: Context, type: MetadataType): Int? {
        return null
    }
}
