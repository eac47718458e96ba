/*
 * Upgrades from version 2 to 3 by creating `tag_timestamp`, which holds rows of tag id and
 * timestamp.
 */
package app.db.migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class Migration2To3() : Migration(2, 3) {
    override fun migrate(db: SupportSQLiteDatabase) {
        // AUTOINCREMENT makes SQLite track the highest id in `sqlite_sequence`, so the ids of
        // deleted rows are never handed out again.
        db.execSQL(
            "CREATE TABLE IF NOT EXISTS `tag_timestamp` (`id` INTEGER PRIMARY KEY AUTOINCREMENT" +
                " NOT NULL, `tag_id` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL)",
        )
    }
}
