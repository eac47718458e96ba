/*
 * Adds a nullable color to board_list and a NOT NULL board_order, so every existing list gets the
 * default 16384.
 */
package app.db.migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class Migration26To27 : Migration(26, 27) {
    override fun migrate(db: SupportSQLiteDatabase) {
        db.execSQL("ALTER TABLE `board_list` ADD COLUMN `color` TEXT")
        db.execSQL("ALTER TABLE `board_list` ADD COLUMN `board_order` REAL DEFAULT 16384 NOT NULL")
    }
}
