/*
 * Upgrades from version 31 to 32 by adding an `is_archived` flag to tags. Existing tags get 0.
 */
package app.db.migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class Migration31To32 : Migration(31, 32) {
    override fun migrate(db: SupportSQLiteDatabase) {
        db.execSQL("ALTER TABLE `tag` ADD COLUMN `is_archived` INTEGER DEFAULT 0 NOT NULL")
    }
}
