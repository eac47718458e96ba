/*
 * Rebuilds calendar_event_instance_status from scratch. Its indexes and the table are dropped,
 * then recreated with the new column set, so every existing status row is discarded.
 */
package app.db.migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class Migration22To23: Migration(22, 23) {
    override fun migrate(_db: SupportSQLiteDatabase) {
        _db.execSQL("DROP INDEX IF EXISTS `index_calendar_event_instance_status_instance_id`")
        _db.execSQL("DROP INDEX IF EXISTS `index_calendar_event_instance_status_event_id`")
        _db.execSQL("DROP INDEX IF EXISTS `index_calendar_event_instance_status_calendar_id`")

        // This statement has no IF EXISTS, so it throws if the table is absent at version 22, and
        // that aborts the migration.
        _db.execSQL("DROP TABLE `calendar_event_instance_status`")

        _db.execSQL(
            "CREATE TABLE IF NOT EXISTS `calendar_event_instance_status` (" +
                    "`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                    "`instance_id` INTEGER NOT NULL, " +
                    "`event_id` INTEGER NOT NULL, " +
                    "`calendar_id` INTEGER NOT NULL, " +
                    "`status` INTEGER NOT NULL, " +
                    "`event_starts_at` INTEGER NOT NULL, " +
                    "`updated_at` INTEGER NOT NULL)"
        )

        // The three index names match the dropped ones, with one index each on instance_id,
        // event_id and calendar_id, so a query filtering on any single id still has an index.
        _db.execSQL(
            "CREATE INDEX IF NOT EXISTS `index_calendar_event_instance_status_instance_id` ON " +
                    "`calendar_event_instance_status` (`instance_id`)"
        )

        _db.execSQL(
            "CREATE INDEX IF NOT EXISTS `index_calendar_event_instance_status_event_id` ON " +
                    "`calendar_event_instance_status` (`event_id`)"
        )

        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_calendar_event_instance_status_calendar_id` ON " +
                "`calendar_event_instance_status` (`calendar_id`)")
    }
}
