/*
 * Holds only a bookmark's id string as an immutable value object.
 */
package com.obnelor.reflog.features.note

data class BookmarkMetaData (
        val id: String
)
