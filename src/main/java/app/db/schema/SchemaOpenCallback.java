/*
 * Creates, drops, opens and checks the SQLite schema, version 34, of a Room database.
 * createAllTables issues CREATE TABLE and CREATE INDEX statements for 28 tables plus
 * room_master_table. dropAllTables drops the same 28 tables and then runs each registered
 * callback's onDestructiveMigration. onOpen hands the connection to the database, enables foreign
 * keys, starts invalidation tracking and then runs open callbacks, while onCreate only runs create
 * callbacks. onValidateSchema rebuilds the expected shape of each table, compares it with the live
 * one and stops at the first mismatch, so the DDL, the drop list and the expected shapes must
 * change together.
 */
package app.db.schema;

import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;

import app.db.migrations.MigrationHelper;

import com.obnelor.reflog.core.db.ReflogDb_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Room open-helper delegate for {@link ReflogDb_Impl} (schema version 34):
 * creates and drops all tables, runs the registered database callbacks and
 * validates every table against the expected schema.
 */
public final class SchemaOpenCallback extends RoomOpenHelper.Delegate {

    /**
     * The owning database. dropAllTables, onCreate and onOpen reach its callback lists and
     * connection state through static accessors on its class that take this reference. The DDL and
     * validation methods use only their db argument.
     */
    public final ReflogDb_Impl database;

    public SchemaOpenCallback(ReflogDb_Impl database) {
        // Reports schema version 34 to the Room delegate base class. Room decides between
        // creating, migrating or plainly opening a file by comparing the file's stored version
        // with the version it was configured with, so a schema change below goes with a new
        // number.
        super(34);
        this.database = database;
    }

