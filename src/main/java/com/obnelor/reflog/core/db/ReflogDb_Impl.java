/*
 * Concrete ReflogDb that connects the database to SQLite and serves its data access objects.
 * createOpenHelper builds the open helper around a schema callback. Each DAO accessor creates its
 * implementation once, on first request, and caches it in a volatile field guarded by this
 * object's lock. createInvalidationTracker and clearAllTables both name the same 28 tables, one to
 * observe changes and one to wipe every row. The static helpers give code outside the class
 * hierarchy access to the inherited callback list, database handle and tracker setup.
 */
package com.obnelor.reflog.core.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.db.schema.SchemaOpenCallback;

import com.obnelor.reflog.core.db.dao.BoardDao;
import com.obnelor.reflog.core.db.dao.BoardDao_Impl;
import com.obnelor.reflog.core.db.dao.BookmarkDao;
import com.obnelor.reflog.core.db.dao.BookmarkDao_Impl;
import com.obnelor.reflog.core.db.dao.CalendarDao;
import com.obnelor.reflog.core.db.dao.CalendarDao_Impl;
import com.obnelor.reflog.core.db.dao.ChecklistDao;
import com.obnelor.reflog.core.db.dao.ChecklistDao_Impl;
import com.obnelor.reflog.core.db.dao.CountDao;
import com.obnelor.reflog.core.db.dao.CountDao_Impl;
import com.obnelor.reflog.core.db.dao.LogoutHelperDao;
import com.obnelor.reflog.core.db.dao.LogoutHelperDao_Impl;
import com.obnelor.reflog.core.db.dao.NoteDao;
import com.obnelor.reflog.core.db.dao.NoteDao_Impl;
import com.obnelor.reflog.core.db.dao.ReminderDao;
import com.obnelor.reflog.core.db.dao.ReminderDao_Impl;
import com.obnelor.reflog.core.db.dao.RepeatingTaskDao;
import com.obnelor.reflog.core.db.dao.RepeatingTaskDao_Impl;
import com.obnelor.reflog.core.db.dao.SingleReminderDao;
import com.obnelor.reflog.core.db.dao.SingleReminderDao_Impl;
import com.obnelor.reflog.core.db.dao.SyncItemDao;
import com.obnelor.reflog.core.db.dao.SyncItemDao_Impl;
import com.obnelor.reflog.core.db.dao.TagDao;
import com.obnelor.reflog.core.db.dao.TagDao_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ReflogDb_Impl extends ReflogDb {
    /**
     * Cached DAO, null until its accessor first runs. Volatile makes the unlocked null check in
     * that accessor see a fully constructed object once another thread has stored it.
     */
    public volatile NoteDao_Impl _noteDao;
    public volatile TagDao_Impl _tagDao;
    public volatile BookmarkDao_Impl _bookmarkDao;
    public volatile ReminderDao_Impl _reminderDao;
    public volatile SingleReminderDao_Impl _singleReminderDao;
    public volatile BoardDao_Impl _boardDao;
    public volatile ChecklistDao_Impl _checklistDao;
    public volatile CalendarDao_Impl _calendarDao;
    public volatile RepeatingTaskDao_Impl _repeaingTaskDao;
    public volatile SyncItemDao_Impl _syncItemDao;
    public volatile LogoutHelperDao_Impl _logoutHelperDao;
    public volatile CountDao_Impl _countDao;

    // Static access to inherited protected state.
    public static List callbacksOf(ReflogDb_Impl impl) {
        // Hands out the inherited list itself, so adding or removing through it changes the
        // callbacks this database runs. Every other List-returning helper in this group returns
        // this same list.
        return impl.mCallbacks;
    }

    /**
     * Only assigns the inherited database handle; invalidation tracking is not started here and is
     * set up separately through initInvalidationTracker.
     */
    public static void setDatabase(ReflogDb_Impl impl, SupportSQLiteDatabase mDatabase) {
        impl.mDatabase = mDatabase;
    }

    public static List callbackListOf(ReflogDb_Impl impl) {
        return impl.mCallbacks;
    }

    /**
     * Forwards to the inherited internalInitInvalidationTracker, letting an opened database be
     * attached to the tracker from outside the class.
     */
    public static void initInvalidationTracker(ReflogDb_Impl impl, SupportSQLiteDatabase db) {
        impl.internalInitInvalidationTracker(db);
    }

    public static List readCallbacks(ReflogDb_Impl impl) {
        return impl.mCallbacks;
    }

    public static List currentCallbacks(ReflogDb_Impl impl) {
        return impl.mCallbacks;
    }

    public static List registeredCallbacks(ReflogDb_Impl impl) {
        return impl.mCallbacks;
    }

    public static List databaseCallbacks(ReflogDb_Impl impl) {
        return impl.mCallbacks;
    }

    public static List callbacksFrom(ReflogDb_Impl impl) {
        return impl.mCallbacks;
    }

    public static List accessCallbacks(ReflogDb_Impl impl) {
        return impl.mCallbacks;
    }

    public static List roomCallbacks(ReflogDb_Impl impl) {
        return impl.mCallbacks;
    }

    @Override
    public final SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // RoomOpenHelper wraps the schema callback with two fixed identity strings, which it
        // checks against the schema recorded in an existing database when opening. They must stay
        // in step with the schema the callback creates.
        RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new SchemaOpenCallback(this), "5899f5c1db3b2e7ef4ac82aa9bdfdc0f", "d5b983e9d1cf7f4ffefa322022478e94");
        SupportSQLiteOpenHelper.Configuration _configuration = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
        // The factory comes from the caller's configuration, so the same code serves file-backed
        // or in-memory databases depending on the name and factory supplied.
        return configuration.sqliteOpenHelperFactory.create(_configuration);
    }

    @Override
    public final NoteDao noteDao() {
        // Fast path without locking: once the field is set, later calls return the cached DAO
        // without entering the monitor.
        if (_noteDao != null) {
            return _noteDao;
        }
        // Locks on this database object, the same monitor every DAO accessor uses, so first-time
        // creation of different DAOs is serialized.
        synchronized (this) {
            // Second check inside the lock: if two threads both saw null above, only the first to
            // enter builds the DAO and the other returns that same instance.
            if (_noteDao == null) {
                _noteDao = new NoteDao_Impl(this);
            }

            return _noteDao;
        }
    }

    @Override
    public final TagDao tagDao() {
        if (_tagDao != null) {
            return _tagDao;
        }
        synchronized (this) {
            if (_tagDao == null) {
                _tagDao = new TagDao_Impl(this);
            }

            return _tagDao;
        }
    }

    @Override
    public final BookmarkDao bookmarkDao() {
        if (_bookmarkDao != null) {
            return _bookmarkDao;
        }
        synchronized (this) {
            if (_bookmarkDao == null) {
                _bookmarkDao = new BookmarkDao_Impl(this);
            }

            return _bookmarkDao;
        }
    }

    @Override
    public final ReminderDao reminderDao() {
        if (_reminderDao != null) {
            return _reminderDao;
        }
        synchronized (this) {
            if (_reminderDao == null) {
                _reminderDao = new ReminderDao_Impl(this);
            }

            return _reminderDao;
        }
    }

    @Override
    public final SingleReminderDao singleReminderDao() {
        if (_singleReminderDao != null) {
            return _singleReminderDao;
        }
        synchronized (this) {
            if (_singleReminderDao == null) {
                _singleReminderDao = new SingleReminderDao_Impl(this);
            }

            return _singleReminderDao;
        }
    }

    @Override
    public final BoardDao boardDao() {
        if (_boardDao != null) {
            return _boardDao;
        }
        synchronized (this) {
            if (_boardDao == null) {
                _boardDao = new BoardDao_Impl(this);
            }

            return _boardDao;
        }
    }

    @Override
    public final ChecklistDao checkListDao() {
        if (_checklistDao != null) {
            return _checklistDao;
        }
        synchronized (this) {
            if (_checklistDao == null) {
                _checklistDao = new ChecklistDao_Impl(this);
            }

            return _checklistDao;
        }
    }

    @Override
    public final CalendarDao calendarDao() {
        if (_calendarDao != null) {
            return _calendarDao;
        }
        synchronized (this) {
            if (_calendarDao == null) {
                _calendarDao = new CalendarDao_Impl(this);
            }

            return _calendarDao;
        }
    }

    /**
     * Follows the noteDao pattern using the field _repeaingTaskDao; the one instance is shared by
     * every caller of this database.
     */
    @Override
    public final RepeatingTaskDao repeatingTaskDao() {
        if (_repeaingTaskDao != null) {
            return _repeaingTaskDao;
        }
        synchronized (this) {
            if (_repeaingTaskDao == null) {
                _repeaingTaskDao = new RepeatingTaskDao_Impl(this);
            }

            return _repeaingTaskDao;
        }
    }

    @Override
    public final SyncItemDao syncItemDao() {
        if (_syncItemDao != null) {
            return _syncItemDao;
        }
        synchronized (this) {
            if (_syncItemDao == null) {
                _syncItemDao = new SyncItemDao_Impl(this);
            }

            return _syncItemDao;
        }
    }

    @Override
    public final LogoutHelperDao logoutHelperDao() {
        if (_logoutHelperDao != null) {
            return _logoutHelperDao;
        }
        synchronized (this) {
            if (_logoutHelperDao == null) {
                _logoutHelperDao = new LogoutHelperDao_Impl(this);
            }

            return _logoutHelperDao;
        }
    }

    /**
     * Last of the accessors. A new DAO needs its own volatile field, the same double-checked body
     * and an entry in getRequiredTypeConverters.
     */
    @Override
    public final CountDao countDao() {
        if (_countDao != null) {
            return _countDao;
        }
        synchronized (this) {
            if (_countDao == null) {
                _countDao = new CountDao_Impl(this);
            }

            return _countDao;
        }
    }

    @Override
    public final InvalidationTracker createInvalidationTracker() {
        // No shadow tables or views are declared, so both maps start empty and the tracker watches
        // only the plain tables listed next.
        final HashMap _shadowTablesMap = new HashMap(0);
        final HashMap _viewTables = new HashMap(0);
        // Observers can be notified only for the 28 tables named here. clearAllTables empties the
        // same 28, so a new table belongs in both lists.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "note", "tag", "note_tag", "tag_timestamp", "bookmark", "bookmark_tag", "reminder", "single_reminder", "note_reminder", "reminder_user_action", "reminder_tag", "board_list", "board_list_note", "checklist", "checklist_item", "note_checklist", "bookmark_checklist", "gdrive_sync", "calendar_account", "calendar_account_visible", "calendar_event_instance", "calendar_event_instance_status", "repeating_task", "repeating_task_reminder_pattern", "rtask_instance_mapping", "repeating_task_tag", "repeating_task_checklist", "board_list_rtask");
    }

    @Override
    public final void clearAllTables() {
        // Room's check rejects calls on the main thread unless the configuration allows
        // main-thread queries, since this deletes and vacuums the whole database.
        assertNotMainThread();
        final SupportSQLiteDatabase _db = getOpenHelper().getWritableDatabase();
        try {
            // All deletes share one transaction, so a failure part way leaves every table as it
            // was rather than half emptied.
            beginTransaction();
            // Foreign key checks wait until commit, so delete order need not follow parent and
            // child links. For example, board_list is emptied before board_list_note, and only the
            // state at commit, with both empty, is checked.
            _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
            _db.execSQL("DELETE FROM `note_tag`");
            _db.execSQL("DELETE FROM `note`");
            _db.execSQL("DELETE FROM `bookmark_tag`");
            _db.execSQL("DELETE FROM `tag`");
            _db.execSQL("DELETE FROM `tag_timestamp`");
            _db.execSQL("DELETE FROM `bookmark`");
            _db.execSQL("DELETE FROM `reminder`");
            _db.execSQL("DELETE FROM `single_reminder`");
            _db.execSQL("DELETE FROM `note_reminder`");
            _db.execSQL("DELETE FROM `reminder_user_action`");
            _db.execSQL("DELETE FROM `reminder_tag`");
            _db.execSQL("DELETE FROM `board_list`");
            _db.execSQL("DELETE FROM `board_list_note`");
            _db.execSQL("DELETE FROM `note_checklist`");
            _db.execSQL("DELETE FROM `bookmark_checklist`");
            _db.execSQL("DELETE FROM `checklist`");
            _db.execSQL("DELETE FROM `checklist_item`");
            _db.execSQL("DELETE FROM `gdrive_sync`");
            _db.execSQL("DELETE FROM `calendar_account`");
            _db.execSQL("DELETE FROM `calendar_account_visible`");
            _db.execSQL("DELETE FROM `calendar_event_instance`");
            _db.execSQL("DELETE FROM `calendar_event_instance_status`");
            _db.execSQL("DELETE FROM `repeating_task_tag`");
            _db.execSQL("DELETE FROM `repeating_task_checklist`");
            _db.execSQL("DELETE FROM `repeating_task`");
            _db.execSQL("DELETE FROM `repeating_task_reminder_pattern`");
            _db.execSQL("DELETE FROM `rtask_instance_mapping`");
            _db.execSQL("DELETE FROM `board_list_rtask`");
            // Reached only if every DELETE succeeded; an exception skips it, and endTransaction in
            // the finally block then rolls back.
            setTransactionSuccessful();
        } finally {
            endTransaction();
            // A full checkpoint copies write-ahead log contents into the main file before VACUUM;
            // the cursor is closed at once because only the side effect matters.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // VACUUM cannot run inside a transaction, so it is skipped when the caller still holds
            // an outer one. This happens when clearAllTables is called within another transaction
            // and endTransaction above only closed the nested level.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    /**
     * Maps each DAO interface to the converter classes its implementation reports as required;
     * each of the twelve DAOs served above has an entry.
     */
    @Override
    public final Map getRequiredTypeConverters() {
        final HashMap _typeConvertersMap = new HashMap();
        _typeConvertersMap.put(NoteDao.class, NoteDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(TagDao.class, TagDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(BookmarkDao.class, BookmarkDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(ReminderDao.class, ReminderDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(SingleReminderDao.class, SingleReminderDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(BoardDao.class, BoardDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(ChecklistDao.class, ChecklistDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(CalendarDao.class, CalendarDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(RepeatingTaskDao.class, RepeatingTaskDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(SyncItemDao.class, SyncItemDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(LogoutHelperDao.class, LogoutHelperDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(CountDao.class, CountDao_Impl.getRequiredConverters());
        return _typeConvertersMap;
    }

    /**
     * No auto-migration specs are required, so an empty set is returned.
     */
    @Override
    public final Set getRequiredAutoMigrationSpecs() {
        final HashSet _autoMigrationSpecsSet = new HashSet();
        return _autoMigrationSpecsSet;
    }

    /**
     * Arrays.asList over an empty array gives a fixed-size empty list, so no automatic migrations
     * are supplied.
     */
    @Override
    public final List getAutoMigrations(final Map autoMigrationSpecs) {
        final List _autoMigrations = Arrays.asList(new Migration[0]);
        return _autoMigrations;
    }
}
