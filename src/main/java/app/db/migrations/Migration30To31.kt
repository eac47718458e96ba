/*
 * Upgrades from version 30 to 31 by rebuilding `checklist_item` with the column definitions below.
 * Copying into a new table is the route SQLite needs to change column types or constraints, which
 * its ALTER TABLE cannot do.
 */
package app.db.migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class Migration30To31 : Migration(30, 31) {
    override fun migrate(db: SupportSQLiteDatabase) {
        // Create new table, copy rows into it, drop old table, rename new table to the original name
        db.execSQL("PRAGMA foreign_keys = FALSE;")
        db.execSQL("BEGIN TRANSACTION;")

        // `list_order` and `synced_at` have REAL affinity, so a copied integer such as 3 is stored
        // as 3.0.
        db.execSQL(
            "CREATE TABLE IF NOT EXISTS `checklist_item_new` (`id` TEXT NOT NULL, `server_id` INTEGER, `checklist_id` TEXT NOT NULL, `title` TEXT NOT NULL, `status` INTEGER NOT NULL, `created_at` INTEGER NOT NULL, `updated_at` INTEGER NOT NULL, `completed_at` INTEGER, `list_order` REAL NOT NULL, `deleted` INTEGER NOT NULL, `synced_at` REAL, PRIMARY KEY(`id`))",
        )
        // The INSERT names its columns, so `synced_at` and `deleted` match by name even though
        // their order differs from the CREATE. The old table must have every selected column, or
        // the INSERT fails and the rebuild stops.
        db.execAll(
            "INSERT INTO checklist_item_new (id, server_id, checklist_id, title, status, created_at, updated_at, completed_at, list_order, synced_at, deleted) SELECT id, server_id, checklist_id, title, status, created_at, updated_at, completed_at, list_order, synced_at, deleted FROM checklist_item;",
            "DROP TABLE checklist_item",
            "ALTER TABLE `checklist_item_new` RENAME TO `checklist_item`",
            "COMMIT;",
        )
        db.execSQL("PRAGMA foreign_keys = TRUE")
    }
}
