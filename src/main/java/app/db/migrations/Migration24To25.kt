/*
 * Adds nullable integer columns access and availability to calendar_event_instance; existing rows
 * get NULL in both.
 */
package app.db.migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class Migration24To25 : Migration(24, 25) {
    override fun migrate(db: SupportSQLiteDatabase) {
        db.execSQL("ALTER TABLE `calendar_event_instance` ADD COLUMN `access` INTEGER")
        db.execSQL("ALTER TABLE `calendar_event_instance` ADD COLUMN `availability` INTEGER")
    }
}
