/*
 * Adds repeating-task support. The note table gains rtask_id and rtask_excluded, and new tables
 * hold the repeating tasks, their reminder patterns, their instance mappings and their links to
 * tags and checklists. Every CREATE uses IF NOT EXISTS, so a table or index that already exists is
 * left untouched instead of failing the migration.
 */
package app.db.migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class Migration21To22 : Migration(21, 22) {

    override fun migrate(_db: SupportSQLiteDatabase) {
        _db.execSQL(
                "ALTER TABLE `note` ADD COLUMN `rtask_id` TEXT"
        )
        // SQLite only allows adding a NOT NULL column when it carries a non-null default, so
        // DEFAULT 0 fills this column for every existing note.
        _db.execSQL(
                "ALTER TABLE `note` ADD COLUMN `rtask_excluded` INTEGER DEFAULT 0 NOT NULL"
        )

        // The id here is TEXT, so the note.rtask_id column added above and the link tables below
        // also store task ids as TEXT.
        _db.execSQL(
                "CREATE TABLE IF NOT EXISTS `repeating_task` (`id` TEXT NOT NULL, `title` TEXT NOT NULL, " +
                        "`description` TEXT NOT NULL, `repeat_mode` TEXT NOT NULL, `start_timestamp` INTEGER NOT NULL, " +
                        "`end_timestamp` INTEGER, `time` INTEGER NOT NULL, `metadata` TEXT NOT NULL, `priority` INTEGER NOT NULL, " +
                        "`enabled` INTEGER NOT NULL, `last_created` INTEGER, `created_at` INTEGER NOT NULL, `updated_at` INTEGER NOT NULL, " +
                        "`is_deleted` INTEGER NOT NULL, PRIMARY KEY(`id`))"
        )

        _db.execSQL(
                "CREATE TABLE IF NOT EXISTS `repeating_task_reminder_pattern` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                        "`rtask_id` TEXT NOT NULL, `pattern` TEXT NOT NULL)"
        )
        _db.execSQL(
                "CREATE INDEX IF NOT EXISTS `index_repeating_task_reminder_pattern_rtask_id` ON " +
                        "`repeating_task_reminder_pattern` (`rtask_id`)"
        )
        _db.execSQL(
                "CREATE TABLE IF NOT EXISTS `rtask_instance_mapping` (`rtask_id` TEXT NOT NULL, `instance_id` TEXT NOT NULL, " +
                        "`original_timestamp` INTEGER NOT NULL, PRIMARY KEY(`rtask_id`, `instance_id`))"
        )
        // The composite primary key already rejects duplicate (rtask_id, instance_id) pairs, and
        // this unique index over the same columns enforces the same rule.
        _db.execSQL(
                "CREATE UNIQUE INDEX IF NOT EXISTS `index_rtask_instance_mapping_rtask_id_instance_id` ON " +
                        "`rtask_instance_mapping` (`rtask_id`, `instance_id`)"
        )

        _db.execSQL(
                "CREATE TABLE IF NOT EXISTS `repeating_task_tag` (`tag_id` TEXT NOT NULL, `rtask_id` TEXT NOT NULL, " +
                        "PRIMARY KEY(`tag_id`, `rtask_id`), FOREIGN KEY(`tag_id`) REFERENCES `tag`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION , " +
                        "FOREIGN KEY(`rtask_id`) REFERENCES `repeating_task`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION )"
        )
        // The composite key leads with tag_id, so this index lets lookups by rtask_id alone avoid
        // a full scan; the checklist link table gets the same kind of index below.
        _db.execSQL(
                "CREATE INDEX IF NOT EXISTS `index_repeating_task_tag_rtask_id` ON `repeating_task_tag` (`rtask_id`)"
        )
        _db.execSQL(
                "CREATE TABLE IF NOT EXISTS `repeating_task_checklist` (`checklist_id` TEXT NOT NULL, `rtask_id` TEXT NOT NULL, " +
                        "PRIMARY KEY(`checklist_id`, `rtask_id`), FOREIGN KEY(`checklist_id`) REFERENCES `checklist`(`id`) " +
                        "ON UPDATE NO ACTION ON DELETE NO ACTION , FOREIGN KEY(`rtask_id`) REFERENCES `repeating_task`(`id`) " +
                        "ON UPDATE NO ACTION ON DELETE NO ACTION )"
        )
        _db.execSQL(
                "CREATE INDEX IF NOT EXISTS `index_repeating_task_checklist_rtask_id` ON `repeating_task_checklist` (`rtask_id`)"
        )
    }
}
