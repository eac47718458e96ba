/*
 * Upgrades from version 32 to 33 by adding a nullable `duration_seconds` to notes, repeating
 * tasks, bookmarks and reminders. No default is given, so existing rows get NULL.
 */
package app.db.migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class Migration32To33 : Migration(32, 33) {
    override fun migrate(db: SupportSQLiteDatabase) {
        db.execSQL("ALTER TABLE `note` ADD COLUMN `duration_seconds` INTEGER")
        db.execSQL("ALTER TABLE `repeating_task` ADD COLUMN `duration_seconds` INTEGER")
        db.execSQL("ALTER TABLE `bookmark` ADD COLUMN `duration_seconds` INTEGER")
        db.execSQL("ALTER TABLE `reminder` ADD COLUMN `duration_seconds` INTEGER")
    }
}
