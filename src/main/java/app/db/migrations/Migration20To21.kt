/*
 * Adds a nullable end_timestamp column to reminder, so existing rows get NULL there.
 */
package app.db.migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class Migration20To21 : Migration(20, 21) {

    override fun migrate(db: SupportSQLiteDatabase) {
        db.execSQL(
                "ALTER TABLE `reminder` ADD COLUMN `end_timestamp` INTEGER"
        )
    }
}
