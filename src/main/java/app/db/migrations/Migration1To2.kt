/*
 * Adds the tag table and the note_tag join table that links tags to notes, one row per tag–note
 * pair.
 */
package app.db.migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class Migration1To2 : Migration(1, 2) {

    override fun migrate(db: SupportSQLiteDatabase) {
        db.execSQL(
                "CREATE TABLE IF NOT EXISTS `tag` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
                        " `name` TEXT NOT NULL, `description` TEXT NOT NULL, `created_at` INTEGER NOT NULL, `updated_at` INTEGER NOT NULL)"
        )

        // The composite key rejects a duplicate tag–note pair; the foreign keys need an existing
        // note table and never cascade updates or deletes.
        db.execSQL(
                "CREATE TABLE IF NOT EXISTS `note_tag` (`tag_id` INTEGER NOT NULL, `note_id` INTEGER NOT NULL, " +
                        "PRIMARY KEY(`tag_id`, `note_id`), " +
                        "FOREIGN KEY(`tag_id`) REFERENCES `tag`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION , " +
                        "FOREIGN KEY(`note_id`) REFERENCES `note`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION )"
        )
    }
}
