/*
 * Creates bookmark with an AUTOINCREMENT integer id, the link tables bookmark_tag and
 * bookmark_note keyed by their id pairs, and bookmark_timestamp with one row per timestamp. IF NOT
 * EXISTS leaves any table of the same name unchanged.
 */
package app.db.migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class Migration3To4: Migration(3, 4) {
    override fun migrate(db: SupportSQLiteDatabase) {
        // Bookmark
        db.execSQL(
            "CREATE TABLE IF NOT EXISTS `bookmark` (" +
                    "`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
                    " `title` TEXT NOT NULL," +
                    " `description` TEXT NOT NULL," +
                    " `created_at` INTEGER NOT NULL," +
                    " `updated_at` INTEGER NOT NULL)"
        )
        // With enforcement on, deleting a tag or bookmark that still has a row here fails rather
        // than cascading, because of ON DELETE NO ACTION.
        db.execSQL("CREATE TABLE IF NOT EXISTS `bookmark_tag` " +
           "(`tag_id` INTEGER NOT NULL, `bookmark_id` INTEGER NOT NULL, PRIMARY KEY(`tag_id`, `bookmark_id`), FOREIGN KEY(`tag_id`) REFERENCES `tag`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION , FOREIGN KEY(`bookmark_id`) REFERENCES `bookmark`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION )")
        // No foreign keys are declared, so note_id and bookmark_id are not checked against their
        // tables.
        db.execSQL("CREATE TABLE IF NOT EXISTS `bookmark_note` (`note_id` INTEGER NOT NULL, `bookmark_id` INTEGER NOT NULL, PRIMARY KEY(`note_id`, `bookmark_id`))")

        // Bookmark Timestamp
        db.execSQL(
            "CREATE TABLE IF NOT EXISTS `bookmark_timestamp` (" +
                    "`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                    "`bookmark_id` INTEGER NOT NULL, " +
                    "`timestamp` INTEGER NOT NULL)"
        )
    }
}
