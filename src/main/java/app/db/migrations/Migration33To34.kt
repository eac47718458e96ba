/*
 * Adds nullable REAL columns u_order and tl_order to note; existing rows get NULL.
 */
package app.db.migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class Migration33To34 : Migration(33, 34) {
    override fun migrate(db: SupportSQLiteDatabase) {
        db.execSQL("ALTER TABLE `note` ADD COLUMN `u_order` REAL")
        db.execSQL("ALTER TABLE `note` ADD COLUMN `tl_order` REAL")
    }
}
