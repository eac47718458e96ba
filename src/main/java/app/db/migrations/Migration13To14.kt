/*
 * Upgrades from version 13 to 14 by replacing the checklist tables. It drops five old tables and
 * three indexes, then recreates `checklist` and `checklist_item` with TEXT ids, along with three
 * join tables that link checklists to notes, bookmarks and board drafts. Rows in the dropped
 * tables are not copied, so existing checklists and their links do not survive this step.
 */
package app.db.migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class Migration13To14() : Migration(13, 14) {
    override fun migrate(db: SupportSQLiteDatabase) {
        db.execSQL("PRAGMA foreign_keys = FALSE")
        val oldTables =
            listOf("note_checklist", "bookmark_checklist", "board_draft_checklist", "checklist", "checklist_item")
        val oldIdxList = listOf(
            "index_note_checklist_note_id",
            "index_bookmark_checklist_bookmark_id",
            "index_board_draft_checklist_draft_id",
        )
        for (t in oldTables) {
            // IF EXISTS lets each drop pass on a database where that table is absent.
            db.execSQL("DROP TABLE IF EXISTS $t;")
        }
        // SQLite drops a table's indexes together with the table, so IF EXISTS is what keeps these
        // statements from throwing after the loop above has run.
        for (i in oldIdxList) {
            db.execSQL("DROP INDEX IF EXISTS $i;")
        }
        // Create new tables
        db.execAll(
            """CREATE TABLE IF NOT EXISTS `checklist` (`id` TEXT NOT NULL, `title` TEXT NOT NULL, `created_at` INTEGER NOT NULL, `updated_at` INTEGER NOT NULL, `deleted` INTEGER NOT NULL, PRIMARY KEY(`id`))""",
            """CREATE TABLE IF NOT EXISTS `checklist_item` (`id` TEXT NOT NULL, `checklist_id` TEXT NOT NULL, `title` TEXT NOT NULL, `status` INTEGER NOT NULL, `created_at` INTEGER NOT NULL, `updated_at` INTEGER NOT NULL, `list_order` INTEGER NOT NULL, `deleted` INTEGER NOT NULL, PRIMARY KEY(`id`))""",
            """CREATE TABLE IF NOT EXISTS `note_checklist` (`checklist_id` TEXT NOT NULL, `note_id` TEXT NOT NULL, PRIMARY KEY(`checklist_id`, `note_id`), FOREIGN KEY(`checklist_id`) REFERENCES `checklist`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION , FOREIGN KEY(`note_id`) REFERENCES `note`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION )""",
            """CREATE  INDEX `index_note_checklist_note_id` ON `note_checklist` (`note_id`)""",
        )
        // Each join table takes a composite primary key of checklist id and owner id. It also gets
        // a separate index on the owner column, because the primary key's index leads with
        // `checklist_id` and does not serve lookups by owner alone.
        db.execAll(
            """CREATE TABLE IF NOT EXISTS `bookmark_checklist` (`checklist_id` TEXT NOT NULL, `bookmark_id` TEXT NOT NULL, PRIMARY KEY(`checklist_id`, `bookmark_id`), FOREIGN KEY(`checklist_id`) REFERENCES `checklist`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION , FOREIGN KEY(`bookmark_id`) REFERENCES `bookmark`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION )""",
            """CREATE  INDEX `index_bookmark_checklist_bookmark_id` ON `bookmark_checklist` (`bookmark_id`)""",
            """CREATE TABLE IF NOT EXISTS `board_draft_checklist` (`checklist_id` TEXT NOT NULL, `draft_id` TEXT NOT NULL, PRIMARY KEY(`checklist_id`, `draft_id`), FOREIGN KEY(`checklist_id`) REFERENCES `checklist`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION , FOREIGN KEY(`draft_id`) REFERENCES `board_draft`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION )""",
            """CREATE  INDEX `index_board_draft_checklist_draft_id` ON `board_draft_checklist` (`draft_id`)""",
        )
        db.execSQL("PRAGMA foreign_keys = TRUE")
    }
}
