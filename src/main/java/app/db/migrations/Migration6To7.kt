/*
 * Upgrades from version 6 to 7 by adding an `auto_generated` flag to notes and a `done_note` flag
 * to reminders, each 0 for existing rows.
 */
package app.db.migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class Migration6To7() : Migration(6, 7) {
    override fun migrate(db: SupportSQLiteDatabase) {
        db.execSQL("ALTER TABLE `note` ADD COLUMN `auto_generated` INTEGER DEFAULT 0 NOT NULL")
        db.execSQL("ALTER TABLE `reminder` ADD COLUMN `done_note` INTEGER DEFAULT 0 NOT NULL")
    }
}
