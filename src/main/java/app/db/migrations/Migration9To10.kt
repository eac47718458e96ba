/*
 * Upgrades from version 9 to 10 by adding `list_order` to board drafts and creating
 * `board_draft_note`, which ties notes to drafts, with indexes on its note and draft ids.
 */
package app.db.migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class Migration9To10() : Migration(9, 10) {
    override fun migrate(db: SupportSQLiteDatabase) {
        db.execSQL("ALTER TABLE `board_draft` ADD COLUMN `list_order` INTEGER DEFAULT 0 NOT NULL")
        // `note_id` alone is the primary key, so each note can have at most one row here and
        // belong to only one draft.
        db.execSQL(
            "CREATE TABLE IF NOT EXISTS `board_draft_note`" +
                " (`note_id` INTEGER NOT NULL, `draft_id` INTEGER NOT NULL," +
                " `list_id` INTEGER NOT NULL, `priority` INTEGER NOT NULL," +
                " `created_at` INTEGER NOT NULL, PRIMARY KEY(`note_id`))",
        )
        db.execSQL("CREATE  INDEX `index_board_draft_note_note_id` ON `board_draft_note` (`note_id`)")
        // This index serves fetching all notes attached to a given draft.
        db.execSQL("CREATE  INDEX `index_board_draft_note_draft_id` ON `board_draft_note` (`draft_id`)")
    }
}
