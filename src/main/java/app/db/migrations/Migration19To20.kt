/*
 * Upgrades from version 19 to 20 by creating `single_reminder`, keyed by a TEXT id, and
 * `draft_reminder`, which links reminder ids to draft ids.
 */
package app.db.migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class Migration19To20 : Migration(19, 20) {
    override fun migrate(db: SupportSQLiteDatabase) {
        // `relative_time` is the only nullable column. None of the other columns has a default, so
        // each insert must supply them.
        db.execSQL(
            "CREATE TABLE IF NOT EXISTS `single_reminder`" +
                " (`id` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, `type` INTEGER NOT NULL," +
                " `relative_time` TEXT, `created_at` INTEGER NOT NULL, PRIMARY KEY(`id`))"
        )
        db.execSQL(
            "CREATE TABLE IF NOT EXISTS `draft_reminder` (`reminder_id` TEXT NOT NULL," +
                " `draft_id` TEXT NOT NULL, PRIMARY KEY(`reminder_id`, `draft_id`))"
        )
        // The unique index covers the same pair as the primary key, so a second row with an equal
        // (reminder_id, draft_id) pair is rejected.
        db.execSQL(
            "CREATE UNIQUE INDEX IF NOT EXISTS `index_draft_reminder_reminder_id_draft_id`" +
                " ON `draft_reminder` (`reminder_id`, `draft_id`)"
        )
    }
}
