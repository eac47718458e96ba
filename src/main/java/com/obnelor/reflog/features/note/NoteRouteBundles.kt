/*
 * Rebuilds a NoteRoute from a bundle that holds the keys written by NoteRoute.getPathSaveState.
 * Each draft field is read only if its key is present, and is otherwise left null or false. The
 * file also converts a resolved reminder's epoch milliseconds into a zoned time.
 */
package com.obnelor.reflog.features.note

import android.os.Bundle
import com.obnelor.reflog.utils.negativeAsNull
import com.obnelor.reflog.utils.zeroAsNull
import java.time.Instant
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZoneId
import java.time.ZonedDateTime
import app.notes.mapping.toNoteType
import text.nullIfBlank

/**
 * The absolute milliseconds are read in the device's current default zone.
 */
fun ResolvedReminderExtra.toZonedDateTime(): ZonedDateTime {
  return ZonedDateTime.ofInstant(Instant.ofEpochMilli(absTimestampMillis), ZoneId.systemDefault())
}

/**
 * Converts route data stored in a bundle to a [NoteRoute].
 */
fun Bundle.fromBundle(): NoteRoute {

  val type = if (containsKey("extra_type")) {
    getInt("extra_type").toNoteType()
  } else {
    null
  }

  val suggestedType = if (containsKey("extra_suggested_type")) {
    getInt("extra_suggested_type").toNoteType()
  } else {
    null
  }

  val noteDate = if (containsKey("extra_date")) {
    // The stored epoch day passes through zeroAsNull, and a null result leaves the draft without a
    // date.
    getLong("extra_date").zeroAsNull()?.let { LocalDate.ofEpochDay(it) }
  } else {
    null
  }

  val time = if (containsKey("extra_time")) {
    // The stored second of the day passes through negativeAsNull before conversion. A null result
    // means no time.
    getInt("extra_time").negativeAsNull()?.let { LocalTime.ofSecondOfDay(it.toLong()) }
  } else {
    null
  }

  val fromWidget = if (containsKey("extra_create_from_widget")) {
    // True only when the stored value is exactly 1.
    getInt("extra_create_from_widget").zeroAsNull()?.toInt() == 1
  } else {
    false
  }

  val extras = NoteExtras(
      type = type,
      suggestedType = suggestedType,
      date = noteDate,
      time = time,
      createFromWidget = fromWidget
  )

  // sourceId and extraData are not restored. Blank or missing note and list ids become null.
  return NoteRoute(getString("note_id", "").nullIfBlank(),
      listId = getString("list_id", "").nullIfBlank(),
      draft = extras)
}
