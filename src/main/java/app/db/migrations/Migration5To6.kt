/*
 * Upgrades from version 5 to 6 by adding note type and task status columns to notes, both
 * defaulting to 0. It also creates `note_reminder` to link reminder ids to note ids.
 */
package app.db.migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class Migration5To6() : Migration(5, 6) {
    override fun migrate(db: SupportSQLiteDatabase) {
        db.execSQL("ALTER TABLE `note` ADD COLUMN `note_type` INTEGER DEFAULT 0 NOT NULL")
        db.execSQL("ALTER TABLE `note` ADD COLUMN `task_status` INTEGER DEFAULT 0 NOT NULL")
        db.execSQL(
            "CREATE TABLE IF NOT EXISTS `note_reminder` (`reminder_id` INTEGER NOT NULL," +
                " `note_id` INTEGER NOT NULL, PRIMARY KEY(`reminder_id`, `note_id`))",
        )
        // This statement lacks IF NOT EXISTS, so it throws if the index already exists. Its unique
        // pair is the same as the table's primary key.
        db.execSQL(
            "CREATE UNIQUE INDEX `index_note_reminder_reminder_id_note_id` ON `note_reminder`" +
                " (`reminder_id`, `note_id`)",
        )
    }
}
