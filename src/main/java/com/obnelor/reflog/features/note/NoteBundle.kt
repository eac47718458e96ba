/*
 * Turns a stored reminder into a t_2 value and rebuilds a NoteRoute from a Bundle. noteFromBundle
 * reads each optional extra only when its key is present, so absent extras become null, or false
 * for the widget flag, and then wraps them in NoteExtras together with the note and list ids.
 */
package com.obnelor.reflog.features.note

import android.os.Bundle
import com.obnelor.reflog.utils.negativeAsNull
import com.obnelor.reflog.utils.zeroAsNull
import query.fromValue
import app.ui.TextResources
import xk.e_2
import xk.f_2
import xk.h_2
import xk.q_2
import xk.t_2

fun ResolvedReminderExtra.toZonedDateTime(): t_2 {
  return t_2.M(e_2.w(absTimestampMillis), q_2.t())
}

fun Bundle.noteFromBundle(): NoteRoute {
    val noteState =
        NoteExtras(
            type =
                if (this.containsKey("extra_type")) {
                  // The containsKey check matters because getInt returns 0 for a missing key,
                  // which would otherwise be handed to fromValue as if it had been stored.
                  fromValue(this.getInt("extra_type"))
                } else {
                  null
                },
            suggestedType =
                if (this.containsKey("extra_suggested_type")) {
                  fromValue(this.getInt("extra_suggested_type"))
                } else {
                  null
                },
            date =
                if (this.containsKey("extra_date")) {
                  this.getLong("extra_date").zeroAsNull()?.toLong()?.let { f_2.V(it) }
                } else {
                  null
                },
            time =
                if (this.containsKey("extra_time")) {
                  this.getInt("extra_time").negativeAsNull()?.toInt()?.let { h_2.H(it) }
                } else {
                  null
                },
            createFromWidget =
                if (this.containsKey("extra_create_from_widget")) {
                  (this.getInt("extra_create_from_widget").zeroAsNull()?.toInt() == 1)
                } else {
                  // An absent key gives false; when the key is present, only a stored value that
                  // comes out of zeroAsNull as 1 makes the flag true.
                  false
                })

    return NoteRoute(
        noteId = TextResources.nullIfEmpty(this.getString("note_id", "")),
        noteState = noteState,
        listId = TextResources.nullIfEmpty(this.getString("list_id", "")))
}
