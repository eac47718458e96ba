/*
 * Upgrades from version 15 to 16 by adding a `color` column to tags and creating `reminder_tag`,
 * which links tags to reminders.
 */
package app.db.migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class Migration15To16 : Migration(15, 16) {
    override fun migrate(db: SupportSQLiteDatabase) {
        // The column has no default and no NOT NULL, so existing tags get NULL.
        db.execSQL("ALTER TABLE `tag` ADD COLUMN `color` TEXT")
        db.execSQL(
            "CREATE TABLE IF NOT EXISTS `reminder_tag` (`tag_id` TEXT NOT NULL," +
                " `reminder_id` TEXT NOT NULL, PRIMARY KEY(`tag_id`, `reminder_id`)," +
                " FOREIGN KEY(`tag_id`) REFERENCES `tag`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION ," +
                " FOREIGN KEY(`reminder_id`) REFERENCES `reminder`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION )",
        )
        // The composite primary key's index leads with `tag_id`, so this separate index serves
        // lookups by `reminder_id`.
        db.execSQL(
            "CREATE  INDEX IF NOT EXISTS `index_reminder_tag_reminder_id`" +
                " ON `reminder_tag` (`reminder_id`)",
        )
    }
}
