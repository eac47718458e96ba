/*
 * Upgrades from version 17 to 18 by giving board drafts a status and three due-time columns, and
 * giving board lists an archived flag.
 */
package app.db.migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class Migration17To18 : Migration(17, 18) {
    override fun migrate(db: SupportSQLiteDatabase) {
        db.execSQL("ALTER TABLE `board_draft` ADD COLUMN `status` INTEGER DEFAULT 0 NOT NULL")
        // The due columns have no default and allow NULL, so existing drafts have no due time
        // until one is written.
        db.execSQL("ALTER TABLE `board_draft` ADD COLUMN `due_date` INTEGER")
        db.execSQL("ALTER TABLE `board_draft` ADD COLUMN `due_seconds` INTEGER")
        db.execSQL("ALTER TABLE `board_draft` ADD COLUMN `due_timestamp` INTEGER")
        db.execSQL("ALTER TABLE `board_list` ADD COLUMN `archived` INTEGER DEFAULT 0 NOT NULL")
    }
}
