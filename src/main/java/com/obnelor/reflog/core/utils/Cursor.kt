/*
 * Extension helpers that read Cursor columns by index or name, and copy named columns into
 * ContentValues, returning null, 0 or an empty string instead of throwing when a column is missing
 * or null.
 */
package com.obnelor.reflog.core.utils

import android.content.ContentValues
import android.database.Cursor

fun Cursor.getIntOrNull(index: Int): Int? {
    // A column that holds another type, such as text, also yields null rather than being
    // converted.
    return if (this.isNull(index) || getType(index) != Cursor.FIELD_TYPE_INTEGER) {
        null
    } else {
        getInt(index)
    }
}

fun Cursor.getStringOrNull(index: Int): String? {
    return if (this.isNull(index) || getType(index) != Cursor.FIELD_TYPE_STRING) {
        null
    } else {
        getString(index)
    }
}

fun Cursor.int(column: String): Int {
    val index = getColumnIndex(column)
    if (index < 0) {
        return 0
    }
    return this.getInt(index)
}

fun ContentValues.putInt(cursor: Cursor, column: String) {
    put(column, cursor.int(column))
}

fun ContentValues.putString(cursor: Cursor, column: String) {
    put(column, cursor.string(column))
}

fun Cursor.string(column: String): String {
    val index = getColumnIndex(column)
    if (index < 0) {
        return ""
    }

    return this.getString(index) ?: ""
}
