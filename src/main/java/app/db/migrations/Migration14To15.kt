/*
 * Upgrades from version 14 to 15 by adding an integer `priority` to notes and bookmarks, so
 * existing rows start at 0.
 */
package app.db.migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class Migration14To15 : Migration(14, 15) {
    override fun migrate(db: SupportSQLiteDatabase) {
        db.execSQL("ALTER TABLE `note` ADD COLUMN `priority` INTEGER DEFAULT 0 NOT NULL")
        db.execSQL("ALTER TABLE `bookmark` ADD COLUMN `priority` INTEGER DEFAULT 0 NOT NULL")
    }
}
