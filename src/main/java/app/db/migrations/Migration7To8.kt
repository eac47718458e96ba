/*
 * Upgrades from version 7 to 8 by creating board lists, board drafts and the `board_draft_tag`
 * join table that links tags to drafts.
 */
package app.db.migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class Migration7To8() : Migration(7, 8) {
    override fun migrate(db: SupportSQLiteDatabase) {
        db.execSQL(
            "CREATE TABLE IF NOT EXISTS `board_list`" +
                " (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
                " `board_id` INTEGER NOT NULL, `title` TEXT NOT NULL," +
                " `created_at` INTEGER NOT NULL, `updated_at` INTEGER NOT NULL)",
        )
        // `archived` is NOT NULL with no default, so every insert into `board_draft` must supply
        // it.
        db.execSQL(
            "CREATE TABLE IF NOT EXISTS `board_draft`" +
                " (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
                " `list_id` INTEGER NOT NULL, `title` TEXT NOT NULL," +
                " `description` TEXT NOT NULL, `created_at` INTEGER NOT NULL," +
                " `updated_at` INTEGER NOT NULL, `archived` INTEGER NOT NULL)",
        )
        // ON DELETE NO ACTION means that, while foreign-key enforcement is on, deleting a tag or
        // draft still referenced here is rejected instead of removing the link rows. The table is
        // created after `board_draft`, the table it references.
        db.execSQL(
            "CREATE TABLE IF NOT EXISTS `board_draft_tag` (`tag_id` INTEGER" +
                " NOT NULL, `draft_id` INTEGER NOT NULL," +
                " PRIMARY KEY(`tag_id`, `draft_id`)," +
                " FOREIGN KEY(`tag_id`) REFERENCES `tag`(`id`) ON" +
                " UPDATE NO ACTION ON DELETE NO ACTION , FOREIGN KEY(`draft_id`)" +
                " REFERENCES `board_draft`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION )",
        )
    }
}
