/*
 * Upgrades from version 8 to 9. It indexes the owner columns of three tag join tables, adds
 * `sort_order` to board lists and `priority` to drafts, and creates the first checklist schema.
 * That schema uses INTEGER ids and join tables tying checklists to notes, bookmarks and board
 * drafts. Migration13To14 later drops all five checklist tables and recreates them with TEXT ids.
 */
package app.db.migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class Migration8To9() : Migration(8, 9) {
    override fun migrate(db: SupportSQLiteDatabase) {
        // These indexes cover the note, bookmark and draft columns of the tag join tables, for
        // lookups from an owner to its tags. For `board_draft_tag`, the primary key index leads
        // with `tag_id` and does not serve lookups by draft alone.
        db.execSQL("CREATE  INDEX `index_note_tag_note_id` ON `note_tag` (`note_id`)")
        db.execSQL("CREATE  INDEX `index_bookmark_tag_bookmark_id` ON `bookmark_tag` (`bookmark_id`)")
        db.execSQL("CREATE  INDEX `index_board_draft_tag_draft_id` ON `board_draft_tag` (`draft_id`)")
        // Both new columns default to 0, so existing lists and drafts start at that value.
        db.execAll(
            "ALTER TABLE `board_list` ADD COLUMN `sort_order` INTEGER DEFAULT 0 NOT NULL",
            "ALTER TABLE `board_draft` ADD COLUMN `priority` INTEGER DEFAULT 0 NOT NULL",
            "CREATE TABLE IF NOT EXISTS `checklist` (`id` INTEGER PRIMARY KEY" +
                " AUTOINCREMENT NOT NULL, `title` TEXT NOT NULL, `created_at` INTEGER" +
                " NOT NULL, `updated_at` INTEGER NOT NULL)",
            "CREATE TABLE IF NOT EXISTS `checklist_item` (`id` INTEGER PRIMARY" +
                " KEY AUTOINCREMENT NOT NULL, `checklist_id` INTEGER NOT NULL, `title`" +
                " TEXT NOT NULL, `status` INTEGER NOT NULL, `created_at` INTEGER NOT NULL," +
                " `updated_at` INTEGER NOT NULL, `deleted` INTEGER NOT NULL)",
        )
        // The index on `checklist_id` serves fetching one checklist's items. Each join table keys
        // on the (checklist_id, owner id) pair and references `checklist` plus its owner table.
        db.execAll(
            "CREATE  INDEX `index_checklist_item_checklist_id` ON `checklist_item` (`checklist_id`)",
            "CREATE TABLE IF NOT EXISTS `note_checklist` (`checklist_id` INTEGER NOT NULL," +
                " `note_id` INTEGER NOT NULL, PRIMARY KEY(`checklist_id`, `note_id`)," +
                " FOREIGN KEY(`checklist_id`) REFERENCES `checklist`(`id`) ON UPDATE" +
                " NO ACTION ON DELETE NO ACTION , FOREIGN KEY(`note_id`) REFERENCES" +
                " `note`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION )",
            "CREATE  INDEX `index_note_checklist_note_id` ON `note_checklist` (`note_id`)",
            "CREATE TABLE IF NOT EXISTS `bookmark_checklist` (`checklist_id` INTEGER NOT NULL," +
                " `bookmark_id` INTEGER NOT NULL, PRIMARY KEY(`checklist_id`, `bookmark_id`)," +
                " FOREIGN KEY(`checklist_id`) REFERENCES `checklist`(`id`) ON UPDATE NO" +
                " ACTION ON DELETE NO ACTION , FOREIGN KEY(`bookmark_id`) REFERENCES" +
                " `bookmark`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION )",
        )
        // Like the other CREATE INDEX statements in this method, it lacks IF NOT EXISTS, so it
        // throws on a database that already has the index.
        db.execSQL("CREATE  INDEX `index_bookmark_checklist_bookmark_id` ON `bookmark_checklist` (`bookmark_id`)")
        db.execSQL(
            "CREATE TABLE IF NOT EXISTS `board_draft_checklist` (`checklist_id`" +
                " INTEGER NOT NULL, `draft_id` INTEGER NOT NULL, PRIMARY KEY(`checklist_id`," +
                " `draft_id`), FOREIGN KEY(`checklist_id`) REFERENCES `checklist`(`id`)" +
                " ON UPDATE NO ACTION ON DELETE NO ACTION , FOREIGN KEY(`draft_id`)" +
                " REFERENCES `board_draft`(`id`) ON UPDATE NO ACTION ON DELETE NO" +
                " ACTION )",
        )
        // The composite key of `board_draft_checklist` leads with `checklist_id`, so this index is
        // what serves lookups by `draft_id`.
        db.execSQL(
            "CREATE  INDEX `index_board_draft_checklist_draft_id` ON" +
                " `board_draft_checklist` (`draft_id`)",
        )
    }
}
