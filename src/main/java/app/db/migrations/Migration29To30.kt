/*
 * Rebuilds repeating_task by creating repeating_task_new, copying every row, dropping the old
 * table and renaming the new one into its place. This is the usual SQLite way to change column
 * definitions that ALTER TABLE cannot change.
 */
package app.db.migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class Migration29To30 : Migration(29, 30) {
    override fun migrate(db: SupportSQLiteDatabase) {
        // Rebuild repeating_task with foreign key enforcement turned off
        db.execSQL("PRAGMA foreign_keys = FALSE;")
        db.execSQL("BEGIN TRANSACTION;")
        // NOT NULL columns such as is_deleted make the copy fail if any old row holds NULL there.
        db.execSQL("CREATE TABLE IF NOT EXISTS `repeating_task_new` (`id` TEXT NOT NULL, `server_id` INTEGER, `title` TEXT NOT NULL, `description` TEXT NOT NULL, `repeat_mode` TEXT NOT NULL, `start_timestamp` INTEGER NOT NULL, `end_timestamp` INTEGER, `time` INTEGER, `metadata` TEXT NOT NULL, `priority` INTEGER NOT NULL, `enabled` INTEGER NOT NULL, `last_created` INTEGER, `created_at` INTEGER NOT NULL, `updated_at` INTEGER NOT NULL, `synced_at` REAL, `is_deleted` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        // Columns are named on both sides, so the copy does not depend on column order, and any
        // old column not named is lost. The drop must follow the copy and the rename must follow
        // the drop, because the name stays taken until then. COMMIT closes the transaction opened
        // above.
        MigrationHelper.execute(
            db,
            "INSERT INTO repeating_task_new (id, server_id, title, description, repeat_mode, start_timestamp, end_timestamp, time, metadata, priority, enabled, last_created, created_at, updated_at, synced_at, is_deleted) SELECT id, server_id, title, description, repeat_mode, start_timestamp, end_timestamp, time, metadata, priority, enabled, last_created, created_at, updated_at, synced_at, is_deleted FROM repeating_task;",
            "DROP TABLE repeating_task",
            "ALTER TABLE 'repeating_task_new' RENAME TO 'repeating_task'",
            "COMMIT;"
        )
        db.execSQL("PRAGMA foreign_keys = TRUE")
    }
}
