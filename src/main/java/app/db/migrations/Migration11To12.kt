/*
 * Upgrades the schema from version 11 to 12. It adds a NOT NULL `is_deleted` flag to seven tables,
 * gives `user_reminder` creation time, update time and a `skip_sync` flag, and creates the
 * `gdrive_sync` table keyed by `item_id`.
 */
package app.db.migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import org.threeten.bp.ZonedDateTime

class Migration11To12() : Migration(11, 12) {
    override fun migrate(db: SupportSQLiteDatabase) {
        // This value is read once, so every existing `user_reminder` row gets the same
        // epoch-second value in both `created_at` and `updated_at`. It is written into the SQL as
        // a literal because SQLite's ADD COLUMN rejects non-constant defaults.
        val timestamp = ZonedDateTime.now().toEpochSecond()
        // SQLite only lets ADD COLUMN declare NOT NULL when a non-null default is given, so
        // existing rows start at 0.
        db.execSQL("ALTER TABLE `note` ADD COLUMN `is_deleted` INTEGER DEFAULT 0 NOT NULL")
        db.execSQL("ALTER TABLE `tag` ADD COLUMN `is_deleted` INTEGER DEFAULT 0 NOT NULL")
        db.execSQL("ALTER TABLE `bookmark` ADD COLUMN `is_deleted` INTEGER DEFAULT 0 NOT NULL")
        db.execSQL("ALTER TABLE `board_list` ADD COLUMN `is_deleted` INTEGER DEFAULT 0 NOT NULL")
        db.execSQL("ALTER TABLE `board_draft` ADD COLUMN `is_deleted` INTEGER DEFAULT 0 NOT NULL")
        db.execSQL("ALTER TABLE `reminder` ADD COLUMN `is_deleted` INTEGER DEFAULT 0 NOT NULL")
        db.execSQL("ALTER TABLE `user_reminder` ADD COLUMN `is_deleted` INTEGER DEFAULT 0 NOT NULL")
        db.execSQL("ALTER TABLE `user_reminder` ADD COLUMN `created_at` INTEGER DEFAULT $timestamp NOT NULL")
        db.execSQL("ALTER TABLE `user_reminder` ADD COLUMN `updated_at` INTEGER DEFAULT $timestamp NOT NULL")
        db.execAll(
            "ALTER TABLE `user_reminder` ADD COLUMN `skip_sync` INTEGER DEFAULT 0 NOT NULL",
            """CREATE TABLE IF NOT EXISTS `gdrive_sync` (`item_id` TEXT NOT NULL, `sync_id` TEXT NOT NULL, `synced_at` INTEGER NOT NULL, PRIMARY KEY(`item_id`))""",
            """CREATE  INDEX `index_gdrive_sync_item_id` ON `gdrive_sync` (`item_id`)""",
            """CREATE  INDEX `index_gdrive_sync_sync_id` ON `gdrive_sync` (`sync_id`)""",
        )
    }
}