    /**
     * Builds the full schema on an empty file. Room's open helper calls this for a new database,
     * and again after dropAllTables when it falls back to a destructive migration. Every statement
     * uses IF NOT EXISTS, so a table that already exists is skipped rather than failing. Such a
     * table keeps its old shape, though, and would then not match what onValidateSchema expects.
     */
    @Override
    public final void createAllTables(SupportSQLiteDatabase db) {
        // Statements are passed to MigrationHelper.execAll in groups of four. Each CREATE INDEX is
        // placed after the CREATE TABLE of its table, either later in the same group or in a later
        // group, because SQLite cannot index a table that does not exist yet. note_tag's columns
        // are TEXT to match the TEXT id keys of tag and note that its two foreign keys point at.
        MigrationHelper.execAll(db, "CREATE TABLE IF NOT EXISTS `note` (`id` TEXT NOT NULL, `server_id` INTEGER, `title` TEXT NOT NULL, `description` TEXT NOT NULL, `start_date` INTEGER, `start_time` INTEGER, `timestamp` INTEGER, `floating_timezone` INTEGER NOT NULL, `duration_seconds` INTEGER, `created_at` INTEGER NOT NULL, `updated_at` INTEGER NOT NULL, `completed_at` INTEGER, `note_type` INTEGER NOT NULL, `task_status` INTEGER NOT NULL, `priority` INTEGER NOT NULL, `auto_generated` INTEGER NOT NULL, `rtask_id` TEXT, `rtask_excluded` INTEGER NOT NULL, `is_deleted` INTEGER NOT NULL, `synced_at` REAL, `u_order` REAL, `tl_order` REAL, PRIMARY KEY(`id`))", "CREATE TABLE IF NOT EXISTS `tag` (`id` TEXT NOT NULL, `server_id` INTEGER, `name` TEXT NOT NULL, `description` TEXT NOT NULL, `color` TEXT, `created_at` INTEGER NOT NULL, `updated_at` INTEGER NOT NULL, `is_deleted` INTEGER NOT NULL, `is_archived` INTEGER NOT NULL, `synced_at` REAL, PRIMARY KEY(`id`))", "CREATE TABLE IF NOT EXISTS `note_tag` (`tag_id` TEXT NOT NULL, `note_id` TEXT NOT NULL, PRIMARY KEY(`tag_id`, `note_id`), FOREIGN KEY(`tag_id`) REFERENCES `tag`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION , FOREIGN KEY(`note_id`) REFERENCES `note`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION )", "CREATE INDEX IF NOT EXISTS `index_note_tag_note_id` ON `note_tag` (`note_id`)");
        // tag_timestamp gets an INTEGER PRIMARY KEY AUTOINCREMENT id, so SQLite does not reuse ids
        // of deleted rows. bookmark_tag follows note_tag: its composite key starts with tag_id,
        // and it has a separate index on bookmark_id because a lookup by the second key column
        // alone cannot use the key's index.
        MigrationHelper.execAll(db, "CREATE TABLE IF NOT EXISTS `tag_timestamp` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `tag_id` TEXT NOT NULL, `timestamp` INTEGER NOT NULL)", "CREATE TABLE IF NOT EXISTS `bookmark` (`id` TEXT NOT NULL, `server_id` INTEGER, `title` TEXT NOT NULL, `description` TEXT NOT NULL, `priority` INTEGER NOT NULL, `created_at` INTEGER NOT NULL, `updated_at` INTEGER NOT NULL, `synced_at` REAL, `is_deleted` INTEGER NOT NULL, `duration_seconds` INTEGER, PRIMARY KEY(`id`))", "CREATE TABLE IF NOT EXISTS `bookmark_tag` (`tag_id` TEXT NOT NULL, `bookmark_id` TEXT NOT NULL, PRIMARY KEY(`tag_id`, `bookmark_id`), FOREIGN KEY(`tag_id`) REFERENCES `tag`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION , FOREIGN KEY(`bookmark_id`) REFERENCES `bookmark`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION )", "CREATE INDEX IF NOT EXISTS `index_bookmark_tag_bookmark_id` ON `bookmark_tag` (`bookmark_id`)");
        // note_reminder declares no foreign keys. It adds a UNIQUE index on the same two columns
        // as its primary key. onValidateSchema expects exactly that index, so removing it from
        // only one of the two places makes validation fail.
        MigrationHelper.execAll(db, "CREATE TABLE IF NOT EXISTS `reminder` (`id` TEXT NOT NULL, `server_id` INTEGER, `title` TEXT NOT NULL, `description` TEXT NOT NULL, `repeat_mode` TEXT NOT NULL, `start_timestamp` INTEGER NOT NULL, `end_timestamp` INTEGER, `alarm_time` INTEGER NOT NULL, `duration_seconds` INTEGER, `metadata` TEXT NOT NULL, `enabled` INTEGER NOT NULL, `created_at` INTEGER NOT NULL, `updated_at` INTEGER NOT NULL, `done_note` INTEGER NOT NULL, `is_deleted` INTEGER NOT NULL, `show_timeline` INTEGER NOT NULL, `skip_sync` INTEGER NOT NULL, `synced_at` REAL, PRIMARY KEY(`id`))", "CREATE TABLE IF NOT EXISTS `single_reminder` (`id` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, `type` INTEGER NOT NULL, `relative_time` TEXT, `created_at` INTEGER NOT NULL, PRIMARY KEY(`id`))", "CREATE TABLE IF NOT EXISTS `note_reminder` (`reminder_id` TEXT NOT NULL, `note_id` TEXT NOT NULL, PRIMARY KEY(`reminder_id`, `note_id`))", "CREATE UNIQUE INDEX IF NOT EXISTS `index_note_reminder_reminder_id_note_id` ON `note_reminder` (`reminder_id`, `note_id`)");
        // reminder_tag repeats the tag junction pattern for reminders. board_list stores
        // board_order as REAL NOT NULL next to an INTEGER sort_order. The validator checks each
        // column's type, so swapping these two types in the DDL alone fails the check.
        MigrationHelper.execAll(db, "CREATE TABLE IF NOT EXISTS `reminder_user_action` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `reminder_id` TEXT NOT NULL, `action_type` INTEGER NOT NULL, `created_at` INTEGER NOT NULL)", "CREATE TABLE IF NOT EXISTS `reminder_tag` (`tag_id` TEXT NOT NULL, `reminder_id` TEXT NOT NULL, PRIMARY KEY(`tag_id`, `reminder_id`), FOREIGN KEY(`tag_id`) REFERENCES `tag`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION , FOREIGN KEY(`reminder_id`) REFERENCES `reminder`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION )", "CREATE INDEX IF NOT EXISTS `index_reminder_tag_reminder_id` ON `reminder_tag` (`reminder_id`)", "CREATE TABLE IF NOT EXISTS `board_list` (`id` TEXT NOT NULL, `server_id` INTEGER, `board_id` TEXT NOT NULL, `title` TEXT NOT NULL, `color` TEXT, `sort_order` INTEGER NOT NULL, `board_order` REAL NOT NULL, `created_at` INTEGER NOT NULL, `updated_at` INTEGER NOT NULL, `is_deleted` INTEGER NOT NULL, `archived` INTEGER NOT NULL, `synced_at` REAL, PRIMARY KEY(`id`))");
        // board_list_note declares note_id first but keys on (board_list_id, note_id), so
        // board_list_id is primary-key position 1 in onValidateSchema. Both key columns also get
        // their own plain index. checklist uses a column named deleted where several other tables
        // use is_deleted.
        MigrationHelper.execAll(db, "CREATE TABLE IF NOT EXISTS `board_list_note` (`note_id` TEXT NOT NULL, `board_list_id` TEXT NOT NULL, `list_order` REAL NOT NULL, PRIMARY KEY(`board_list_id`, `note_id`))", "CREATE INDEX IF NOT EXISTS `index_board_list_note_note_id` ON `board_list_note` (`note_id`)", "CREATE INDEX IF NOT EXISTS `index_board_list_note_board_list_id` ON `board_list_note` (`board_list_id`)", "CREATE TABLE IF NOT EXISTS `checklist` (`id` TEXT NOT NULL, `server_id` INTEGER, `title` TEXT NOT NULL, `created_at` INTEGER NOT NULL, `updated_at` INTEGER NOT NULL, `synced_at` REAL, `deleted` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // checklist_item refers to its checklist by checklist_id with no declared foreign key.
        // note_checklist and bookmark_checklist each declare two NO ACTION foreign keys. Once
        // onOpen enables foreign keys, inserting a junction row whose checklist, note or bookmark
        // id is absent fails.
        MigrationHelper.execAll(db, "CREATE TABLE IF NOT EXISTS `checklist_item` (`id` TEXT NOT NULL, `server_id` INTEGER, `checklist_id` TEXT NOT NULL, `title` TEXT NOT NULL, `status` INTEGER NOT NULL, `created_at` INTEGER NOT NULL, `updated_at` INTEGER NOT NULL, `completed_at` INTEGER, `list_order` REAL NOT NULL, `deleted` INTEGER NOT NULL, `synced_at` REAL, PRIMARY KEY(`id`))", "CREATE TABLE IF NOT EXISTS `note_checklist` (`checklist_id` TEXT NOT NULL, `note_id` TEXT NOT NULL, PRIMARY KEY(`checklist_id`, `note_id`), FOREIGN KEY(`checklist_id`) REFERENCES `checklist`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION , FOREIGN KEY(`note_id`) REFERENCES `note`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION )", "CREATE INDEX IF NOT EXISTS `index_note_checklist_note_id` ON `note_checklist` (`note_id`)", "CREATE TABLE IF NOT EXISTS `bookmark_checklist` (`checklist_id` TEXT NOT NULL, `bookmark_id` TEXT NOT NULL, PRIMARY KEY(`checklist_id`, `bookmark_id`), FOREIGN KEY(`checklist_id`) REFERENCES `checklist`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION , FOREIGN KEY(`bookmark_id`) REFERENCES `bookmark`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION )");
        // gdrive_sync keys on item_id and also indexes item_id and sync_id separately. Its
        // synced_at is INTEGER NOT NULL, while the other synced_at columns are nullable REAL. The
        // validator expects each of them as declared here.
        MigrationHelper.execAll(db, "CREATE INDEX IF NOT EXISTS `index_bookmark_checklist_bookmark_id` ON `bookmark_checklist` (`bookmark_id`)", "CREATE TABLE IF NOT EXISTS `gdrive_sync` (`item_id` TEXT NOT NULL, `sync_id` TEXT NOT NULL, `synced_at` INTEGER NOT NULL, PRIMARY KEY(`item_id`))", "CREATE INDEX IF NOT EXISTS `index_gdrive_sync_item_id` ON `gdrive_sync` (`item_id`)", "CREATE INDEX IF NOT EXISTS `index_gdrive_sync_sync_id` ON `gdrive_sync` (`sync_id`)");
        // calendar_account, calendar_account_visible and calendar_event_instance take INTEGER NOT
        // NULL ids without AUTOINCREMENT. calendar_event_instance is indexed on event_id here and
        // on calendar_id in the next group.
        MigrationHelper.execAll(db, "CREATE TABLE IF NOT EXISTS `calendar_account` (`id` INTEGER NOT NULL, `name` TEXT NOT NULL, `display_name` TEXT NOT NULL, `owner` TEXT NOT NULL, `color` TEXT, `system_visible` INTEGER NOT NULL, PRIMARY KEY(`id`))", "CREATE TABLE IF NOT EXISTS `calendar_account_visible` (`id` INTEGER NOT NULL, `app_visible` INTEGER NOT NULL, PRIMARY KEY(`id`))", "CREATE TABLE IF NOT EXISTS `calendar_event_instance` (`id` INTEGER NOT NULL, `event_id` INTEGER NOT NULL, `calendar_id` INTEGER NOT NULL, `title` TEXT NOT NULL, `description` TEXT NOT NULL, `start_time` INTEGER NOT NULL, `end_time` INTEGER NOT NULL, `actual_start_time` INTEGER NOT NULL, `actual_end_time` INTEGER NOT NULL, `color` TEXT, `access` INTEGER, `availability` INTEGER, PRIMARY KEY(`id`))", "CREATE INDEX IF NOT EXISTS `index_calendar_event_instance_event_id` ON `calendar_event_instance` (`event_id`)");
        // calendar_event_instance_status uses an AUTOINCREMENT id. It carries instance_id,
        // event_id and calendar_id as plain INTEGER columns with one index each and no foreign
        // keys, so the database does not tie these rows to calendar_event_instance.
        MigrationHelper.execAll(db, "CREATE INDEX IF NOT EXISTS `index_calendar_event_instance_calendar_id` ON `calendar_event_instance` (`calendar_id`)", "CREATE TABLE IF NOT EXISTS `calendar_event_instance_status` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `instance_id` INTEGER NOT NULL, `event_id` INTEGER NOT NULL, `calendar_id` INTEGER NOT NULL, `status` INTEGER NOT NULL, `event_starts_at` INTEGER NOT NULL, `updated_at` INTEGER NOT NULL)", "CREATE INDEX IF NOT EXISTS `index_calendar_event_instance_status_instance_id` ON `calendar_event_instance_status` (`instance_id`)", "CREATE INDEX IF NOT EXISTS `index_calendar_event_instance_status_event_id` ON `calendar_event_instance_status` (`event_id`)");
        // repeating_task has the same repeat_mode, start and end timestamp and metadata columns as
        // reminder. repeating_task_reminder_pattern refers to it only through an indexed rtask_id
        // TEXT column with no declared foreign key.
        MigrationHelper.execAll(db, "CREATE INDEX IF NOT EXISTS `index_calendar_event_instance_status_calendar_id` ON `calendar_event_instance_status` (`calendar_id`)", "CREATE TABLE IF NOT EXISTS `repeating_task` (`id` TEXT NOT NULL, `server_id` INTEGER, `title` TEXT NOT NULL, `description` TEXT NOT NULL, `repeat_mode` TEXT NOT NULL, `start_timestamp` INTEGER NOT NULL, `end_timestamp` INTEGER, `time` INTEGER, `duration_seconds` INTEGER, `metadata` TEXT NOT NULL, `priority` INTEGER NOT NULL, `enabled` INTEGER NOT NULL, `last_created` INTEGER, `created_at` INTEGER NOT NULL, `updated_at` INTEGER NOT NULL, `synced_at` REAL, `is_deleted` INTEGER NOT NULL, PRIMARY KEY(`id`))", "CREATE TABLE IF NOT EXISTS `repeating_task_reminder_pattern` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `rtask_id` TEXT NOT NULL, `pattern` TEXT NOT NULL)", "CREATE INDEX IF NOT EXISTS `index_repeating_task_reminder_pattern_rtask_id` ON `repeating_task_reminder_pattern` (`rtask_id`)");
        // rtask_instance_mapping has a composite key on (rtask_id, instance_id) plus a UNIQUE
        // index on the same pair, as note_reminder does. repeating_task_tag declares foreign keys
        // to tag and repeating_task, and its rtask_id index serves lookups by the second key
        // column.
        MigrationHelper.execAll(db, "CREATE TABLE IF NOT EXISTS `rtask_instance_mapping` (`rtask_id` TEXT NOT NULL, `instance_id` TEXT NOT NULL, `original_timestamp` INTEGER NOT NULL, PRIMARY KEY(`rtask_id`, `instance_id`))", "CREATE UNIQUE INDEX IF NOT EXISTS `index_rtask_instance_mapping_rtask_id_instance_id` ON `rtask_instance_mapping` (`rtask_id`, `instance_id`)", "CREATE TABLE IF NOT EXISTS `repeating_task_tag` (`tag_id` TEXT NOT NULL, `rtask_id` TEXT NOT NULL, PRIMARY KEY(`tag_id`, `rtask_id`), FOREIGN KEY(`tag_id`) REFERENCES `tag`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION , FOREIGN KEY(`rtask_id`) REFERENCES `repeating_task`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION )", "CREATE INDEX IF NOT EXISTS `index_repeating_task_tag_rtask_id` ON `repeating_task_tag` (`rtask_id`)");
        // repeating_task_checklist follows repeating_task_tag, with checklist in place of tag.
        // board_list_rtask, like board_list_note, keys on board_list_id first and has no foreign
        // keys. Its rtask_id index is created here and its board_list_id index in the next
        // statement.
        MigrationHelper.execAll(db, "CREATE TABLE IF NOT EXISTS `repeating_task_checklist` (`checklist_id` TEXT NOT NULL, `rtask_id` TEXT NOT NULL, PRIMARY KEY(`checklist_id`, `rtask_id`), FOREIGN KEY(`checklist_id`) REFERENCES `checklist`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION , FOREIGN KEY(`rtask_id`) REFERENCES `repeating_task`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION )", "CREATE INDEX IF NOT EXISTS `index_repeating_task_checklist_rtask_id` ON `repeating_task_checklist` (`rtask_id`)", "CREATE TABLE IF NOT EXISTS `board_list_rtask` (`rtask_id` TEXT NOT NULL, `board_list_id` TEXT NOT NULL, PRIMARY KEY(`board_list_id`, `rtask_id`))", "CREATE INDEX IF NOT EXISTS `index_board_list_rtask_rtask_id` ON `board_list_rtask` (`rtask_id`)");
        // Issued on its own after the last group, which is still after board_list_rtask has been
        // created.
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_board_list_rtask_board_list_id` ON `board_list_rtask` (`board_list_id`)");
        // room_master_table holds one row, keyed by id 42, with the schema's identity hash. Room's
        // open helper reads this row back on open and compares it with the hash it was built with,
        // and it refuses to open the database on a mismatch.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE overwrites any row with the same id, so repeated runs leave a single
        // row. The stored string must equal the hash the open helper expects.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '5899f5c1db3b2e7ef4ac82aa9bdfdc0f')");
    }

    /**
     * Drops the 28 tables that createAllTables creates, then notifies the registered callbacks.
     * Room's open helper calls this for a destructive migration and follows it with
     * createAllTables. A table missing from this list would survive with its old rows and columns,
     * and the IF NOT EXISTS create would then leave it untouched.
     */
    @Override
    public final void dropAllTables(SupportSQLiteDatabase db) {
        // Only tables are dropped: SQLite removes each table's indices with it. room_master_table
        // is kept, so its hash row stays until createAllTables replaces it. IF EXISTS lets the
        // drop run on a partly built file without failing.
        MigrationHelper.execAll(db, "DROP TABLE IF EXISTS `note`", "DROP TABLE IF EXISTS `tag`", "DROP TABLE IF EXISTS `note_tag`", "DROP TABLE IF EXISTS `tag_timestamp`");
        MigrationHelper.execAll(db, "DROP TABLE IF EXISTS `bookmark`", "DROP TABLE IF EXISTS `bookmark_tag`", "DROP TABLE IF EXISTS `reminder`", "DROP TABLE IF EXISTS `single_reminder`");
        MigrationHelper.execAll(db, "DROP TABLE IF EXISTS `note_reminder`", "DROP TABLE IF EXISTS `reminder_user_action`", "DROP TABLE IF EXISTS `reminder_tag`", "DROP TABLE IF EXISTS `board_list`");
        MigrationHelper.execAll(db, "DROP TABLE IF EXISTS `board_list_note`", "DROP TABLE IF EXISTS `checklist`", "DROP TABLE IF EXISTS `checklist_item`", "DROP TABLE IF EXISTS `note_checklist`");
        MigrationHelper.execAll(db, "DROP TABLE IF EXISTS `bookmark_checklist`", "DROP TABLE IF EXISTS `gdrive_sync`", "DROP TABLE IF EXISTS `calendar_account`", "DROP TABLE IF EXISTS `calendar_account_visible`");
        MigrationHelper.execAll(db, "DROP TABLE IF EXISTS `calendar_event_instance`", "DROP TABLE IF EXISTS `calendar_event_instance_status`", "DROP TABLE IF EXISTS `repeating_task`", "DROP TABLE IF EXISTS `repeating_task_reminder_pattern`");
        MigrationHelper.execAll(db, "DROP TABLE IF EXISTS `rtask_instance_mapping`", "DROP TABLE IF EXISTS `repeating_task_tag`", "DROP TABLE IF EXISTS `repeating_task_checklist`", "DROP TABLE IF EXISTS `board_list_rtask`");
        // When this accessor returns null, the loop is skipped and the method ends with the tables
        // already gone.
        if (ReflogDb_Impl.callbacksOf(database) != null) {
            // The size is read once before the loop, so an entry appended to the list while
            // callbacks run is not reached. Each pass fetches the list again through
            // readCallbacks and casts the entry before calling onDestructiveMigration(db).
            int size = ReflogDb_Impl.callbackListOf(database).size();
            for (int i = 0; i < size; i++) {
                ((RoomDatabase.Callback) ReflogDb_Impl.readCallbacks(database).get(i)).onDestructiveMigration(db);
            }
        }
    }

    /**
     * Room's open helper runs this after createAllTables for a new file. It changes no schema
     * itself; it only calls each callback's onCreate in list order, from index 0 up. The loop
     * bound is read once through registeredCallbacks, and each entry is fetched through
     * databaseCallbacks.
     */
    @Override
    public final void onCreate(SupportSQLiteDatabase db) {
        // A null from currentCallbacks skips the loop, and the method then does nothing.
        if (ReflogDb_Impl.currentCallbacks(database) != null) {
            int size = ReflogDb_Impl.registeredCallbacks(database).size();
            for (int i = 0; i < size; i++) {
                ((RoomDatabase.Callback) ReflogDb_Impl.databaseCallbacks(database).get(i)).onCreate(db);
            }
        }
    }

    /**
     * Runs each time a connection is opened, after any create, migration and validation have
     * finished. The four steps are ordered so that the connection is handed to the database and
     * foreign keys are switched on before initInvalidationTracker and the open callbacks run. Both
     * of those therefore work on a connection that already enforces the NO ACTION references.
     */
    @Override
    public final void onOpen(SupportSQLiteDatabase db) {
        // Handed over first, so the owning database holds this connection before any later step
        // runs.
        ReflogDb_Impl.setDatabase(database, db);
        db.execSQL("PRAGMA foreign_keys = ON");
        ReflogDb_Impl.initInvalidationTracker(database, db);
        // Open callbacks come last, so they see the full schema with foreign keys enforced. The
        // loop bound is read once from accessCallbacks, and each entry is fetched from
        // roomCallbacks.
        if (ReflogDb_Impl.callbacksFrom(database) != null) {
            int size = ReflogDb_Impl.accessCallbacks(database).size();
            for (int i = 0; i < size; i++) {
                ((RoomDatabase.Callback) ReflogDb_Impl.roomCallbacks(database).get(i)).onOpen(db);
            }
        }
    }

    /**
     * Nothing runs after migrations, so the triggers that onPreMigrate drops are not put back
     * here.
     */
    @Override
    public final void onPostMigrate(SupportSQLiteDatabase db) {
    }

    /**
     * Called before migrations run. DBUtil.dropFtsSyncTriggers removes the content-sync triggers
     * Room creates for full-text tables. createAllTables itself creates no triggers.
     */
    @Override
    public final void onPreMigrate(SupportSQLiteDatabase db) {
        DBUtil.dropFtsSyncTriggers(db);
    }

    /**
     * Room's open helper calls this after a create or a migration to confirm the file matches the
     * entities. For each table, in the same order as createAllTables, it builds the expected
     * columns, foreign keys and indices and reads the actual ones with TableInfo.read. It then
     * compares the two with equals. The first difference returns an invalid result whose message
     * names the table and entity class and prints both descriptions; tables after it are not read.
     */
    @Override
    public final RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
        // Each Column gives the name, the declared type, whether the column is NOT NULL, and its
        // position in the primary key, where 0 means it is not part of the key. Here id is
        // position 1 and TEXT NOT NULL, matching PRIMARY KEY(`id`). The capacity 22 equals the
        // column count, and the map keys must equal the column names because the column maps are
        // compared by key.
        final HashMap<String, TableInfo.Column> _columnsNote = new HashMap<>(22);
        _columnsNote.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
        // notNull is false because the DDL leaves server_id without NOT NULL. Adding NOT NULL to
        // server_id in createAllTables alone would make this comparison fail.
        _columnsNote.put("server_id", new TableInfo.Column("server_id", "INTEGER", false, 0, null, 1));
        _columnsNote.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, 1));
        _columnsNote.put("description", new TableInfo.Column("description", "TEXT", true, 0, null, 1));
        _columnsNote.put("start_date", new TableInfo.Column("start_date", "INTEGER", false, 0, null, 1));
        _columnsNote.put("start_time", new TableInfo.Column("start_time", "INTEGER", false, 0, null, 1));
        _columnsNote.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", false, 0, null, 1));
        _columnsNote.put("floating_timezone", new TableInfo.Column("floating_timezone", "INTEGER", true, 0, null, 1));
        _columnsNote.put("duration_seconds", new TableInfo.Column("duration_seconds", "INTEGER", false, 0, null, 1));
        _columnsNote.put("created_at", new TableInfo.Column("created_at", "INTEGER", true, 0, null, 1));
        _columnsNote.put("updated_at", new TableInfo.Column("updated_at", "INTEGER", true, 0, null, 1));
        _columnsNote.put("completed_at", new TableInfo.Column("completed_at", "INTEGER", false, 0, null, 1));
        _columnsNote.put("note_type", new TableInfo.Column("note_type", "INTEGER", true, 0, null, 1));
        _columnsNote.put("task_status", new TableInfo.Column("task_status", "INTEGER", true, 0, null, 1));
        _columnsNote.put("priority", new TableInfo.Column("priority", "INTEGER", true, 0, null, 1));
        _columnsNote.put("auto_generated", new TableInfo.Column("auto_generated", "INTEGER", true, 0, null, 1));
        _columnsNote.put("rtask_id", new TableInfo.Column("rtask_id", "TEXT", false, 0, null, 1));
        _columnsNote.put("rtask_excluded", new TableInfo.Column("rtask_excluded", "INTEGER", true, 0, null, 1));
        _columnsNote.put("is_deleted", new TableInfo.Column("is_deleted", "INTEGER", true, 0, null, 1));
        // synced_at, u_order and tl_order are nullable REAL, as in the DDL, while note's
        // created_at and updated_at are INTEGER NOT NULL.
        _columnsNote.put("synced_at", new TableInfo.Column("synced_at", "REAL", false, 0, null, 1));
        _columnsNote.put("u_order", new TableInfo.Column("u_order", "REAL", false, 0, null, 1));
        _columnsNote.put("tl_order", new TableInfo.Column("tl_order", "REAL", false, 0, null, 1));
        // note declares no foreign keys and has no CREATE INDEX statement, so both expected sets
        // are empty. Any foreign key or index found on the live table would make the comparison
        // fail.
        final HashSet<TableInfo.ForeignKey> _foreignKeysNote = new HashSet<>(0);
        final HashSet<TableInfo.Index> _indicesNote = new HashSet<>(0);
        final TableInfo _infoNote = new TableInfo("note", _columnsNote, _foreignKeysNote, _indicesNote);
        // TableInfo.read inspects the live table on this connection. For a table that does not
        // exist it yields no columns, which cannot equal the 22 expected here.
        final TableInfo _existingNote = TableInfo.read(db, "note");
        // On a mismatch, the message carries the table name, the entity class in parentheses and
        // the expected and found descriptions on separate lines. The method returns at once, so no
        // table after note is checked.
        if (!_infoNote.equals(_existingNote)) {
            return new RoomOpenHelper.ValidationResult(false, "note(com.obnelor.reflog.core.db.entity.Note).\n"
                    + " Expected:\n" + _infoNote + "\n"
                    + " Found:\n" + _existingNote);
        }
        // tag.id is the target of the foreign keys from note_tag, bookmark_tag, reminder_tag and
        // repeating_task_tag. SQLite requires a referenced column to be a primary key or to carry
        // a unique index, so id must stay tag's single key column. The ten columns match the map's
        // capacity.
        final HashMap<String, TableInfo.Column> _columnsTag = new HashMap<>(10);
        _columnsTag.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
        _columnsTag.put("server_id", new TableInfo.Column("server_id", "INTEGER", false, 0, null, 1));
        _columnsTag.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
        _columnsTag.put("description", new TableInfo.Column("description", "TEXT", true, 0, null, 1));
        _columnsTag.put("color", new TableInfo.Column("color", "TEXT", false, 0, null, 1));
        _columnsTag.put("created_at", new TableInfo.Column("created_at", "INTEGER", true, 0, null, 1));
        _columnsTag.put("updated_at", new TableInfo.Column("updated_at", "INTEGER", true, 0, null, 1));
        _columnsTag.put("is_deleted", new TableInfo.Column("is_deleted", "INTEGER", true, 0, null, 1));
        _columnsTag.put("is_archived", new TableInfo.Column("is_archived", "INTEGER", true, 0, null, 1));
        _columnsTag.put("synced_at", new TableInfo.Column("synced_at", "REAL", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTag = new HashSet<>(0);
        final HashSet<TableInfo.Index> _indicesTag = new HashSet<>(0);
        final TableInfo _infoTag = new TableInfo("tag", _columnsTag, _foreignKeysTag, _indicesTag);
        final TableInfo _existingTag = TableInfo.read(db, "tag");
        if (!_infoTag.equals(_existingTag)) {
            return new RoomOpenHelper.ValidationResult(false, "tag(com.obnelor.reflog.core.db.entity.Tag).\n"
                    + " Expected:\n" + _infoTag + "\n"
                    + " Found:\n" + _existingTag);
        }
        // Composite key example: PRIMARY KEY(`tag_id`, `note_id`) in the DDL makes tag_id position
        // 1 and note_id position 2. Swapping the order in only one place changes the positions
        // read back and fails validation.
        final HashMap<String, TableInfo.Column> _columnsNoteTag = new HashMap<>(2);
        _columnsNoteTag.put("tag_id", new TableInfo.Column("tag_id", "TEXT", true, 1, null, 1));
        _columnsNoteTag.put("note_id", new TableInfo.Column("note_id", "TEXT", true, 2, null, 1));
        // Each ForeignKey is given as the referenced table, the on-delete action, the on-update
        // action, the local columns and the referenced columns. Both use NO ACTION to match the
        // DDL's ON UPDATE NO ACTION ON DELETE NO ACTION clauses.
        final HashSet<TableInfo.ForeignKey> _foreignKeysNoteTag = new HashSet<>(2);
        _foreignKeysNoteTag.add(new TableInfo.ForeignKey("tag", "NO ACTION", "NO ACTION", Arrays.asList("tag_id"), Arrays.asList("id")));
        _foreignKeysNoteTag.add(new TableInfo.ForeignKey("note", "NO ACTION", "NO ACTION", Arrays.asList("note_id"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesNoteTag = new HashSet<>(1);
        // Index arguments are the name, the unique flag, the columns and their sort orders. The
        // name and non-unique flag match index_note_tag_note_id from createAllTables, and ASC is
        // the order SQLite reports for a column indexed without a direction.
        _indicesNoteTag.add(new TableInfo.Index("index_note_tag_note_id", false, Arrays.asList("note_id"), Arrays.asList("ASC")));
        final TableInfo _infoNoteTag = new TableInfo("note_tag", _columnsNoteTag, _foreignKeysNoteTag, _indicesNoteTag);
        final TableInfo _existingNoteTag = TableInfo.read(db, "note_tag");
        if (!_infoNoteTag.equals(_existingNoteTag)) {
            return new RoomOpenHelper.ValidationResult(false, "note_tag(com.obnelor.reflog.core.db.entity.NoteTag).\n"
                    + " Expected:\n" + _infoNoteTag + "\n"
                    + " Found:\n" + _existingNoteTag);
        }
        // The AUTOINCREMENT id is expected as INTEGER, NOT NULL and key position 1, like any
        // single-column key declared that way. tag_id carries no foreign key or index here, so
        // neither set expects anything.
        final HashMap<String, TableInfo.Column> _columnsTagTimestamp = new HashMap<>(3);
        _columnsTagTimestamp.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsTagTimestamp.put("tag_id", new TableInfo.Column("tag_id", "TEXT", true, 0, null, 1));
        _columnsTagTimestamp.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTagTimestamp = new HashSet<>(0);
        final HashSet<TableInfo.Index> _indicesTagTimestamp = new HashSet<>(0);
        final TableInfo _infoTagTimestamp = new TableInfo("tag_timestamp", _columnsTagTimestamp, _foreignKeysTagTimestamp, _indicesTagTimestamp);
        final TableInfo _existingTagTimestamp = TableInfo.read(db, "tag_timestamp");
        if (!_infoTagTimestamp.equals(_existingTagTimestamp)) {
            return new RoomOpenHelper.ValidationResult(false, "tag_timestamp(com.obnelor.reflog.core.db.entity.TagTimestamp).\n"
                    + " Expected:\n" + _infoTagTimestamp + "\n"
                    + " Found:\n" + _existingTagTimestamp);
        }
        // bookmark shares note's id, title, description, priority and sync columns. Its map
        // entries follow the DDL order only loosely, which is fine because columns are matched by
        // name, not by position in the map.
        final HashMap<String, TableInfo.Column> _columnsBookmark = new HashMap<>(10);
        _columnsBookmark.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
        _columnsBookmark.put("server_id", new TableInfo.Column("server_id", "INTEGER", false, 0, null, 1));
        _columnsBookmark.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, 1));
        _columnsBookmark.put("description", new TableInfo.Column("description", "TEXT", true, 0, null, 1));
        _columnsBookmark.put("priority", new TableInfo.Column("priority", "INTEGER", true, 0, null, 1));
        _columnsBookmark.put("created_at", new TableInfo.Column("created_at", "INTEGER", true, 0, null, 1));
        _columnsBookmark.put("updated_at", new TableInfo.Column("updated_at", "INTEGER", true, 0, null, 1));
        _columnsBookmark.put("synced_at", new TableInfo.Column("synced_at", "REAL", false, 0, null, 1));
        _columnsBookmark.put("is_deleted", new TableInfo.Column("is_deleted", "INTEGER", true, 0, null, 1));
        _columnsBookmark.put("duration_seconds", new TableInfo.Column("duration_seconds", "INTEGER", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBookmark = new HashSet<>(0);
        final HashSet<TableInfo.Index> _indicesBookmark = new HashSet<>(0);
        final TableInfo _infoBookmark = new TableInfo("bookmark", _columnsBookmark, _foreignKeysBookmark, _indicesBookmark);
        final TableInfo _existingBookmark = TableInfo.read(db, "bookmark");
        if (!_infoBookmark.equals(_existingBookmark)) {
            return new RoomOpenHelper.ValidationResult(false, "bookmark(com.obnelor.reflog.core.db.entity.Bookmark).\n"
                    + " Expected:\n" + _infoBookmark + "\n"
                    + " Found:\n" + _existingBookmark);
        }
        // Same shape as note_tag: bookmark_id is at position 2, references bookmark.id, and has
        // its own index for lookups by bookmark alone.
        final HashMap<String, TableInfo.Column> _columnsBookmarkTag = new HashMap<>(2);
        _columnsBookmarkTag.put("tag_id", new TableInfo.Column("tag_id", "TEXT", true, 1, null, 1));
        _columnsBookmarkTag.put("bookmark_id", new TableInfo.Column("bookmark_id", "TEXT", true, 2, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBookmarkTag = new HashSet<>(2);
        _foreignKeysBookmarkTag.add(new TableInfo.ForeignKey("tag", "NO ACTION", "NO ACTION", Arrays.asList("tag_id"), Arrays.asList("id")));
        _foreignKeysBookmarkTag.add(new TableInfo.ForeignKey("bookmark", "NO ACTION", "NO ACTION", Arrays.asList("bookmark_id"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesBookmarkTag = new HashSet<>(1);
        _indicesBookmarkTag.add(new TableInfo.Index("index_bookmark_tag_bookmark_id", false, Arrays.asList("bookmark_id"), Arrays.asList("ASC")));
        final TableInfo _infoBookmarkTag = new TableInfo("bookmark_tag", _columnsBookmarkTag, _foreignKeysBookmarkTag, _indicesBookmarkTag);
        final TableInfo _existingBookmarkTag = TableInfo.read(db, "bookmark_tag");
        if (!_infoBookmarkTag.equals(_existingBookmarkTag)) {
            return new RoomOpenHelper.ValidationResult(false, "bookmark_tag(com.obnelor.reflog.core.db.entity.BookmarkTag).\n"
                    + " Expected:\n" + _infoBookmarkTag + "\n"
                    + " Found:\n" + _existingBookmarkTag);
        }
        // There are 18 columns, matching the capacity. repeat_mode and metadata are TEXT NOT NULL.
        // Besides server_id, end_timestamp and duration_seconds are the only nullable INTEGER
        // columns, and synced_at is the only nullable REAL.
        final HashMap<String, TableInfo.Column> _columnsReminder = new HashMap<>(18);
        _columnsReminder.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
        _columnsReminder.put("server_id", new TableInfo.Column("server_id", "INTEGER", false, 0, null, 1));
        _columnsReminder.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, 1));
        _columnsReminder.put("description", new TableInfo.Column("description", "TEXT", true, 0, null, 1));
        _columnsReminder.put("repeat_mode", new TableInfo.Column("repeat_mode", "TEXT", true, 0, null, 1));
        _columnsReminder.put("start_timestamp", new TableInfo.Column("start_timestamp", "INTEGER", true, 0, null, 1));
        _columnsReminder.put("end_timestamp", new TableInfo.Column("end_timestamp", "INTEGER", false, 0, null, 1));
        _columnsReminder.put("alarm_time", new TableInfo.Column("alarm_time", "INTEGER", true, 0, null, 1));
        _columnsReminder.put("duration_seconds", new TableInfo.Column("duration_seconds", "INTEGER", false, 0, null, 1));
        _columnsReminder.put("metadata", new TableInfo.Column("metadata", "TEXT", true, 0, null, 1));
        _columnsReminder.put("enabled", new TableInfo.Column("enabled", "INTEGER", true, 0, null, 1));
        _columnsReminder.put("created_at", new TableInfo.Column("created_at", "INTEGER", true, 0, null, 1));
        _columnsReminder.put("updated_at", new TableInfo.Column("updated_at", "INTEGER", true, 0, null, 1));
        _columnsReminder.put("done_note", new TableInfo.Column("done_note", "INTEGER", true, 0, null, 1));
        _columnsReminder.put("is_deleted", new TableInfo.Column("is_deleted", "INTEGER", true, 0, null, 1));
        _columnsReminder.put("show_timeline", new TableInfo.Column("show_timeline", "INTEGER", true, 0, null, 1));
        _columnsReminder.put("skip_sync", new TableInfo.Column("skip_sync", "INTEGER", true, 0, null, 1));
        _columnsReminder.put("synced_at", new TableInfo.Column("synced_at", "REAL", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysReminder = new HashSet<>(0);
        final HashSet<TableInfo.Index> _indicesReminder = new HashSet<>(0);
        final TableInfo _infoReminder = new TableInfo("reminder", _columnsReminder, _foreignKeysReminder, _indicesReminder);
        final TableInfo _existingReminder = TableInfo.read(db, "reminder");
        if (!_infoReminder.equals(_existingReminder)) {
            return new RoomOpenHelper.ValidationResult(false, "reminder(com.obnelor.reflog.core.db.entity.Reminder).\n"
                    + " Expected:\n" + _infoReminder + "\n"
                    + " Found:\n" + _existingReminder);
        }
        // single_reminder has no server_id or synced_at column. relative_time is its one nullable
        // column, and timestamp and type are required INTEGERs.
        final HashMap<String, TableInfo.Column> _columnsSingleReminder = new HashMap<>(5);
        _columnsSingleReminder.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
        _columnsSingleReminder.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, 1));
        _columnsSingleReminder.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, 1));
        _columnsSingleReminder.put("relative_time", new TableInfo.Column("relative_time", "TEXT", false, 0, null, 1));
        _columnsSingleReminder.put("created_at", new TableInfo.Column("created_at", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSingleReminder = new HashSet<>(0);
        final HashSet<TableInfo.Index> _indicesSingleReminder = new HashSet<>(0);
        final TableInfo _infoSingleReminder = new TableInfo("single_reminder", _columnsSingleReminder, _foreignKeysSingleReminder, _indicesSingleReminder);
        final TableInfo _existingSingleReminder = TableInfo.read(db, "single_reminder");
        if (!_infoSingleReminder.equals(_existingSingleReminder)) {
            return new RoomOpenHelper.ValidationResult(false, "single_reminder(com.obnelor.reflog.core.db.entity.SingleReminder).\n"
                    + " Expected:\n" + _infoSingleReminder + "\n"
                    + " Found:\n" + _existingSingleReminder);
        }
        // Both key columns are TEXT, with reminder_id at position 1 and note_id at 2. No foreign
        // keys are expected, so adding REFERENCES clauses to the DDL alone would fail this check.
        final HashMap<String, TableInfo.Column> _columnsNoteReminder = new HashMap<>(2);
        _columnsNoteReminder.put("reminder_id", new TableInfo.Column("reminder_id", "TEXT", true, 1, null, 1));
        _columnsNoteReminder.put("note_id", new TableInfo.Column("note_id", "TEXT", true, 2, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysNoteReminder = new HashSet<>(0);
        final HashSet<TableInfo.Index> _indicesNoteReminder = new HashSet<>(1);
        // The expected UNIQUE index lists reminder_id then note_id, both ASC. Its unique flag must
        // match the CREATE UNIQUE INDEX in the DDL.
        _indicesNoteReminder.add(new TableInfo.Index("index_note_reminder_reminder_id_note_id", true, Arrays.asList("reminder_id", "note_id"), Arrays.asList("ASC", "ASC")));
        final TableInfo _infoNoteReminder = new TableInfo("note_reminder", _columnsNoteReminder, _foreignKeysNoteReminder, _indicesNoteReminder);
        final TableInfo _existingNoteReminder = TableInfo.read(db, "note_reminder");
        if (!_infoNoteReminder.equals(_existingNoteReminder)) {
            return new RoomOpenHelper.ValidationResult(false, "note_reminder(com.obnelor.reflog.core.db.entity.NoteReminder).\n"
                    + " Expected:\n" + _infoNoteReminder + "\n"
                    + " Found:\n" + _existingNoteReminder);
        }
        // An AUTOINCREMENT id plus reminder_id, action_type and created_at, all NOT NULL.
        // reminder_id is neither indexed nor tied to reminder by a foreign key.
        final HashMap<String, TableInfo.Column> _columnsReminderUserAction = new HashMap<>(4);
        _columnsReminderUserAction.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsReminderUserAction.put("reminder_id", new TableInfo.Column("reminder_id", "TEXT", true, 0, null, 1));
        _columnsReminderUserAction.put("action_type", new TableInfo.Column("action_type", "INTEGER", true, 0, null, 1));
        _columnsReminderUserAction.put("created_at", new TableInfo.Column("created_at", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysReminderUserAction = new HashSet<>(0);
        final HashSet<TableInfo.Index> _indicesReminderUserAction = new HashSet<>(0);
        final TableInfo _infoReminderUserAction = new TableInfo("reminder_user_action", _columnsReminderUserAction, _foreignKeysReminderUserAction, _indicesReminderUserAction);
        final TableInfo _existingReminderUserAction = TableInfo.read(db, "reminder_user_action");
        if (!_infoReminderUserAction.equals(_existingReminderUserAction)) {
            return new RoomOpenHelper.ValidationResult(false, "reminder_user_action(com.obnelor.reflog.core.db.entity.ReminderUserAction).\n"
                    + " Expected:\n" + _infoReminderUserAction + "\n"
                    + " Found:\n" + _existingReminderUserAction);
        }
        // Same shape as note_tag: tag_id at position 1 references tag, reminder_id at position 2
        // references reminder, and reminder_id has a non-unique index.
        final HashMap<String, TableInfo.Column> _columnsReminderTag = new HashMap<>(2);
        _columnsReminderTag.put("tag_id", new TableInfo.Column("tag_id", "TEXT", true, 1, null, 1));
        _columnsReminderTag.put("reminder_id", new TableInfo.Column("reminder_id", "TEXT", true, 2, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysReminderTag = new HashSet<>(2);
        _foreignKeysReminderTag.add(new TableInfo.ForeignKey("tag", "NO ACTION", "NO ACTION", Arrays.asList("tag_id"), Arrays.asList("id")));
        _foreignKeysReminderTag.add(new TableInfo.ForeignKey("reminder", "NO ACTION", "NO ACTION", Arrays.asList("reminder_id"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesReminderTag = new HashSet<>(1);
        _indicesReminderTag.add(new TableInfo.Index("index_reminder_tag_reminder_id", false, Arrays.asList("reminder_id"), Arrays.asList("ASC")));
        final TableInfo _infoReminderTag = new TableInfo("reminder_tag", _columnsReminderTag, _foreignKeysReminderTag, _indicesReminderTag);
        final TableInfo _existingReminderTag = TableInfo.read(db, "reminder_tag");
        if (!_infoReminderTag.equals(_existingReminderTag)) {
            return new RoomOpenHelper.ValidationResult(false, "reminder_tag(com.obnelor.reflog.core.db.entity.ReminderTag).\n"
                    + " Expected:\n" + _infoReminderTag + "\n"
                    + " Found:\n" + _existingReminderTag);
        }
        // Twelve columns. board_id is a required TEXT column with no index or foreign key
        // expected. This table spells its flag archived, where tag uses is_archived, so each
        // table's expected keys must keep its own spelling.
        final HashMap<String, TableInfo.Column> _columnsBoardList = new HashMap<>(12);
        _columnsBoardList.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
        _columnsBoardList.put("server_id", new TableInfo.Column("server_id", "INTEGER", false, 0, null, 1));
        _columnsBoardList.put("board_id", new TableInfo.Column("board_id", "TEXT", true, 0, null, 1));
        _columnsBoardList.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, 1));
        _columnsBoardList.put("color", new TableInfo.Column("color", "TEXT", false, 0, null, 1));
        _columnsBoardList.put("sort_order", new TableInfo.Column("sort_order", "INTEGER", true, 0, null, 1));
        _columnsBoardList.put("board_order", new TableInfo.Column("board_order", "REAL", true, 0, null, 1));
        _columnsBoardList.put("created_at", new TableInfo.Column("created_at", "INTEGER", true, 0, null, 1));
        _columnsBoardList.put("updated_at", new TableInfo.Column("updated_at", "INTEGER", true, 0, null, 1));
        _columnsBoardList.put("is_deleted", new TableInfo.Column("is_deleted", "INTEGER", true, 0, null, 1));
        _columnsBoardList.put("archived", new TableInfo.Column("archived", "INTEGER", true, 0, null, 1));
        _columnsBoardList.put("synced_at", new TableInfo.Column("synced_at", "REAL", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBoardList = new HashSet<>(0);
        final HashSet<TableInfo.Index> _indicesBoardList = new HashSet<>(0);
        final TableInfo _infoBoardList = new TableInfo("board_list", _columnsBoardList, _foreignKeysBoardList, _indicesBoardList);
        final TableInfo _existingBoardList = TableInfo.read(db, "board_list");
        if (!_infoBoardList.equals(_existingBoardList)) {
            return new RoomOpenHelper.ValidationResult(false, "board_list(com.obnelor.reflog.core.db.entity.BoardList).\n"
                    + " Expected:\n" + _infoBoardList + "\n"
                    + " Found:\n" + _existingBoardList);
        }
        // The map lists note_id first, but the positions come from PRIMARY KEY(`board_list_id`,
        // `note_id`): board_list_id is 1 and note_id is 2. list_order is REAL NOT NULL, and each
        // key column is also expected to carry its own non-unique index.
        final HashMap<String, TableInfo.Column> _columnsBoardListNote = new HashMap<>(3);
        _columnsBoardListNote.put("note_id", new TableInfo.Column("note_id", "TEXT", true, 2, null, 1));
        _columnsBoardListNote.put("board_list_id", new TableInfo.Column("board_list_id", "TEXT", true, 1, null, 1));
        _columnsBoardListNote.put("list_order", new TableInfo.Column("list_order", "REAL", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBoardListNote = new HashSet<>(0);
        final HashSet<TableInfo.Index> _indicesBoardListNote = new HashSet<>(2);
        _indicesBoardListNote.add(new TableInfo.Index("index_board_list_note_note_id", false, Arrays.asList("note_id"), Arrays.asList("ASC")));
        _indicesBoardListNote.add(new TableInfo.Index("index_board_list_note_board_list_id", false, Arrays.asList("board_list_id"), Arrays.asList("ASC")));
        final TableInfo _infoBoardListNote = new TableInfo("board_list_note", _columnsBoardListNote, _foreignKeysBoardListNote, _indicesBoardListNote);
        final TableInfo _existingBoardListNote = TableInfo.read(db, "board_list_note");
        if (!_infoBoardListNote.equals(_existingBoardListNote)) {
            return new RoomOpenHelper.ValidationResult(false, "board_list_note(com.obnelor.reflog.core.db.entity.BoardListNote).\n"
                    + " Expected:\n" + _infoBoardListNote + "\n"
                    + " Found:\n" + _existingBoardListNote);
        }
        // Seven columns, using deleted in place of is_deleted and with no description column.
        final HashMap<String, TableInfo.Column> _columnsChecklist = new HashMap<>(7);
        _columnsChecklist.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
        _columnsChecklist.put("server_id", new TableInfo.Column("server_id", "INTEGER", false, 0, null, 1));
        _columnsChecklist.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, 1));
        _columnsChecklist.put("created_at", new TableInfo.Column("created_at", "INTEGER", true, 0, null, 1));
        _columnsChecklist.put("updated_at", new TableInfo.Column("updated_at", "INTEGER", true, 0, null, 1));
        _columnsChecklist.put("synced_at", new TableInfo.Column("synced_at", "REAL", false, 0, null, 1));
        _columnsChecklist.put("deleted", new TableInfo.Column("deleted", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysChecklist = new HashSet<>(0);
        final HashSet<TableInfo.Index> _indicesChecklist = new HashSet<>(0);
        final TableInfo _infoChecklist = new TableInfo("checklist", _columnsChecklist, _foreignKeysChecklist, _indicesChecklist);
        final TableInfo _existingChecklist = TableInfo.read(db, "checklist");
        if (!_infoChecklist.equals(_existingChecklist)) {
            return new RoomOpenHelper.ValidationResult(false, "checklist(com.obnelor.reflog.core.db.entity.Checklist).\n"
                    + " Expected:\n" + _infoChecklist + "\n"
                    + " Found:\n" + _existingChecklist);
        }
        // checklist_id is TEXT NOT NULL with no expected foreign key or index. list_order is REAL
        // NOT NULL, as in board_list_note, and status is a required INTEGER.
        final HashMap<String, TableInfo.Column> _columnsChecklistItem = new HashMap<>(11);
        _columnsChecklistItem.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
        _columnsChecklistItem.put("server_id", new TableInfo.Column("server_id", "INTEGER", false, 0, null, 1));
        _columnsChecklistItem.put("checklist_id", new TableInfo.Column("checklist_id", "TEXT", true, 0, null, 1));
        _columnsChecklistItem.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, 1));
        _columnsChecklistItem.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, 1));
        _columnsChecklistItem.put("created_at", new TableInfo.Column("created_at", "INTEGER", true, 0, null, 1));
        _columnsChecklistItem.put("updated_at", new TableInfo.Column("updated_at", "INTEGER", true, 0, null, 1));
        _columnsChecklistItem.put("completed_at", new TableInfo.Column("completed_at", "INTEGER", false, 0, null, 1));
        _columnsChecklistItem.put("list_order", new TableInfo.Column("list_order", "REAL", true, 0, null, 1));
        _columnsChecklistItem.put("deleted", new TableInfo.Column("deleted", "INTEGER", true, 0, null, 1));
        _columnsChecklistItem.put("synced_at", new TableInfo.Column("synced_at", "REAL", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysChecklistItem = new HashSet<>(0);
        final HashSet<TableInfo.Index> _indicesChecklistItem = new HashSet<>(0);
        final TableInfo _infoChecklistItem = new TableInfo("checklist_item", _columnsChecklistItem, _foreignKeysChecklistItem, _indicesChecklistItem);
        final TableInfo _existingChecklistItem = TableInfo.read(db, "checklist_item");
        if (!_infoChecklistItem.equals(_existingChecklistItem)) {
            return new RoomOpenHelper.ValidationResult(false, "checklist_item(com.obnelor.reflog.core.db.entity.ChecklistItem).\n"
                    + " Expected:\n" + _infoChecklistItem + "\n"
                    + " Found:\n" + _existingChecklistItem);
        }
        // Both key columns reference other tables: checklist_id at position 1 points at
        // checklist.id, and note_id at position 2 points at note.id. note_id also has a non-unique
        // index.
        final HashMap<String, TableInfo.Column> _columnsNoteChecklist = new HashMap<>(2);
        _columnsNoteChecklist.put("checklist_id", new TableInfo.Column("checklist_id", "TEXT", true, 1, null, 1));
        _columnsNoteChecklist.put("note_id", new TableInfo.Column("note_id", "TEXT", true, 2, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysNoteChecklist = new HashSet<>(2);
        _foreignKeysNoteChecklist.add(new TableInfo.ForeignKey("checklist", "NO ACTION", "NO ACTION", Arrays.asList("checklist_id"), Arrays.asList("id")));
        _foreignKeysNoteChecklist.add(new TableInfo.ForeignKey("note", "NO ACTION", "NO ACTION", Arrays.asList("note_id"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesNoteChecklist = new HashSet<>(1);
        _indicesNoteChecklist.add(new TableInfo.Index("index_note_checklist_note_id", false, Arrays.asList("note_id"), Arrays.asList("ASC")));
        final TableInfo _infoNoteChecklist = new TableInfo("note_checklist", _columnsNoteChecklist, _foreignKeysNoteChecklist, _indicesNoteChecklist);
        final TableInfo _existingNoteChecklist = TableInfo.read(db, "note_checklist");
        if (!_infoNoteChecklist.equals(_existingNoteChecklist)) {
            return new RoomOpenHelper.ValidationResult(false, "note_checklist(com.obnelor.reflog.core.db.entity.NoteChecklist).\n"
                    + " Expected:\n" + _infoNoteChecklist + "\n"
                    + " Found:\n" + _existingNoteChecklist);
        }
        // Same shape as note_checklist, with bookmark in place of note. In createAllTables,
        // index_bookmark_checklist_bookmark_id is created in a later execAll group than its table,
        // and it is expected here like any other index.
        final HashMap<String, TableInfo.Column> _columnsBookmarkChecklist = new HashMap<>(2);
        _columnsBookmarkChecklist.put("checklist_id", new TableInfo.Column("checklist_id", "TEXT", true, 1, null, 1));
        _columnsBookmarkChecklist.put("bookmark_id", new TableInfo.Column("bookmark_id", "TEXT", true, 2, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBookmarkChecklist = new HashSet<>(2);
        _foreignKeysBookmarkChecklist.add(new TableInfo.ForeignKey("checklist", "NO ACTION", "NO ACTION", Arrays.asList("checklist_id"), Arrays.asList("id")));
        _foreignKeysBookmarkChecklist.add(new TableInfo.ForeignKey("bookmark", "NO ACTION", "NO ACTION", Arrays.asList("bookmark_id"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesBookmarkChecklist = new HashSet<>(1);
        _indicesBookmarkChecklist.add(new TableInfo.Index("index_bookmark_checklist_bookmark_id", false, Arrays.asList("bookmark_id"), Arrays.asList("ASC")));
        final TableInfo _infoBookmarkChecklist = new TableInfo("bookmark_checklist", _columnsBookmarkChecklist, _foreignKeysBookmarkChecklist, _indicesBookmarkChecklist);
        final TableInfo _existingBookmarkChecklist = TableInfo.read(db, "bookmark_checklist");
        if (!_infoBookmarkChecklist.equals(_existingBookmarkChecklist)) {
            return new RoomOpenHelper.ValidationResult(false, "bookmark_checklist(com.obnelor.reflog.core.db.entity.BookmarkChecklist).\n"
                    + " Expected:\n" + _infoBookmarkChecklist + "\n"
                    + " Found:\n" + _existingBookmarkChecklist);
        }
        // item_id is the TEXT primary key, and synced_at is expected as INTEGER NOT NULL. A REAL
        // synced_at, as in the other tables, would differ in type here and fail. item_id and
        // sync_id each carry a plain index.
        final HashMap<String, TableInfo.Column> _columnsGdriveSync = new HashMap<>(3);
        _columnsGdriveSync.put("item_id", new TableInfo.Column("item_id", "TEXT", true, 1, null, 1));
        _columnsGdriveSync.put("sync_id", new TableInfo.Column("sync_id", "TEXT", true, 0, null, 1));
        _columnsGdriveSync.put("synced_at", new TableInfo.Column("synced_at", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysGdriveSync = new HashSet<>(0);
        final HashSet<TableInfo.Index> _indicesGdriveSync = new HashSet<>(2);
        _indicesGdriveSync.add(new TableInfo.Index("index_gdrive_sync_item_id", false, Arrays.asList("item_id"), Arrays.asList("ASC")));
        _indicesGdriveSync.add(new TableInfo.Index("index_gdrive_sync_sync_id", false, Arrays.asList("sync_id"), Arrays.asList("ASC")));
        final TableInfo _infoGdriveSync = new TableInfo("gdrive_sync", _columnsGdriveSync, _foreignKeysGdriveSync, _indicesGdriveSync);
        final TableInfo _existingGdriveSync = TableInfo.read(db, "gdrive_sync");
        if (!_infoGdriveSync.equals(_existingGdriveSync)) {
            return new RoomOpenHelper.ValidationResult(false, "gdrive_sync(com.obnelor.reflog.core.db.entity.GDriveSync).\n"
                    + " Expected:\n" + _infoGdriveSync + "\n"
                    + " Found:\n" + _existingGdriveSync);
        }
        // id is the INTEGER key. name, display_name and owner are required TEXT, color is the only
        // nullable column, and system_visible is a required INTEGER.
        final HashMap<String, TableInfo.Column> _columnsCalendarAccount = new HashMap<>(6);
        _columnsCalendarAccount.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsCalendarAccount.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
        _columnsCalendarAccount.put("display_name", new TableInfo.Column("display_name", "TEXT", true, 0, null, 1));
        _columnsCalendarAccount.put("owner", new TableInfo.Column("owner", "TEXT", true, 0, null, 1));
        _columnsCalendarAccount.put("color", new TableInfo.Column("color", "TEXT", false, 0, null, 1));
        _columnsCalendarAccount.put("system_visible", new TableInfo.Column("system_visible", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCalendarAccount = new HashSet<>(0);
        final HashSet<TableInfo.Index> _indicesCalendarAccount = new HashSet<>(0);
        final TableInfo _infoCalendarAccount = new TableInfo("calendar_account", _columnsCalendarAccount, _foreignKeysCalendarAccount, _indicesCalendarAccount);
        final TableInfo _existingCalendarAccount = TableInfo.read(db, "calendar_account");
        if (!_infoCalendarAccount.equals(_existingCalendarAccount)) {
            return new RoomOpenHelper.ValidationResult(false, "calendar_account(com.obnelor.reflog.core.db.entity.CalendarAccountEntity).\n"
                    + " Expected:\n" + _infoCalendarAccount + "\n"
                    + " Found:\n" + _existingCalendarAccount);
        }
        // Two required INTEGER columns, with id as the key and no foreign key or index expected.
        final HashMap<String, TableInfo.Column> _columnsCalendarAccountVisible = new HashMap<>(2);
        _columnsCalendarAccountVisible.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsCalendarAccountVisible.put("app_visible", new TableInfo.Column("app_visible", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCalendarAccountVisible = new HashSet<>(0);
        final HashSet<TableInfo.Index> _indicesCalendarAccountVisible = new HashSet<>(0);
        final TableInfo _infoCalendarAccountVisible = new TableInfo("calendar_account_visible", _columnsCalendarAccountVisible, _foreignKeysCalendarAccountVisible, _indicesCalendarAccountVisible);
        final TableInfo _existingCalendarAccountVisible = TableInfo.read(db, "calendar_account_visible");
        if (!_infoCalendarAccountVisible.equals(_existingCalendarAccountVisible)) {
            return new RoomOpenHelper.ValidationResult(false, "calendar_account_visible(com.obnelor.reflog.core.db.entity.CalendarAccountVisible).\n"
                    + " Expected:\n" + _infoCalendarAccountVisible + "\n"
                    + " Found:\n" + _existingCalendarAccountVisible);
        }
        // Twelve columns with INTEGER times. color, access and availability are the nullable ones,
        // and event_id and calendar_id each get a non-unique index.
        final HashMap<String, TableInfo.Column> _columnsCalendarEventInstance = new HashMap<>(12);
        _columnsCalendarEventInstance.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsCalendarEventInstance.put("event_id", new TableInfo.Column("event_id", "INTEGER", true, 0, null, 1));
        _columnsCalendarEventInstance.put("calendar_id", new TableInfo.Column("calendar_id", "INTEGER", true, 0, null, 1));
        _columnsCalendarEventInstance.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, 1));
        _columnsCalendarEventInstance.put("description", new TableInfo.Column("description", "TEXT", true, 0, null, 1));
        _columnsCalendarEventInstance.put("start_time", new TableInfo.Column("start_time", "INTEGER", true, 0, null, 1));
        _columnsCalendarEventInstance.put("end_time", new TableInfo.Column("end_time", "INTEGER", true, 0, null, 1));
        _columnsCalendarEventInstance.put("actual_start_time", new TableInfo.Column("actual_start_time", "INTEGER", true, 0, null, 1));
        _columnsCalendarEventInstance.put("actual_end_time", new TableInfo.Column("actual_end_time", "INTEGER", true, 0, null, 1));
        _columnsCalendarEventInstance.put("color", new TableInfo.Column("color", "TEXT", false, 0, null, 1));
        _columnsCalendarEventInstance.put("access", new TableInfo.Column("access", "INTEGER", false, 0, null, 1));
        _columnsCalendarEventInstance.put("availability", new TableInfo.Column("availability", "INTEGER", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCalendarEventInstance = new HashSet<>(0);
        final HashSet<TableInfo.Index> _indicesCalendarEventInstance = new HashSet<>(2);
        _indicesCalendarEventInstance.add(new TableInfo.Index("index_calendar_event_instance_event_id", false, Arrays.asList("event_id"), Arrays.asList("ASC")));
        _indicesCalendarEventInstance.add(new TableInfo.Index("index_calendar_event_instance_calendar_id", false, Arrays.asList("calendar_id"), Arrays.asList("ASC")));
        final TableInfo _infoCalendarEventInstance = new TableInfo("calendar_event_instance", _columnsCalendarEventInstance, _foreignKeysCalendarEventInstance, _indicesCalendarEventInstance);
        final TableInfo _existingCalendarEventInstance = TableInfo.read(db, "calendar_event_instance");
        if (!_infoCalendarEventInstance.equals(_existingCalendarEventInstance)) {
            return new RoomOpenHelper.ValidationResult(false, "calendar_event_instance(com.obnelor.reflog.core.db.entity.CalendarEventInstanceEntity).\n"
                    + " Expected:\n" + _infoCalendarEventInstance + "\n"
                    + " Found:\n" + _existingCalendarEventInstance);
        }
        // Seven required columns and three single-column indices, on instance_id, event_id and
        // calendar_id. The index set's capacity of 3 matches that count.
        final HashMap<String, TableInfo.Column> _columnsCalendarEventInstanceStatus = new HashMap<>(7);
        _columnsCalendarEventInstanceStatus.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsCalendarEventInstanceStatus.put("instance_id", new TableInfo.Column("instance_id", "INTEGER", true, 0, null, 1));
        _columnsCalendarEventInstanceStatus.put("event_id", new TableInfo.Column("event_id", "INTEGER", true, 0, null, 1));
        _columnsCalendarEventInstanceStatus.put("calendar_id", new TableInfo.Column("calendar_id", "INTEGER", true, 0, null, 1));
        _columnsCalendarEventInstanceStatus.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, 1));
        _columnsCalendarEventInstanceStatus.put("event_starts_at", new TableInfo.Column("event_starts_at", "INTEGER", true, 0, null, 1));
        _columnsCalendarEventInstanceStatus.put("updated_at", new TableInfo.Column("updated_at", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCalendarEventInstanceStatus = new HashSet<>(0);
        final HashSet<TableInfo.Index> _indicesCalendarEventInstanceStatus = new HashSet<>(3);
        _indicesCalendarEventInstanceStatus.add(new TableInfo.Index("index_calendar_event_instance_status_instance_id", false, Arrays.asList("instance_id"), Arrays.asList("ASC")));
        _indicesCalendarEventInstanceStatus.add(new TableInfo.Index("index_calendar_event_instance_status_event_id", false, Arrays.asList("event_id"), Arrays.asList("ASC")));
        _indicesCalendarEventInstanceStatus.add(new TableInfo.Index("index_calendar_event_instance_status_calendar_id", false, Arrays.asList("calendar_id"), Arrays.asList("ASC")));
        final TableInfo _infoCalendarEventInstanceStatus = new TableInfo("calendar_event_instance_status", _columnsCalendarEventInstanceStatus, _foreignKeysCalendarEventInstanceStatus, _indicesCalendarEventInstanceStatus);
        final TableInfo _existingCalendarEventInstanceStatus = TableInfo.read(db, "calendar_event_instance_status");
        if (!_infoCalendarEventInstanceStatus.equals(_existingCalendarEventInstanceStatus)) {
            return new RoomOpenHelper.ValidationResult(false, "calendar_event_instance_status(com.obnelor.reflog.core.db.entity.CalendarEventInstanceStatus).\n"
                    + " Expected:\n" + _infoCalendarEventInstanceStatus + "\n"
                    + " Found:\n" + _existingCalendarEventInstanceStatus);
        }
        // 17 columns. server_id, end_timestamp, time, duration_seconds, last_created and synced_at
        // are nullable, while repeat_mode and metadata are required TEXT, as in reminder.
        final HashMap<String, TableInfo.Column> _columnsRepeatingTask = new HashMap<>(17);
        _columnsRepeatingTask.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
        _columnsRepeatingTask.put("server_id", new TableInfo.Column("server_id", "INTEGER", false, 0, null, 1));
        _columnsRepeatingTask.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, 1));
        _columnsRepeatingTask.put("description", new TableInfo.Column("description", "TEXT", true, 0, null, 1));
        _columnsRepeatingTask.put("repeat_mode", new TableInfo.Column("repeat_mode", "TEXT", true, 0, null, 1));
        _columnsRepeatingTask.put("start_timestamp", new TableInfo.Column("start_timestamp", "INTEGER", true, 0, null, 1));
        _columnsRepeatingTask.put("end_timestamp", new TableInfo.Column("end_timestamp", "INTEGER", false, 0, null, 1));
        _columnsRepeatingTask.put("time", new TableInfo.Column("time", "INTEGER", false, 0, null, 1));
        _columnsRepeatingTask.put("duration_seconds", new TableInfo.Column("duration_seconds", "INTEGER", false, 0, null, 1));
        _columnsRepeatingTask.put("metadata", new TableInfo.Column("metadata", "TEXT", true, 0, null, 1));
        _columnsRepeatingTask.put("priority", new TableInfo.Column("priority", "INTEGER", true, 0, null, 1));
        _columnsRepeatingTask.put("enabled", new TableInfo.Column("enabled", "INTEGER", true, 0, null, 1));
        _columnsRepeatingTask.put("last_created", new TableInfo.Column("last_created", "INTEGER", false, 0, null, 1));
        _columnsRepeatingTask.put("created_at", new TableInfo.Column("created_at", "INTEGER", true, 0, null, 1));
        _columnsRepeatingTask.put("updated_at", new TableInfo.Column("updated_at", "INTEGER", true, 0, null, 1));
        _columnsRepeatingTask.put("synced_at", new TableInfo.Column("synced_at", "REAL", false, 0, null, 1));
        _columnsRepeatingTask.put("is_deleted", new TableInfo.Column("is_deleted", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRepeatingTask = new HashSet<>(0);
        final HashSet<TableInfo.Index> _indicesRepeatingTask = new HashSet<>(0);
        final TableInfo _infoRepeatingTask = new TableInfo("repeating_task", _columnsRepeatingTask, _foreignKeysRepeatingTask, _indicesRepeatingTask);
        final TableInfo _existingRepeatingTask = TableInfo.read(db, "repeating_task");
        if (!_infoRepeatingTask.equals(_existingRepeatingTask)) {
            return new RoomOpenHelper.ValidationResult(false, "repeating_task(com.obnelor.reflog.core.db.entity.RepeatingTask).\n"
                    + " Expected:\n" + _infoRepeatingTask + "\n"
                    + " Found:\n" + _existingRepeatingTask);
        }
        // An AUTOINCREMENT id, with rtask_id and pattern as required TEXT. Only the rtask_id index
        // is expected.
        final HashMap<String, TableInfo.Column> _columnsRepeatingTaskReminderPattern = new HashMap<>(3);
        _columnsRepeatingTaskReminderPattern.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsRepeatingTaskReminderPattern.put("rtask_id", new TableInfo.Column("rtask_id", "TEXT", true, 0, null, 1));
        _columnsRepeatingTaskReminderPattern.put("pattern", new TableInfo.Column("pattern", "TEXT", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRepeatingTaskReminderPattern = new HashSet<>(0);
        final HashSet<TableInfo.Index> _indicesRepeatingTaskReminderPattern = new HashSet<>(1);
        _indicesRepeatingTaskReminderPattern.add(new TableInfo.Index("index_repeating_task_reminder_pattern_rtask_id", false, Arrays.asList("rtask_id"), Arrays.asList("ASC")));
        final TableInfo _infoRepeatingTaskReminderPattern = new TableInfo("repeating_task_reminder_pattern", _columnsRepeatingTaskReminderPattern, _foreignKeysRepeatingTaskReminderPattern, _indicesRepeatingTaskReminderPattern);
        final TableInfo _existingRepeatingTaskReminderPattern = TableInfo.read(db, "repeating_task_reminder_pattern");
        if (!_infoRepeatingTaskReminderPattern.equals(_existingRepeatingTaskReminderPattern)) {
            return new RoomOpenHelper.ValidationResult(false, "repeating_task_reminder_pattern(com.obnelor.reflog.core.db.entity.RepeatingTaskReminderPattern).\n"
                    + " Expected:\n" + _infoRepeatingTaskReminderPattern + "\n"
                    + " Found:\n" + _existingRepeatingTaskReminderPattern);
        }
        // rtask_id and instance_id form the key in that order, and original_timestamp is a
        // required INTEGER. The expected UNIQUE index covers the same pair, matching the CREATE
        // UNIQUE INDEX in createAllTables.
        final HashMap<String, TableInfo.Column> _columnsRtaskInstanceMapping = new HashMap<>(3);
        _columnsRtaskInstanceMapping.put("rtask_id", new TableInfo.Column("rtask_id", "TEXT", true, 1, null, 1));
        _columnsRtaskInstanceMapping.put("instance_id", new TableInfo.Column("instance_id", "TEXT", true, 2, null, 1));
        _columnsRtaskInstanceMapping.put("original_timestamp", new TableInfo.Column("original_timestamp", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRtaskInstanceMapping = new HashSet<>(0);
        final HashSet<TableInfo.Index> _indicesRtaskInstanceMapping = new HashSet<>(1);
        _indicesRtaskInstanceMapping.add(new TableInfo.Index("index_rtask_instance_mapping_rtask_id_instance_id", true, Arrays.asList("rtask_id", "instance_id"), Arrays.asList("ASC", "ASC")));
        final TableInfo _infoRtaskInstanceMapping = new TableInfo("rtask_instance_mapping", _columnsRtaskInstanceMapping, _foreignKeysRtaskInstanceMapping, _indicesRtaskInstanceMapping);
        final TableInfo _existingRtaskInstanceMapping = TableInfo.read(db, "rtask_instance_mapping");
        if (!_infoRtaskInstanceMapping.equals(_existingRtaskInstanceMapping)) {
            return new RoomOpenHelper.ValidationResult(false, "rtask_instance_mapping(com.obnelor.reflog.core.db.entity.RepeatingTaskInstance).\n"
                    + " Expected:\n" + _infoRtaskInstanceMapping + "\n"
                    + " Found:\n" + _existingRtaskInstanceMapping);
        }
        // tag_id at position 1 references tag, and rtask_id at position 2 references
        // repeating_task. The reference names the table repeating_task even though the column is
        // called rtask_id.
        final HashMap<String, TableInfo.Column> _columnsRepeatingTaskTag = new HashMap<>(2);
        _columnsRepeatingTaskTag.put("tag_id", new TableInfo.Column("tag_id", "TEXT", true, 1, null, 1));
        _columnsRepeatingTaskTag.put("rtask_id", new TableInfo.Column("rtask_id", "TEXT", true, 2, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRepeatingTaskTag = new HashSet<>(2);
        _foreignKeysRepeatingTaskTag.add(new TableInfo.ForeignKey("tag", "NO ACTION", "NO ACTION", Arrays.asList("tag_id"), Arrays.asList("id")));
        _foreignKeysRepeatingTaskTag.add(new TableInfo.ForeignKey("repeating_task", "NO ACTION", "NO ACTION", Arrays.asList("rtask_id"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesRepeatingTaskTag = new HashSet<>(1);
        _indicesRepeatingTaskTag.add(new TableInfo.Index("index_repeating_task_tag_rtask_id", false, Arrays.asList("rtask_id"), Arrays.asList("ASC")));
        final TableInfo _infoRepeatingTaskTag = new TableInfo("repeating_task_tag", _columnsRepeatingTaskTag, _foreignKeysRepeatingTaskTag, _indicesRepeatingTaskTag);
        final TableInfo _existingRepeatingTaskTag = TableInfo.read(db, "repeating_task_tag");
        if (!_infoRepeatingTaskTag.equals(_existingRepeatingTaskTag)) {
            return new RoomOpenHelper.ValidationResult(false, "repeating_task_tag(com.obnelor.reflog.core.db.entity.RepeatingTaskTag).\n"
                    + " Expected:\n" + _infoRepeatingTaskTag + "\n"
                    + " Found:\n" + _existingRepeatingTaskTag);
        }
        // checklist_id at position 1 references checklist, and rtask_id at position 2 references
        // repeating_task. Only the rtask_id index is expected, since lookups by checklist_id can
        // use the key.
        final HashMap<String, TableInfo.Column> _columnsRepeatingTaskChecklist = new HashMap<>(2);
        _columnsRepeatingTaskChecklist.put("checklist_id", new TableInfo.Column("checklist_id", "TEXT", true, 1, null, 1));
        _columnsRepeatingTaskChecklist.put("rtask_id", new TableInfo.Column("rtask_id", "TEXT", true, 2, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRepeatingTaskChecklist = new HashSet<>(2);
        _foreignKeysRepeatingTaskChecklist.add(new TableInfo.ForeignKey("checklist", "NO ACTION", "NO ACTION", Arrays.asList("checklist_id"), Arrays.asList("id")));
        _foreignKeysRepeatingTaskChecklist.add(new TableInfo.ForeignKey("repeating_task", "NO ACTION", "NO ACTION", Arrays.asList("rtask_id"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesRepeatingTaskChecklist = new HashSet<>(1);
        _indicesRepeatingTaskChecklist.add(new TableInfo.Index("index_repeating_task_checklist_rtask_id", false, Arrays.asList("rtask_id"), Arrays.asList("ASC")));
        final TableInfo _infoRepeatingTaskChecklist = new TableInfo("repeating_task_checklist", _columnsRepeatingTaskChecklist, _foreignKeysRepeatingTaskChecklist, _indicesRepeatingTaskChecklist);
        final TableInfo _existingRepeatingTaskChecklist = TableInfo.read(db, "repeating_task_checklist");
        if (!_infoRepeatingTaskChecklist.equals(_existingRepeatingTaskChecklist)) {
            return new RoomOpenHelper.ValidationResult(false, "repeating_task_checklist(com.obnelor.reflog.core.db.entity.RepeatingTaskChecklist).\n"
                    + " Expected:\n" + _infoRepeatingTaskChecklist + "\n"
                    + " Found:\n" + _existingRepeatingTaskChecklist);
        }
        // As in board_list_note, the map lists rtask_id first, while the key order makes
        // board_list_id position 1. No foreign keys are expected, and each key column has its own
        // index. This is the last table checked.
        final HashMap<String, TableInfo.Column> _columnsBoardListRtask = new HashMap<>(2);
        _columnsBoardListRtask.put("rtask_id", new TableInfo.Column("rtask_id", "TEXT", true, 2, null, 1));
        _columnsBoardListRtask.put("board_list_id", new TableInfo.Column("board_list_id", "TEXT", true, 1, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBoardListRtask = new HashSet<>(0);
        final HashSet<TableInfo.Index> _indicesBoardListRtask = new HashSet<>(2);
        _indicesBoardListRtask.add(new TableInfo.Index("index_board_list_rtask_rtask_id", false, Arrays.asList("rtask_id"), Arrays.asList("ASC")));
        _indicesBoardListRtask.add(new TableInfo.Index("index_board_list_rtask_board_list_id", false, Arrays.asList("board_list_id"), Arrays.asList("ASC")));
        final TableInfo _infoBoardListRtask = new TableInfo("board_list_rtask", _columnsBoardListRtask, _foreignKeysBoardListRtask, _indicesBoardListRtask);
        final TableInfo _existingBoardListRtask = TableInfo.read(db, "board_list_rtask");
        if (!_infoBoardListRtask.equals(_existingBoardListRtask)) {
            return new RoomOpenHelper.ValidationResult(false, "board_list_rtask(com.obnelor.reflog.core.db.entity.BoardListRepeatingTask).\n"
                    + " Expected:\n" + _infoBoardListRtask + "\n"
                    + " Found:\n" + _existingBoardListRtask);
        }
        // Reached only when all 28 comparisons matched. The message is null because the result is
        // valid.
        return new RoomOpenHelper.ValidationResult(true, null);
    }
}
