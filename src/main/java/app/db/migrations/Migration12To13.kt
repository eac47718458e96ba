/*
 * Upgrades from version 12 to 13. Reminders gain a `show_timeline` flag, and a new
 * `reminder_user_action` table stores action rows by reminder id.
 */
package app.db.migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class Migration12To13() : Migration(12, 13) {
    override fun migrate(db: SupportSQLiteDatabase) {
        // The default is 1, so every reminder already stored gets the flag set.
        db.execSQL("ALTER TABLE `reminder` ADD COLUMN `show_timeline` INTEGER DEFAULT 1 NOT NULL")
        db.execSQL(
            "CREATE TABLE IF NOT EXISTS `reminder_user_action`" +
                " (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
                " `reminder_id` TEXT NOT NULL, `action_type` INTEGER NOT NULL," +
                " `created_at` INTEGER NOT NULL)",
        )
    }
}
