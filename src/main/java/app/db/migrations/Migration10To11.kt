/*
 * Moves the schema from version 10 to 11 by replacing integer entity ids with text ids. First the
 * three tag join tables are copied into *_legacy tables. Next, nine main tables are renamed to
 * *_legacy, and the old join, timestamp and checklist tables are dropped along with leftover index
 * names. Then all twenty tables are created again, empty and mostly with TEXT keys. No rows move
 * from a *_legacy table into its new table here, so the old data survives only in the *_legacy
 * tables. Each copy must read its source before that source is dropped, and each rename must come
 * before the CREATE TABLE IF NOT EXISTS of the same name.
 */
package app.db.migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class Migration10To11 : Migration(10, 11) {
    override fun migrate(db: SupportSQLiteDatabase) {
        // Rename tables
        db.execSQL("PRAGMA foreign_keys = FALSE")

        // Renaming keeps each table's rows and frees its name for the new TEXT-keyed table of the
        // same name created further down.
        val tables = listOf(
            "note",
            "tag",
            "bookmark",
            "board_list",
            "board_draft",
            "board_draft_note",
            "reminder",
            "user_reminder",
            "note_reminder",
        )

        // These tables are dropped with their rows. Only the three tag join tables have their
        // content copied to a *_legacy table first; the rest is not kept.
        val deleteTables = listOf(
            "note_tag",
            "bookmark_tag",
            "board_draft_tag",
            "tag_timestamp",
            "bookmark_note",
            "bookmark_timestamp",
            "note_checklist",
            "bookmark_checklist",
            "board_draft_checklist",
            "checklist",
            "checklist_item",
        )

        // An index keeps its name when its table is renamed, so index_board_draft_note_note_id
        // stays on board_draft_note_legacy. A later CREATE INDEX IF NOT EXISTS with that name
        // would then silently do nothing. Names whose table was already dropped went with that
        // table, and IF EXISTS lets them pass without error.
        val deleteIndexes = listOf(
            "index_note_tag_note_id",
            "index_bookmark_tag_bookmark_id",
            "index_note_reminder_reminder_id_note_id",
            "index_board_draft_tag_draft_id",
            "index_board_draft_note_note_id",
            "index_board_draft_note_draft_id",
        )

        // Copies note_tag into note_tag_legacy with the same integer columns; this has to run
        // before the drop loop below removes note_tag. The legacy index gets its own name so the
        // new note_tag can reuse index_note_tag_note_id.
        MigrationHelper.execute(
            db,
            """CREATE TABLE IF NOT EXISTS `note_tag_legacy` (`tag_id` INTEGER NOT NULL, `note_id` INTEGER NOT NULL, PRIMARY KEY(`tag_id`, `note_id`))""",
            """CREATE  INDEX IF NOT EXISTS `index_note_tag_legacy_note_id` ON `note_tag_legacy` (`note_id`)""",
            """INSERT INTO `note_tag_legacy` (tag_id, note_id) SELECT tag_id, note_id FROM note_tag""",
            """CREATE TABLE IF NOT EXISTS `bookmark_tag_legacy` (`tag_id` INTEGER NOT NULL, `bookmark_id` INTEGER NOT NULL, PRIMARY KEY(`tag_id`, `bookmark_id`))""",
        )

        // The same copy for bookmark_tag, followed by the board_draft_tag legacy table and index,
        // whose rows are filled on the next line.
        MigrationHelper.execute(
            db,
            """CREATE  INDEX IF NOT EXISTS `index_bookmark_tag_legacy_bookmark_id` ON `bookmark_tag_legacy` (`bookmark_id`)""",
            """INSERT INTO `bookmark_tag_legacy` (tag_id, bookmark_id) SELECT tag_id, bookmark_id FROM bookmark_tag""",
            """CREATE TABLE IF NOT EXISTS `board_draft_tag_legacy` (`tag_id` INTEGER NOT NULL, `draft_id` INTEGER NOT NULL, PRIMARY KEY(`tag_id`, `draft_id`))""",
            """CREATE  INDEX IF NOT EXISTS `index_board_draft_tag_legacy_draft_id` ON `board_draft_tag_legacy` (`draft_id`)""",
        )
        // Must run before the drop loop removes board_draft_tag.
        db.execSQL("INSERT INTO `board_draft_tag_legacy` (tag_id, draft_id) SELECT tag_id, draft_id FROM board_draft_tag")

        // The suffix is appended to the name as it stands, so note becomes note_legacy.
        for (t in tables) {
            db.execSQL("ALTER TABLE $t RENAME TO ${t}_legacy;")
        }

        // DROP TABLE also removes the table's own indexes.
        for (t in deleteTables) db.execSQL("DROP TABLE IF EXISTS $t;")
        for (i in deleteIndexes) db.execSQL("DROP INDEX IF EXISTS $i;")

        // New table creation
        MigrationHelper.execute(
            db,
            """CREATE TABLE IF NOT EXISTS `note` (`id` TEXT NOT NULL, `title` TEXT NOT NULL, `description` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, `created_at` INTEGER NOT NULL, `updated_at` INTEGER NOT NULL, `note_type` INTEGER NOT NULL, `task_status` INTEGER NOT NULL, `auto_generated` INTEGER NOT NULL, PRIMARY KEY(`id`))""",
            """CREATE TABLE IF NOT EXISTS `tag` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `description` TEXT NOT NULL, `created_at` INTEGER NOT NULL, `updated_at` INTEGER NOT NULL, PRIMARY KEY(`id`))""",
            """CREATE TABLE IF NOT EXISTS `note_tag` (`tag_id` TEXT NOT NULL, `note_id` TEXT NOT NULL, PRIMARY KEY(`tag_id`, `note_id`), FOREIGN KEY(`tag_id`) REFERENCES `tag`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION , FOREIGN KEY(`note_id`) REFERENCES `note`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION )""",
            """CREATE  INDEX IF NOT EXISTS `index_note_tag_note_id` ON `note_tag` (`note_id`)""",
        )

        // The new entity tables use TEXT primary keys, which SQLite does not assign, so every
        // insert must supply the id. The timestamp tables keep an AUTOINCREMENT integer id, one
        // row per recorded timestamp.
        MigrationHelper.execute(
            db,
            """CREATE TABLE IF NOT EXISTS `tag_timestamp` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `tag_id` TEXT NOT NULL, `timestamp` INTEGER NOT NULL)""",
            """CREATE TABLE IF NOT EXISTS `bookmark` (`id` TEXT NOT NULL, `title` TEXT NOT NULL, `description` TEXT NOT NULL, `created_at` INTEGER NOT NULL, `updated_at` INTEGER NOT NULL, PRIMARY KEY(`id`))""",
            """CREATE TABLE IF NOT EXISTS `bookmark_tag` (`tag_id` TEXT NOT NULL, `bookmark_id` TEXT NOT NULL, PRIMARY KEY(`tag_id`, `bookmark_id`), FOREIGN KEY(`tag_id`) REFERENCES `tag`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION , FOREIGN KEY(`bookmark_id`) REFERENCES `bookmark`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION )""",
            """CREATE  INDEX IF NOT EXISTS `index_bookmark_tag_bookmark_id` ON `bookmark_tag` (`bookmark_id`)""",
        )

        // bookmark_note and the reminder tables declare no foreign keys, so their id columns are
        // not checked against note, bookmark or reminder.
        MigrationHelper.execute(
            db,
            """CREATE TABLE IF NOT EXISTS `bookmark_note` (`note_id` TEXT NOT NULL, `bookmark_id` TEXT NOT NULL, PRIMARY KEY(`note_id`, `bookmark_id`))""",
            """CREATE TABLE IF NOT EXISTS `bookmark_timestamp` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `bookmark_id` TEXT NOT NULL, `timestamp` INTEGER NOT NULL)""",
            """CREATE TABLE IF NOT EXISTS `reminder` (`id` TEXT NOT NULL, `title` TEXT NOT NULL, `description` TEXT NOT NULL, `repeat_mode` TEXT NOT NULL, `start_timestamp` INTEGER NOT NULL, `alarm_time` INTEGER NOT NULL, `metadata` TEXT NOT NULL, `enabled` INTEGER NOT NULL, `created_at` INTEGER NOT NULL, `updated_at` INTEGER NOT NULL, `done_note` INTEGER NOT NULL, PRIMARY KEY(`id`))""",
            """CREATE TABLE IF NOT EXISTS `user_reminder` (`id` TEXT NOT NULL, `reminder_id` TEXT NOT NULL, PRIMARY KEY(`id`))""",
        )

        // A pair of reminder id and note id can appear at most once in note_reminder.
        MigrationHelper.execute(
            db,
            """CREATE TABLE IF NOT EXISTS `note_reminder` (`reminder_id` TEXT NOT NULL, `note_id` TEXT NOT NULL, PRIMARY KEY(`reminder_id`, `note_id`))""",
            """CREATE UNIQUE INDEX IF NOT EXISTS `index_note_reminder_reminder_id_note_id` ON `note_reminder` (`reminder_id`, `note_id`)""",
            """CREATE TABLE IF NOT EXISTS `board_list` (`id` TEXT NOT NULL, `board_id` TEXT NOT NULL, `title` TEXT NOT NULL, `sort_order` INTEGER NOT NULL, `created_at` INTEGER NOT NULL, `updated_at` INTEGER NOT NULL, PRIMARY KEY(`id`))""",
            """CREATE TABLE IF NOT EXISTS `board_draft` (`id` TEXT NOT NULL, `list_id` TEXT NOT NULL, `title` TEXT NOT NULL, `description` TEXT NOT NULL, `priority` INTEGER NOT NULL, `created_at` INTEGER NOT NULL, `updated_at` INTEGER NOT NULL, `archived` INTEGER NOT NULL, `list_order` INTEGER NOT NULL, PRIMARY KEY(`id`))""",
        )

        // board_draft_note is keyed by note_id alone, so a note can sit in at most one draft row.
        MigrationHelper.execute(
            db,
            """CREATE TABLE IF NOT EXISTS `board_draft_tag` (`tag_id` TEXT NOT NULL, `draft_id` TEXT NOT NULL, PRIMARY KEY(`tag_id`, `draft_id`), FOREIGN KEY(`tag_id`) REFERENCES `tag`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION , FOREIGN KEY(`draft_id`) REFERENCES `board_draft`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION )""",
            """CREATE  INDEX IF NOT EXISTS `index_board_draft_tag_draft_id` ON `board_draft_tag` (`draft_id`)""",
            """CREATE TABLE IF NOT EXISTS `board_draft_note` (`note_id` TEXT NOT NULL, `draft_id` TEXT NOT NULL, `list_id` TEXT NOT NULL, `priority` INTEGER NOT NULL, `created_at` INTEGER NOT NULL, PRIMARY KEY(`note_id`))""",
            """CREATE  INDEX IF NOT EXISTS `index_board_draft_note_note_id` ON `board_draft_note` (`note_id`)""",
        )

        MigrationHelper.execute(
            db,
            """CREATE  INDEX IF NOT EXISTS `index_board_draft_note_draft_id` ON `board_draft_note` (`draft_id`)""",
            """CREATE TABLE IF NOT EXISTS `checklist` (`id` TEXT NOT NULL, `title` TEXT NOT NULL, `created_at` INTEGER NOT NULL, `updated_at` INTEGER NOT NULL, `deleted` INTEGER NOT NULL, PRIMARY KEY(`id`))""",
            """CREATE TABLE IF NOT EXISTS `checklist_item` (`id` INTEGER NOT NULL, `checklist_id` INTEGER NOT NULL, `title` TEXT NOT NULL, `status` INTEGER NOT NULL, `created_at` INTEGER NOT NULL, `updated_at` INTEGER NOT NULL, `deleted` INTEGER NOT NULL, PRIMARY KEY(`id`))""",
            """CREATE  INDEX IF NOT EXISTS `index_checklist_item_checklist_id` ON `checklist_item` (`checklist_id`)""",
        )

        // Both columns of each checklist link table carry foreign keys with ON DELETE NO ACTION.
        // With enforcement on, deleting a checklist, note or bookmark that is still linked fails
        // rather than cascading.
        MigrationHelper.execute(
            db,
            """CREATE TABLE IF NOT EXISTS `note_checklist` (`checklist_id` TEXT NOT NULL, `note_id` INTEGER NOT NULL, PRIMARY KEY(`checklist_id`, `note_id`), FOREIGN KEY(`checklist_id`) REFERENCES `checklist`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION , FOREIGN KEY(`note_id`) REFERENCES `note`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION )""",
            """CREATE  INDEX IF NOT EXISTS `index_note_checklist_note_id` ON `note_checklist` (`note_id`)""",
            """CREATE TABLE IF NOT EXISTS `bookmark_checklist` (`checklist_id` TEXT NOT NULL, `bookmark_id` INTEGER NOT NULL, PRIMARY KEY(`checklist_id`, `bookmark_id`), FOREIGN KEY(`checklist_id`) REFERENCES `checklist`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION , FOREIGN KEY(`bookmark_id`) REFERENCES `bookmark`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION )""",
            """CREATE  INDEX IF NOT EXISTS `index_bookmark_checklist_bookmark_id` ON `bookmark_checklist` (`bookmark_id`)""",
        )

        db.execSQL("CREATE TABLE IF NOT EXISTS `board_draft_checklist` (`checklist_id` TEXT NOT NULL, `draft_id` INTEGER NOT NULL, PRIMARY KEY(`checklist_id`, `draft_id`), FOREIGN KEY(`checklist_id`) REFERENCES `checklist`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION , FOREIGN KEY(`draft_id`) REFERENCES `board_draft`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION )")
        db.execSQL("CREATE  INDEX IF NOT EXISTS `index_board_draft_checklist_draft_id` ON `board_draft_checklist` (`draft_id`)")
        // Enforcement comes back only after every new table and index exists.
        db.execSQL("PRAGMA foreign_keys = TRUE")
    }
}
