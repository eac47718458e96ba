/*
 * Upgrades from version 16 to 17 by creating four calendar tables: accounts, a per-id app
 * visibility flag, event instances, and per-instance statuses. The last two tables get indexes on
 * their event id and calendar id columns. None of the tables declares a foreign key, so the id
 * columns are tied together only by matching values.
 */
package app.db.migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class Migration16To17 : Migration(16, 17) {
    override fun migrate(db: SupportSQLiteDatabase) {
        // `id` is an INTEGER PRIMARY KEY without AUTOINCREMENT, so it aliases the rowid and keeps
        // whatever value is inserted. `color` is the only nullable column.
        db.execSQL(
            "CREATE TABLE IF NOT EXISTS `calendar_account`" +
                " (`id` INTEGER NOT NULL, `name` TEXT NOT NULL, `display_name` TEXT NOT NULL," +
                " `owner` TEXT NOT NULL, `color` TEXT, `system_visible` INTEGER NOT NULL," +
                " PRIMARY KEY(`id`))",
        )
        // This table holds only an id and an `app_visible` flag, apart from the `system_visible`
        // column stored in `calendar_account`.
        db.execSQL(
            "CREATE TABLE IF NOT EXISTS `calendar_account_visible`" +
                " (`id` INTEGER NOT NULL, `app_visible` INTEGER NOT NULL, PRIMARY KEY(`id`))",
        )
        db.execSQL(
            "CREATE TABLE IF NOT EXISTS `calendar_event_instance`" +
                " (`id` INTEGER NOT NULL, `event_id` INTEGER NOT NULL," +
                " `calendar_id` INTEGER NOT NULL, `title` TEXT NOT NULL," +
                " `description` TEXT NOT NULL, `start_time` INTEGER NOT NULL," +
                " `end_time` INTEGER NOT NULL, `color` TEXT, PRIMARY KEY(`id`))",
        )
        // Unlike the CREATE TABLE statements, these CREATE INDEX statements lack IF NOT EXISTS.
        // Each one throws if an index of that name already exists.
        db.execAll(
            "CREATE  INDEX `index_calendar_event_instance_event_id` ON `calendar_event_instance` (`event_id`)",
            "CREATE  INDEX `index_calendar_event_instance_calendar_id` ON `calendar_event_instance` (`calendar_id`)",
            "CREATE TABLE IF NOT EXISTS `calendar_event_instance_status`" +
                " (`instance_id` INTEGER NOT NULL, `event_id` INTEGER NOT NULL," +
                " `calendar_id` INTEGER NOT NULL, `status` INTEGER NOT NULL," +
                " `updated_at` INTEGER NOT NULL, PRIMARY KEY(`instance_id`))",
            "CREATE  INDEX `index_calendar_event_instance_status_event_id`" +
                " ON `calendar_event_instance_status` (`event_id`)",
        )
        // `calendar_event_instance_status` is keyed by `instance_id`, so it holds at most one
        // status row per instance.
        db.execSQL(
            "CREATE  INDEX `index_calendar_event_instance_status_calendar_id`" +
                " ON `calendar_event_instance_status` (`calendar_id`)",
        )
    }
}
