/*
 * Drops the board draft tables, bookmark_timestamp and bookmark_note, together with their indexes.
 */
package app.db.migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class Migration28To29 : Migration(28, 29) {
    override fun migrate(db: SupportSQLiteDatabase) {
        // With enforcement on, SQLite's implicit delete on DROP TABLE would fail while rows in
        // another table still pointed at the dropped one.
        db.execSQL("PRAGMA foreign_keys = FALSE")

        // indexes
        val tableIndexes = listOf(
            "index_board_draft_tag_draft_id",
            "index_board_draft_note_note_id",
            "index_board_draft_note_draft_id",
            "index_draft_reminder_reminder_id_draft_id",
            "index_board_draft_checklist_draft_id"
        )

        // IF EXISTS lets absent names pass without error, here and in the table loop.
        for (i in tableIndexes) {
            db.execSQL("DROP INDEX IF EXISTS $i ;")
        }

        // tables
        val tables = listOf(
            "bookmark_timestamp",
            "bookmark_note",
            "board_draft_checklist",
            "draft_reminder",
            "board_draft_note",
            "board_draft_tag",
            "board_draft"
        )

        for (t in tables) {
            db.execSQL("DROP TABLE IF EXISTS $t ;")
        }
        db.execSQL("PRAGMA foreign_keys = TRUE")
    }
}
