/*
 * Upgrades from version 18 to 19 by adding actual start and end times to calendar event instances.
 * Existing rows get 0 in both columns.
 */
package app.db.migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class Migration18To19 : Migration(18, 19) {
    override fun migrate(db: SupportSQLiteDatabase) {
        db.execSQL("ALTER TABLE `calendar_event_instance` ADD COLUMN `actual_start_time` INTEGER DEFAULT 0 NOT NULL")
        db.execSQL("ALTER TABLE `calendar_event_instance` ADD COLUMN `actual_end_time` INTEGER DEFAULT 0 NOT NULL")
    }
}
