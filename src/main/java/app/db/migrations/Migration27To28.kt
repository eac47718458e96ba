/*
 * Creates the board_list_rtask link table, in which each pair of board_list_id and rtask_id may
 * appear once. A separate index covers lookups by rtask_id, which is not the key's leading column.
 * No foreign keys are declared, so ids are not checked.
 */
package app.db.migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class Migration27To28 : Migration(27, 28) {
    override fun migrate(db: SupportSQLiteDatabase) {
        db.execSQL(
            "CREATE TABLE IF NOT EXISTS `board_list_rtask` (" +
                "`rtask_id` TEXT NOT NULL, " +
                "`board_list_id` TEXT NOT NULL, " +
                "PRIMARY KEY(`board_list_id`, `rtask_id`))"
        )
        db.execSQL(
            "CREATE INDEX IF NOT EXISTS " +
                "`index_board_list_rtask_rtask_id` ON `board_list_rtask` (`rtask_id`)"
        )
        db.execSQL(
            "CREATE INDEX IF NOT EXISTS " +
                "`index_board_list_rtask_board_list_id` ON `board_list_rtask` (`board_list_id`)"
        )
    }
}
