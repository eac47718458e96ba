/*
 * Rebuilds the note table so that each note's single epoch-seconds timestamp also becomes a local
 * start date and start time. It then adds the board_list_note table and a completed_at column on
 * checklist_item. The rebuild reads the non-deleted notes through one cursor and builds one
 * ContentValues per row in memory. Once the cursor is closed it inserts them all into note_new,
 * and only then drops note and renames note_new into its place. Foreign key checks are off during
 * the swap because note_tag references note.
 */
package app.db.migrations

import android.content.ContentValues
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.obnelor.reflog.core.utils.getIntOrNull
import com.obnelor.reflog.core.utils.getStringOrNull
import com.obnelor.reflog.core.utils.putInt
import com.obnelor.reflog.core.utils.putString
import org.threeten.bp.ZoneId
import org.threeten.bp.ZonedDateTime
import org.threeten.bp.temporal.ChronoField

class Migration23To24 : Migration(23, 24)  {
    override fun migrate(_db: SupportSQLiteDatabase) {
        // migration from timestamp based notes to date + time based notes

        // steps:
        // recreate the notes table
        // copy old notes table data into the new table with the dates and
        // times converted appropriately (+ the start dates and times are
        // set to default local timezone)

        _db.execSQL("PRAGMA foreign_keys = FALSE")

        // SQLite cannot change an existing column's type or constraints in place, so a fresh table
        // is created, filled and then renamed.
        _db.execSQL(
            "CREATE TABLE IF NOT EXISTS `note_new` (" +
                    "`id` TEXT NOT NULL, " +
                    "`title` TEXT NOT NULL, " +
                    "`description` TEXT NOT NULL, " +
                    "`start_date` INTEGER, " +
                    "`start_time` INTEGER, " +
                    "`timestamp` INTEGER, " +
                    "`floating_timezone` INTEGER NOT NULL, " +
                    "`created_at` INTEGER NOT NULL, " +
                    "`updated_at` INTEGER NOT NULL, " +
                    "`completed_at` INTEGER, " +
                    "`note_type` INTEGER NOT NULL, " +
                    "`task_status` INTEGER NOT NULL, " +
                    "`priority` INTEGER NOT NULL, " +
                    "`auto_generated` INTEGER NOT NULL, " +
                    "`rtask_id` TEXT, " +
                    "`rtask_excluded` INTEGER NOT NULL, " +
                    "`is_deleted` INTEGER NOT NULL, PRIMARY KEY(`id`))"
        )

        val insertQueue = arrayListOf<ContentValues>()

        // Rows with is_deleted set are skipped and disappear with the old table. If no row
        // matches, moveToFirst fails and an empty note table replaces the old one.
        _db.query("SELECT * from note where is_deleted = 0").use { cursor ->
            if (cursor.moveToFirst()) {
                val rTaskIdIndex = cursor.getColumnIndex("rtask_id")
                val timestampIndex = cursor.getColumnIndex("timestamp")

                val fieldsToCopy = listOf("id", "title", "description")
                val intFields = listOf("created_at", "updated_at", "note_type", "task_status", "priority", "auto_generated", "rtask_excluded", "is_deleted")
                do {
                    val values = ContentValues()

                    fieldsToCopy.forEach {
                        values.putString(cursor, it)
                    }

                    intFields.forEach {
                        values.putInt(cursor, it)
                    }

                    val rTaskId = cursor.getStringOrNull(rTaskIdIndex)
                    if (rTaskId != null) {
                        values.put("rtask_id", rTaskId)
                    } else {
                        values.putNull("rtask_id")
                    }

                    val noteType = values.getAsInteger("note_type")
                    // A note with note_type 1 and task_status 1 gets completed_at set to its
                    // updated_at; for example, updated_at 1700000000 gives completed_at
                    // 1700000000. Every other note gets NULL.
                    if (noteType != null && noteType == 1 && values.getAsInteger("task_status") == 1) {
                        values.put("completed_at", values.getAsInteger("updated_at"))
                    } else {
                        values.putNull("completed_at")
                    }

                    val timestamp = cursor.getIntOrNull(timestampIndex)

                    val timestampValue = timestamp?.toLong()

                    values.put("floating_timezone", 0)

                    if (timestampValue == null) {
                        values.putNull("start_date")
                        values.putNull("start_time")
                        values.putNull("timestamp")
                    } else {
                        // Setting INSTANT_SECONDS on the current zoned time moves it to the stored
                        // instant in the device zone, and withNano(0) drops the fraction of a
                        // second that now() carried. For example, timestamp 86400 in a UTC+2 zone
                        // gives local time 02:00 on epoch day 1, so start_date is 1 and start_time
                        // is 7200.
                        val dt = ZonedDateTime.now(ZoneId.systemDefault())
                                .with(ChronoField.INSTANT_SECONDS, timestampValue)
                                .withNano(0)

                        values.put("start_date", dt.toLocalDate().toEpochDay())
                        values.put("start_time", dt.toLocalTime().toSecondOfDay())
                        values.put("timestamp", timestampValue)
                    }
                    insertQueue.add(values)
                } while (cursor.moveToNext())
            }
        }

        insertQueue.forEach {
            // Conflict algorithm 0 is the platform's CONFLICT_NONE, so no conflict clause is added
            // to the insert.
            _db.insert("note_new", 0, it)
        }

        _db.execSQL("DROP TABLE note")
        _db.execSQL("ALTER TABLE note_new RENAME TO note")
        _db.execSQL("PRAGMA foreign_keys = TRUE")


        // add the board list note table
        _db.execSQL("CREATE TABLE IF NOT EXISTS `board_list_note` (`note_id` TEXT NOT NULL, `board_list_id` TEXT NOT NULL, `list_order` REAL NOT NULL, PRIMARY KEY(`board_list_id`, `note_id`))")
        // There is one index per column, so a lookup by note_id alone or by board_list_id alone
        // can use an index.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_board_list_note_note_id` ON `board_list_note` (`note_id`)")
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_board_list_note_board_list_id` ON `board_list_note` (`board_list_id`)")

        // adding completed_at to checklist items
        _db.execSQL("ALTER TABLE `checklist_item` ADD COLUMN `completed_at` INTEGER")
    }
}
