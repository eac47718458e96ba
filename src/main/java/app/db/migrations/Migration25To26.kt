/*
 * Removes the *_legacy tables and indexes that the version 10 to 11 migration creates, and drops
 * user_reminder. It then adds sync columns: each table in the list gains a nullable server_id and
 * synced_at, and reminder also gains skip_sync.
 */
package app.db.migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class Migration25To26 : Migration(25, 26) {
    override fun migrate(db: SupportSQLiteDatabase) {
        // Drop legacy tables and their indexes
        db.execSQL("PRAGMA foreign_keys = FALSE")

        // IF EXISTS in both drop loops lets any name that is already gone pass without error.
        val tables = listOf(
            "note_legacy",
            "tag_legacy",
            "bookmark_legacy",
            "reminder_legacy",
            "user_reminder_legacy",
            "note_reminder_legacy",
            "board_list_legacy",
            "board_draft_legacy",
            "board_draft_note_legacy",
            "note_tag_legacy",
            "bookmark_tag_legacy",
            "board_draft_tag_legacy"
        )

        val tableIndexes = listOf("index_note_tag_legacy_note_id", "index_bookmark_tag_legacy_bookmark_id", "index_board_draft_tag_legacy_draft_id")

        for (index in tableIndexes) {
            db.execSQL("DROP INDEX IF EXISTS $index;")
        }

        for (table in tables) {
            db.execSQL("DROP TABLE IF EXISTS $table;")
        }
        db.execSQL("PRAGMA foreign_keys = TRUE")

        db.execSQL("DROP TABLE IF EXISTS `user_reminder`")

        // Add server_id and synced_at columns to the synced tables
        val serverIdTables = listOf(
            "tag",
            "note",
            "checklist",
            "checklist_item",
            "board_list",
            "board_draft",
            "bookmark",
            "reminder",
            "repeating_task"
        )
        for (table in serverIdTables) {
            // ADD COLUMN fails if the table is missing or already has the column, so every listed
            // table must exist without these columns. Existing rows get NULL.
            db.execSQL("ALTER TABLE `$table` ADD COLUMN `server_id` INTEGER")
            db.execSQL("ALTER TABLE `$table` ADD COLUMN `synced_at` REAL")
        }

        // SQLite adds a NOT NULL column only when it has a non-null default, so DEFAULT 0 is
        // needed; every existing reminder gets 0.
        db.execSQL("ALTER TABLE `reminder` ADD COLUMN `skip_sync` INTEGER DEFAULT 0 NOT NULL")
    }
}
