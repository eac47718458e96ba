/*
 * Stores and reads reminder data in a Room-managed SQLite database. The reminder table holds
 * title, schedule, flag and sync fields; single_reminder holds one-off entries, note_reminder
 * links reminders to notes, and reminder_user_action logs actions. The constructor builds one
 * adapter or shared statement per write operation on the single RoomDatabase. Each write method
 * runs its adapter inside a begin, mark-successful, end transaction, so a thrown exception rolls
 * the change back. Each read method acquires a pooled query, binds arguments by position, maps
 * cursor columns by name into entity constructors, and closes the cursor and releases the query in
 * a finally block.
 */
package com.obnelor.reflog.core.db.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import com.obnelor.reflog.core.db.entity.NoteReminder;
import com.obnelor.reflog.core.db.entity.PushedReminder;
import com.obnelor.reflog.core.db.entity.Reminder;
import com.obnelor.reflog.core.db.entity.ReminderUserAction;
import com.obnelor.reflog.core.db.entity.SingleReminder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SimpleSQLiteQuery;

import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * Implements ReminderDao over one RoomDatabase. Every field is final and set once in the
 * constructor. The only state shared between calls is the set of adapters and statements, which
 * are borrowed and returned within a single call.
 */
public final class ReminderDao_Impl implements ReminderDao {
   /**
    * The database every method uses for transactions, compiled statements and cursor queries. All
    * adapters below are built on this same instance, so every read and write goes through one
    * database object.
    */
   private final RoomDatabase __db;
   /**
    * Writes single_reminder rows with INSERT OR REPLACE, so inserting an entry whose key already
    * exists overwrites that row instead of failing.
    */
   private final EntityInsertionAdapter<SingleReminder> __insertionAdapterOfSingleReminder;
   /**
    * Writes reminder rows with INSERT OR ABORT, so a key clash throws and the surrounding
    * transaction in insert is rolled back.
    */
   private final EntityInsertionAdapter<Reminder> __insertionAdapterOfReminder;
   /**
    * Writes note_reminder link rows with INSERT OR REPLACE, so linking a pair that clashes on the
    * table's key replaces the stored row rather than throwing.
    */
   private final EntityInsertionAdapter<NoteReminder> __insertionAdapterOfNoteReminder;
   /**
    * Deletes note_reminder rows by matching both reminder_id and note_id. Used only by
    * deleteNoteReminders.
    */
   private final EntityDeletionOrUpdateAdapter<NoteReminder> __deletionAdapterOfNoteReminder;
   /**
    * Rewrites all eighteen columns of a reminder row located by id. Used only by update.
    */
   private final EntityDeletionOrUpdateAdapter<Reminder> __updateAdapterOfReminder;
   /**
    * Updates only id, server_id, updated_at and synced_at of reminder rows and leaves title,
    * schedule and flags untouched. Used only by updatePushedReminders.
    */
   private final EntityDeletionOrUpdateAdapter<PushedReminder> __updateAdapterOfPushedReminderAsReminder;
   /**
    * Rewrites every column of a single_reminder row located by id. Used only by
    * updateSingleReminder.
    */
   private final EntityDeletionOrUpdateAdapter<SingleReminder> __updateAdapterOfSingleReminder;
   /**
    * Inserts reminder_user_action rows and turns an id of 0 into NULL in SQL. Used only by
    * insertReminderAction.
    */
   private final EntityInsertionAdapter<ReminderUserAction> __insertionAdapterOfReminderUserAction;
   /**
    * Reusable compiled hard delete of one reminder by id. Its acquire and release must pair within
    * deleteReminder so the cached statement can be handed out again on the next call.
    */
   private final SharedSQLiteStatement __preparedStmtOfDeleteReminder;
   /**
    * Reusable compiled soft delete that flags a reminder as deleted and stamps updated_at. It is
    * borrowed and returned within trashReminder.
    */
   private final SharedSQLiteStatement __preparedStmtOfTrashReminder;

   /**
    * Builds each adapter and shared statement around the given database. Nothing here runs SQL:
    * the text from each createQuery is compiled only when the adapter or statement first hands out
    * a statement.
    */
   public ReminderDao_Impl(RoomDatabase __db) {
      this.__db = __db;
      // Each anonymous adapter supplies its SQL through createQuery and its per-entity bindings
      // through bind. The Room base class compiles the statement, calls bind for each entity and
      // executes it.
      this.__insertionAdapterOfSingleReminder = new EntityInsertionAdapter<SingleReminder>(__db) {
         @Override
         public String createQuery() {
            // OR REPLACE deletes any existing row that clashes on a unique or primary key and then
            // inserts the new one, so the insert succeeds even when the key is taken. The five
            // columns here must line up with the five bind positions below.
            return "INSERT OR REPLACE INTO `single_reminder` (`id`,`timestamp`,`type`,`relative_time`,`created_at`) VALUES (?,?,?,?,?)";
         }

         // Binds in column-list order: id at 1, timestamp at 2, type at 3, relative_time at 4,
         // created_at at 5. The two String fields bind NULL when absent, while timestamp, type and
         // created_at are always written.
         public void bind(SupportSQLiteStatement stmt, SingleReminder value) {
            if (value.getId() == null) {
               stmt.bindNull(1);
            } else {
               stmt.bindString(1, value.getId());
            }

            stmt.bindLong(2, value.getTimestamp());
            // The int type is widened to long because SQLite statements bind integers only through
            // bindLong. The read methods bring it back with getInt.
            stmt.bindLong(3, (long)value.getType());
            if (value.getRelativeTime() == null) {
               stmt.bindNull(4);
            } else {
               stmt.bindString(4, value.getRelativeTime());
            }

            stmt.bindLong(5, value.getCreatedAt());
         }
      };
      this.__insertionAdapterOfReminder = new EntityInsertionAdapter<Reminder>(__db) {
         @Override
         public String createQuery() {
            // OR ABORT makes a clash on a unique or primary key fail the statement and throw,
            // leaving the existing row as it was. There are eighteen columns and eighteen
            // placeholders, and the bind positions below follow this list exactly.
            return "INSERT OR ABORT INTO `reminder` (`id`,`server_id`,`title`,`description`,`repeat_mode`,`start_timestamp`,`end_timestamp`,`alarm_time`,`duration_seconds`,`metadata`,`enabled`,`created_at`,`updated_at`,`done_note`,`is_deleted`,`show_timeline`,`skip_sync`,`synced_at`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
         }

         // Binds the eighteen columns in list order. Several getters differ in name from their
         // columns: getMode fills repeat_mode, getSecondsOfDay fills alarm_time,
         // getCreateNoteWhenDone fills done_note and getShowInTimeline fills show_timeline. A
         // column rename must therefore be made here, in the update adapter and in every read
         // mapping.
         public void bind(SupportSQLiteStatement stmt, Reminder value) {
            if (value.getId() == null) {
               stmt.bindNull(1);
            } else {
               stmt.bindString(1, value.getId());
            }

            if (value.getServerId() == null) {
               stmt.bindNull(2);
            } else {
               // The boxed server id is bound only when present. A reminder without one stores
               // NULL, and a NULL server_id is exactly what getUnpushedReminders selects on.
               stmt.bindLong(2, (long)value.getServerId());
            }

            if (value.getTitle() == null) {
               stmt.bindNull(3);
            } else {
               stmt.bindString(3, value.getTitle());
            }

            if (value.getDescription() == null) {
               stmt.bindNull(4);
            } else {
               stmt.bindString(4, value.getDescription());
            }

            if (value.getMode() == null) {
               stmt.bindNull(5);
            } else {
               stmt.bindString(5, value.getMode());
            }

            // start_timestamp is always written, while end_timestamp may be NULL.
            // getRepeatingReminders treats a NULL end as no end at all.
            stmt.bindLong(6, value.getStartTimestamp());
            if (value.getEndTimestamp() == null) {
               stmt.bindNull(7);
            } else {
               stmt.bindLong(7, value.getEndTimestamp());
            }

            // alarm_time receives getSecondsOfDay and is written unconditionally. It is read back
            // with getInt into the same constructor slot.
            stmt.bindLong(8, (long)value.getSecondsOfDay());
            if (value.getDurationSeconds() == null) {
               stmt.bindNull(9);
            } else {
               stmt.bindLong(9, (long)value.getDurationSeconds());
            }

            if (value.getMetadata() == null) {
               stmt.bindNull(10);
            } else {
               stmt.bindString(10, value.getMetadata());
            }

            // The int flags at positions 11 and 14 to 17 are stored as plain integers, and the
            // queries test them literally: is_deleted = 0, skip_sync != 1 and skip_sync = 0. For
            // example, an is_deleted of 2 hides a row from the is_deleted = 0 filters just as 1
            // does.
            stmt.bindLong(11, (long)value.getEnabled());
            stmt.bindLong(12, value.getCreatedAt());
            stmt.bindLong(13, value.getUpdatedAt());
            stmt.bindLong(14, (long)value.getCreateNoteWhenDone());
            stmt.bindLong(15, (long)value.isDeleted());
            stmt.bindLong(16, (long)value.getShowInTimeline());
            stmt.bindLong(17, (long)value.getSkipSync());
            if (value.getSyncedAt() == null) {
               stmt.bindNull(18);
            } else {
               // synced_at is the only REAL binding in this adapter. getUnsyncedReminders compares
               // it with the integer updated_at, and a NULL here never passes that comparison.
               stmt.bindDouble(18, value.getSyncedAt());
            }

         }
      };
      this.__insertionAdapterOfNoteReminder = new EntityInsertionAdapter<NoteReminder>(__db) {
         @Override
         public String createQuery() {
            // OR REPLACE lets a link that clashes on the table's key be written again without
            // throwing. Which columns form that key comes from the table definition.
            return "INSERT OR REPLACE INTO `note_reminder` (`reminder_id`,`note_id`) VALUES (?,?)";
         }

         // reminder_id goes to position 1 and note_id to position 2, matching the column list.
         // Either one binds NULL when absent.
         public void bind(SupportSQLiteStatement stmt, NoteReminder value) {
            if (value.getReminderId() == null) {
               stmt.bindNull(1);
            } else {
               stmt.bindString(1, value.getReminderId());
            }

            if (value.getNoteId() == null) {
               stmt.bindNull(2);
            } else {
               stmt.bindString(2, value.getNoteId());
            }

         }
      };
      this.__deletionAdapterOfNoteReminder = new EntityDeletionOrUpdateAdapter<NoteReminder>(__db) {
         @Override
         public String createQuery() {
            // Both ids must match for a row to be removed. If either bound value is NULL, the
            // equality is never true in SQL, so that element deletes nothing and adds 0 to the
            // count.
            return "DELETE FROM `note_reminder` WHERE `reminder_id` = ? AND `note_id` = ?";
         }

         public void bind(SupportSQLiteStatement stmt, NoteReminder value) {
            if (value.getReminderId() == null) {
               stmt.bindNull(1);
            } else {
               stmt.bindString(1, value.getReminderId());
            }

            if (value.getNoteId() == null) {
               stmt.bindNull(2);
            } else {
               stmt.bindString(2, value.getNoteId());
            }

         }
      };
      // Full-row update adapter for reminders. Its SET list repeats the insert column list, plus a
      // trailing key for the WHERE clause.
      this.__updateAdapterOfReminder = new EntityDeletionOrUpdateAdapter<Reminder>(__db) {
         @Override
         public String createQuery() {
            // With OR REPLACE, if the new values clash with a different row on a unique key, that
            // other row is deleted rather than the update failing. There are nineteen
            // placeholders: eighteen for the SET list and one for WHERE id.
            return "UPDATE OR REPLACE `reminder` SET `id` = ?,`server_id` = ?,`title` = ?,`description` = ?,`repeat_mode` = ?,`start_timestamp` = ?,`end_timestamp` = ?,`alarm_time` = ?,`duration_seconds` = ?,`metadata` = ?,`enabled` = ?,`created_at` = ?,`updated_at` = ?,`done_note` = ?,`is_deleted` = ?,`show_timeline` = ?,`skip_sync` = ?,`synced_at` = ? WHERE `id` = ?";
         }

         // Positions 1 to 18 are bound exactly as in the insert adapter, so the two must be edited
         // together whenever a column changes.
         public void bind(SupportSQLiteStatement stmt, Reminder value) {
            if (value.getId() == null) {
               stmt.bindNull(1);
            } else {
               stmt.bindString(1, value.getId());
            }

            if (value.getServerId() == null) {
               stmt.bindNull(2);
            } else {
               stmt.bindLong(2, (long)value.getServerId());
            }

            if (value.getTitle() == null) {
               stmt.bindNull(3);
            } else {
               stmt.bindString(3, value.getTitle());
            }

            if (value.getDescription() == null) {
               stmt.bindNull(4);
            } else {
               stmt.bindString(4, value.getDescription());
            }

            if (value.getMode() == null) {
               stmt.bindNull(5);
            } else {
               stmt.bindString(5, value.getMode());
            }

            stmt.bindLong(6, value.getStartTimestamp());
            if (value.getEndTimestamp() == null) {
               stmt.bindNull(7);
            } else {
               stmt.bindLong(7, value.getEndTimestamp());
            }

            stmt.bindLong(8, (long)value.getSecondsOfDay());
            if (value.getDurationSeconds() == null) {
               stmt.bindNull(9);
            } else {
               stmt.bindLong(9, (long)value.getDurationSeconds());
            }

            if (value.getMetadata() == null) {
               stmt.bindNull(10);
            } else {
               stmt.bindString(10, value.getMetadata());
            }

            stmt.bindLong(11, (long)value.getEnabled());
            stmt.bindLong(12, value.getCreatedAt());
            stmt.bindLong(13, value.getUpdatedAt());
            stmt.bindLong(14, (long)value.getCreateNoteWhenDone());
            stmt.bindLong(15, (long)value.isDeleted());
            stmt.bindLong(16, (long)value.getShowInTimeline());
            stmt.bindLong(17, (long)value.getSkipSync());
            if (value.getSyncedAt() == null) {
               stmt.bindNull(18);
            } else {
               stmt.bindDouble(18, value.getSyncedAt());
            }

            // The WHERE id at position 19 takes the same getId as the SET id at position 1. This
            // adapter therefore always writes the id back unchanged and cannot move a row to a new
            // id. When no row has that id, nothing is written.
            if (value.getId() == null) {
               stmt.bindNull(19);
            } else {
               stmt.bindString(19, value.getId());
            }

         }
      };
      this.__updateAdapterOfPushedReminderAsReminder = new EntityDeletionOrUpdateAdapter<PushedReminder>(__db) {
         @Override
         public String createQuery() {
            // Only four columns are touched, so local edits to title, schedule or flags stored
            // between reading and writing these values are kept. OR ABORT makes a key clash throw
            // instead of replacing.
            return "UPDATE OR ABORT `reminder` SET `id` = ?,`server_id` = ?,`updated_at` = ?,`synced_at` = ? WHERE `id` = ?";
         }

         // server_id, updated_at and synced_at are bound with no null branch, unlike the full
         // reminder adapter, so every value passed here must carry all three.
         public void bind(SupportSQLiteStatement stmt, PushedReminder value) {
            if (value.getId() == null) {
               stmt.bindNull(1);
            } else {
               stmt.bindString(1, value.getId());
            }

            stmt.bindLong(2, (long)value.getServerId());
            stmt.bindLong(3, value.getUpdatedAt());
            stmt.bindDouble(4, value.getSyncedAt());
            // The id is bound twice, as the SET value and as the WHERE key, so the row keeps its
            // id.
            if (value.getId() == null) {
               stmt.bindNull(5);
            } else {
               stmt.bindString(5, value.getId());
            }

         }
      };
      this.__updateAdapterOfSingleReminder = new EntityDeletionOrUpdateAdapter<SingleReminder>(__db) {
         @Override
         public String createQuery() {
            // Follows the same pattern as the reminder update: every column is rewritten, and the
            // id at position 6 selects the row. A unique-key clash removes the other row rather
            // than failing.
            return "UPDATE OR REPLACE `single_reminder` SET `id` = ?,`timestamp` = ?,`type` = ?,`relative_time` = ?,`created_at` = ? WHERE `id` = ?";
         }

         public void bind(SupportSQLiteStatement stmt, SingleReminder value) {
            if (value.getId() == null) {
               stmt.bindNull(1);
            } else {
               stmt.bindString(1, value.getId());
            }

            stmt.bindLong(2, value.getTimestamp());
            stmt.bindLong(3, (long)value.getType());
            if (value.getRelativeTime() == null) {
               stmt.bindNull(4);
            } else {
               stmt.bindString(4, value.getRelativeTime());
            }

            stmt.bindLong(5, value.getCreatedAt());
            if (value.getId() == null) {
               stmt.bindNull(6);
            } else {
               stmt.bindString(6, value.getId());
            }

         }
      };
      // The insert adapter for logged actions. Unlike the others, it passes its id through an SQL
      // function before storing it.
      this.__insertionAdapterOfReminderUserAction = new EntityInsertionAdapter<ReminderUserAction>(__db) {
         @Override
         public String createQuery() {
            // nullif(?, 0) yields NULL when the bound id is 0 and the id itself otherwise. An
            // action built with id 0 is stored with a NULL id, while any other id is inserted as
            // given and aborts on a clash. insertReminderAction returns the rowid SQLite assigns.
            return "INSERT OR ABORT INTO `reminder_user_action` (`id`,`reminder_id`,`action_type`,`created_at`) VALUES (nullif(?, 0),?,?,?)";
         }

         public void bind(SupportSQLiteStatement stmt, ReminderUserAction value) {
            // The int id is always bound. The zero test happens in SQL through nullif, not in
            // Java.
            stmt.bindLong(1, (long)value.getId());
            if (value.getReminderId() == null) {
               stmt.bindNull(2);
            } else {
               stmt.bindString(2, value.getReminderId());
            }

            stmt.bindLong(3, (long)value.getType());
            stmt.bindLong(4, value.getCreatedAt());
         }
      };
      // Fixed-text statements need no entity adapter. Each method binds its own arguments after
      // acquiring one of these.
      this.__preparedStmtOfDeleteReminder = new SharedSQLiteStatement(__db) {
         @Override
         public String createQuery() {
            // Removes the row outright, unlike the trash statement, which keeps the row and sets
            // is_deleted.
            return "DELETE FROM reminder WHERE id = ?";
         }
      };
      this.__preparedStmtOfTrashReminder = new SharedSQLiteStatement(__db) {
         @Override
         public String createQuery() {
            // Keeps the row but sets is_deleted to 1. This hides it from getAllReminders,
            // getRepeatingReminders, getUnpushedReminders, getRemindersForTagId, search and
            // countRepeatingReminders. getById, getReminders and getUnsyncedReminders still return
            // it. The new updated_at takes the first placeholder and the id the second.
            return "UPDATE reminder SET is_deleted = 1, updated_at = ? WHERE id = ?";
         }
      };
   }

   /**
    * Returns the SQLite rowid of the written row, not its string id. Because of OR REPLACE, a row
    * with a clashing key is replaced rather than rejected.
    */
   public long insertSingleReminder(SingleReminder reminder) {
      // Room's guard against running this blocking call from a coroutine context inherited from a
      // suspending transaction. It throws IllegalStateException before any work starts.
      this.__db.assertNotSuspendingTransaction();
      // If the caller already holds a transaction, this one nests inside it, and an exception here
      // leaves the outer transaction marked as failed as well.
      this.__db.beginTransaction();

      long _result;
      try {
         _result = this.__insertionAdapterOfSingleReminder.insertAndReturnId(reminder);
         // Reached only after the insert returns. If the insert throws, this line is skipped, and
         // endTransaction rolls the insert back before the exception propagates.
         this.__db.setTransactionSuccessful();
      } finally {
         // endTransaction runs on both paths. It commits when the transaction was marked
         // successful and rolls back otherwise.
         this.__db.endTransaction();
      }

      return _result;
   }

   /**
    * Returns the rowid of the new reminder row. Because the statement uses OR ABORT, a reminder
    * whose key already exists throws instead of returning, and nothing is committed.
    */
   public long insert(Reminder reminder) {
      this.__db.assertNotSuspendingTransaction();
      this.__db.beginTransaction();

      long _result;
      try {
         _result = this.__insertionAdapterOfReminder.insertAndReturnId(reminder);
         this.__db.setTransactionSuccessful();
      } finally {
         this.__db.endTransaction();
      }

      return _result;
   }

   /**
    * Returns the rowid of the written link row. A pair that clashes on the table key replaces the
    * stored row, so calling this again for the same link does not throw.
    */
   public long insertNoteReminder(NoteReminder noteReminder) {
      this.__db.assertNotSuspendingTransaction();
      this.__db.beginTransaction();

      long _result;
      try {
         _result = this.__insertionAdapterOfNoteReminder.insertAndReturnId(noteReminder);
         this.__db.setTransactionSuccessful();
      } finally {
         this.__db.endTransaction();
      }

      return _result;
   }

   /**
    * Deletes every listed link in one transaction and returns the total number of rows removed. An
    * empty list returns 0. If any single delete throws, the deletes already made in the same call
    * are rolled back too.
    */
   public int deleteNoteReminders(List<NoteReminder> noteReminders) {
      this.__db.assertNotSuspendingTransaction();
      this.__db.beginTransaction();

      int _result;
      try {
         // handleMultiple binds and runs the delete once per element and sums the counts. For
         // example, two links that both exist give 2, and a repeated element for a link already
         // removed adds 0.
         _result = this.__deletionAdapterOfNoteReminder.handleMultiple(noteReminders);
         this.__db.setTransactionSuccessful();
      } finally {
         this.__db.endTransaction();
      }

      return _result;
   }

   /**
    * Returns the number of reminder rows changed: 1 when a row with the entity's id exists and 0
    * when none does. This method never inserts a missing row.
    */
   public int update(Reminder reminder) {
      this.__db.assertNotSuspendingTransaction();
      this.__db.beginTransaction();

      int _result;
      try {
         // handle binds the entity through the update adapter and returns executeUpdateDelete's
         // count of changed rows.
         _result = this.__updateAdapterOfReminder.handle(reminder);
         this.__db.setTransactionSuccessful();
      } finally {
         this.__db.endTransaction();
      }

      return _result;
   }

   /**
    * Applies every pushed value in one transaction and returns the summed count of changed rows.
    * For example, three items of which two ids exist locally return 2. An empty list returns 0.
    */
   public int updatePushedReminders(List<PushedReminder> pushedReminders) {
      this.__db.assertNotSuspendingTransaction();
      this.__db.beginTransaction();

      int _result;
      try {
         _result = this.__updateAdapterOfPushedReminderAsReminder.handleMultiple(pushedReminders);
         this.__db.setTransactionSuccessful();
      } finally {
         this.__db.endTransaction();
      }

      return _result;
   }

   /**
    * Returns the number of single_reminder rows changed, or 0 when the id is absent. Like update,
    * it never inserts a missing row.
    */
   public int updateSingleReminder(SingleReminder reminder) {
      this.__db.assertNotSuspendingTransaction();
      this.__db.beginTransaction();

      int _result;
      try {
         _result = this.__updateAdapterOfSingleReminder.handle(reminder);
         this.__db.setTransactionSuccessful();
      } finally {
         this.__db.endTransaction();
      }

      return _result;
   }

   /**
    * Returns the rowid SQLite assigned to the new action row. With OR ABORT, a clash on a nonzero
    * id throws and the transaction is rolled back.
    */
   public long insertReminderAction(ReminderUserAction action) {
      this.__db.assertNotSuspendingTransaction();
      this.__db.beginTransaction();

      long _result;
      try {
         _result = this.__insertionAdapterOfReminderUserAction.insertAndReturnId(action);
         this.__db.setTransactionSuccessful();
      } finally {
         this.__db.endTransaction();
      }

      return _result;
   }

   /**
    * Permanently removes the reminder with this id and returns the number of rows deleted, or 0
    * when none matches. A null id binds NULL, which matches no row, so it also returns 0.
    */
   public int deleteReminder(String id) {
      this.__db.assertNotSuspendingTransaction();
      // acquire hands out the cached compiled statement when no other caller holds it and
      // otherwise compiles a fresh one. Either way it must be released once this call ends, which
      // the finally block does.
      SupportSQLiteStatement _stmt = this.__preparedStmtOfDeleteReminder.acquire();
      if (id == null) {
         _stmt.bindNull(1);
      } else {
         _stmt.bindString(1, id);
      }

      // Arguments are bound before the transaction starts. Only the execution itself runs inside
      // it.
      this.__db.beginTransaction();

      int _result;
      try {
         // executeUpdateDelete returns how many rows the statement changed.
         _result = _stmt.executeUpdateDelete();
         this.__db.setTransactionSuccessful();
      } finally {
         this.__db.endTransaction();
         // Released after endTransaction, so the statement is returned even when the delete
         // throws. Without release, the cached statement would stay marked in use, and every later
         // call would have to compile a new one.
         this.__preparedStmtOfDeleteReminder.release(_stmt);
      }

      return _result;
   }

   /**
    * Returns nothing. If the default implementation throws, setTransactionSuccessful is never
    * reached, and every change it made in this call is rolled back together.
    */
   public void clearForLogout() {
      this.__db.beginTransaction();

      try {
         // Runs the interface's default implementation inside one transaction.
         ReminderDao.DefaultImpls.clearForLogout(this);
         this.__db.setTransactionSuccessful();
      } finally {
         this.__db.endTransaction();
      }
   }

   /**
    * Soft-deletes by setting is_deleted to 1 and updated_at to the given value, returning the rows
    * changed (0 when the id is absent or null). Moving updated_at forward can make a row with a
    * server id eligible for getUnsyncedReminders. For example, synced_at 1500.0 with updatedAt
    * 2000 makes updated_at > synced_at true.
    */
   public int trashReminder(String id, long updatedAt) {
      this.__db.assertNotSuspendingTransaction();
      SupportSQLiteStatement _stmt = this.__preparedStmtOfTrashReminder.acquire();
      // updatedAt fills the first placeholder and the id the second, in the order they appear in
      // the SQL text.
      _stmt.bindLong(1, updatedAt);
      if (id == null) {
         _stmt.bindNull(2);
      } else {
         _stmt.bindString(2, id);
      }

      this.__db.beginTransaction();

      int _result;
      try {
         _result = _stmt.executeUpdateDelete();
         this.__db.setTransactionSuccessful();
      } finally {
         this.__db.endTransaction();
         // Returned to the shared statement on every path, just as in deleteReminder.
         this.__preparedStmtOfTrashReminder.release(_stmt);
      }

      return _result;
   }

   /**
    * Deletes the reminder rows whose ids are in the list and returns how many were removed. For
    * three ids the SQL becomes DELETE FROM reminder WHERE id in (?,?,?), with the ids bound at
    * positions 1, 2 and 3. A null entry binds NULL and matches nothing. An empty list gives an
    * empty IN list, which SQLite accepts and which deletes nothing.
    */
   public int deleteReminders(List<String> ids) {
      this.__db.assertNotSuspendingTransaction();
      StringBuilder _stringBuilder = StringUtil.newStringBuilder();
      _stringBuilder.append("DELETE FROM reminder WHERE id in (");
      // appendPlaceholders writes ids.size() question marks separated by commas. A very long list
      // can exceed SQLite's limit on bound parameters and fail to compile.
      StringUtil.appendPlaceholders(_stringBuilder, ids.size());
      _stringBuilder.append(")");
      String _sql = _stringBuilder.toString();
      // Compiled afresh on each call because the placeholder count depends on the list size, so it
      // cannot be cached like the fixed statements built in the constructor.
      SupportSQLiteStatement _stmt = this.__db.compileStatement(_sql);
      int _argIndex = 1;

      // Positions start at 1 and follow the list's iteration order, one per placeholder written
      // above.
      for(String _item : ids) {
         if (_item == null) {
            _stmt.bindNull(_argIndex);
         } else {
            _stmt.bindString(_argIndex, _item);
         }

         ++_argIndex;
      }

      this.__db.beginTransaction();

      int _result;
      try {
         // Runs inside the transaction, so the whole IN delete commits or rolls back as one unit.
         _result = _stmt.executeUpdateDelete();
         this.__db.setTransactionSuccessful();
      } finally {
         this.__db.endTransaction();
      }

      return _result;
   }

   /**
    * Builds the same kind of variable-length IN delete against single_reminder and returns the
    * number of rows removed. It returns 0 for an empty list or when no id matches.
    */
   public int deleteSingleReminders(List<String> ids) {
      this.__db.assertNotSuspendingTransaction();
      StringBuilder _stringBuilder = StringUtil.newStringBuilder();
      _stringBuilder.append("DELETE FROM single_reminder WHERE id in (");
      StringUtil.appendPlaceholders(_stringBuilder, ids.size());
      _stringBuilder.append(")");
      String _sql = _stringBuilder.toString();
      SupportSQLiteStatement _stmt = this.__db.compileStatement(_sql);
      int _argIndex = 1;

      for(String _item : ids) {
         if (_item == null) {
            _stmt.bindNull(_argIndex);
         } else {
            _stmt.bindString(_argIndex, _item);
         }

         ++_argIndex;
      }

      this.__db.beginTransaction();

      int _result;
      try {
         _result = _stmt.executeUpdateDelete();
         this.__db.setTransactionSuccessful();
      } finally {
         this.__db.endTransaction();
      }

      return _result;
   }

   /**
    * Returns single reminders that are linked to a note and have a timestamp strictly after the
    * given value, earliest first. Because of the inner join, an entry linked to two notes appears
    * twice, and an entry with no link does not appear. For example, with timestamp 1000, a row at
    * 1000 is left out, and rows at 1001 and 1500 come back in that order.
    */
   public List<SingleReminder> getAllNoteReminders(long timestamp) {
      RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT single_reminder.* from single_reminder INNER JOIN note_reminder ON note_reminder.reminder_id=single_reminder.id where single_reminder.timestamp > ? ORDER BY single_reminder.timestamp ASC", 1);
      _statement.bindLong(1, timestamp);
      this.__db.assertNotSuspendingTransaction();
      // The false argument returns the live cursor rather than a copy, so it must be closed, which
      // the finally block does. The null means no cancellation signal.
      Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);

      try {
         // Columns are looked up by name, so their order in the result does not matter. A missing
         // column throws IllegalArgumentException before any row is read.
         int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
         int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
         int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
         int _cursorIndexOfRelativeTime = CursorUtil.getColumnIndexOrThrow(_cursor, "relative_time");
         int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
         // Sized to the row count up front so the list does not grow while it is filled.
         List<SingleReminder> _result = new ArrayList(_cursor.getCount());

         while(_cursor.moveToNext()) {
            SingleReminder _item;
            String _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
               _tmpId = null;
            } else {
               _tmpId = _cursor.getString(_cursorIndexOfId);
            }

            // timestamp, type and created_at are read without a null check, matching the
            // unconditional binds in the insert and update adapters.
            long _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
            int _tmpType = _cursor.getInt(_cursorIndexOfType);
            String _tmpRelativeTime;
            if (_cursor.isNull(_cursorIndexOfRelativeTime)) {
               _tmpRelativeTime = null;
            } else {
               _tmpRelativeTime = _cursor.getString(_cursorIndexOfRelativeTime);
            }

            long _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
            _item = new SingleReminder(_tmpId, _tmpTimestamp, _tmpType, _tmpRelativeTime, _tmpCreatedAt);
            _result.add(_item);
         }

         // Returning from inside try still runs the finally block, so the cursor is closed and the
         // query released on both the normal and the exception path.
         return _result;
      } finally {
         _cursor.close();
         // release returns the RoomSQLiteQuery to Room's shared pool for reuse, so it must not be
         // used after this call.
         _statement.release();
      }
   }

   /**
    * Returns the single_reminder with this id, or null when none exists. A null id binds NULL,
    * matches nothing and also yields null.
    */
   public SingleReminder getSingleReminder(String id) {
      RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * from single_reminder where id = ?", 1);
      if (id == null) {
         _statement.bindNull(1);
      } else {
         _statement.bindString(1, id);
      }

      this.__db.assertNotSuspendingTransaction();
      Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);

      SingleReminder _singleReminder;
      try {
         int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
         int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
         int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
         int _cursorIndexOfRelativeTime = CursorUtil.getColumnIndexOrThrow(_cursor, "relative_time");
         int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
         SingleReminder _result = null;
         // Only the first row is mapped. Any further rows the query might return are ignored.
         if (_cursor.moveToFirst()) {
            String _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
               _tmpId = null;
            } else {
               _tmpId = _cursor.getString(_cursorIndexOfId);
            }

            long _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
            int _tmpType = _cursor.getInt(_cursorIndexOfType);
            String _tmpRelativeTime;
            if (_cursor.isNull(_cursorIndexOfRelativeTime)) {
               _tmpRelativeTime = null;
            } else {
               _tmpRelativeTime = _cursor.getString(_cursorIndexOfRelativeTime);
            }

            long _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
            _result = new SingleReminder(_tmpId, _tmpTimestamp, _tmpType, _tmpRelativeTime, _tmpCreatedAt);
         }

         // Holds null when the cursor was empty, which is what an unknown id returns.
         _singleReminder = _result;
      } finally {
         _cursor.close();
         _statement.release();
      }

      return _singleReminder;
   }

   /**
    * Returns the single_reminder rows whose ids are in the list, in no order the query guarantees.
    * Ids with no row are simply absent from the result, and an id listed twice still yields one
    * row, because IN only tests membership.
    */
   public List<SingleReminder> getSingleReminders(List<String> ids) {
      StringBuilder _stringBuilder = StringUtil.newStringBuilder();
      _stringBuilder.append("SELECT * from single_reminder where id in (");
      int _inputSize = ids.size();
      StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
      _stringBuilder.append(")");
      String _sql = _stringBuilder.toString();
      // One argument per list entry. The query has no other parameters, hence the zero.
      int _argCount = 0 + _inputSize;
      // acquire takes a pooled query that can hold this many arguments, or creates one if none is
      // free.
      RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
      int _argIndex = 1;

      for(String _item : ids) {
         if (_item == null) {
            _statement.bindNull(_argIndex);
         } else {
            _statement.bindString(_argIndex, _item);
         }

         ++_argIndex;
      }

      this.__db.assertNotSuspendingTransaction();
      Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);

      try {
         int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
         int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
         int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
         int _cursorIndexOfRelativeTime = CursorUtil.getColumnIndexOrThrow(_cursor, "relative_time");
         int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
         List<SingleReminder> _result = new ArrayList(_cursor.getCount());

         while(_cursor.moveToNext()) {
            SingleReminder _item_1;
            String _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
               _tmpId = null;
            } else {
               _tmpId = _cursor.getString(_cursorIndexOfId);
            }

            long _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
            int _tmpType = _cursor.getInt(_cursorIndexOfType);
            String _tmpRelativeTime;
            if (_cursor.isNull(_cursorIndexOfRelativeTime)) {
               _tmpRelativeTime = null;
            } else {
               _tmpRelativeTime = _cursor.getString(_cursorIndexOfRelativeTime);
            }

            long _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
            _item_1 = new SingleReminder(_tmpId, _tmpTimestamp, _tmpType, _tmpRelativeTime, _tmpCreatedAt);
            _result.add(_item_1);
         }

         return _result;
      } finally {
         _cursor.close();
         _statement.release();
      }
   }

   /**
    * Returns the single reminders linked to the given note through note_reminder, in no guaranteed
    * order. A null note id binds NULL and returns an empty list.
    */
   public List<SingleReminder> getRemindersForNote(String note_id) {
      RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT single_reminder.* FROM single_reminder INNER JOIN note_reminder ON note_reminder.reminder_id=single_reminder.id WHERE note_reminder.note_id=?", 1);
      if (note_id == null) {
         _statement.bindNull(1);
      } else {
         _statement.bindString(1, note_id);
      }

      this.__db.assertNotSuspendingTransaction();
      Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);

      try {
         int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
         int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
         int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
         int _cursorIndexOfRelativeTime = CursorUtil.getColumnIndexOrThrow(_cursor, "relative_time");
         int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
         List<SingleReminder> _result = new ArrayList(_cursor.getCount());

         while(_cursor.moveToNext()) {
            SingleReminder _item;
            String _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
               _tmpId = null;
            } else {
               _tmpId = _cursor.getString(_cursorIndexOfId);
            }

            long _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
            int _tmpType = _cursor.getInt(_cursorIndexOfType);
            String _tmpRelativeTime;
            if (_cursor.isNull(_cursorIndexOfRelativeTime)) {
               _tmpRelativeTime = null;
            } else {
               _tmpRelativeTime = _cursor.getString(_cursorIndexOfRelativeTime);
            }

            long _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
            _item = new SingleReminder(_tmpId, _tmpTimestamp, _tmpType, _tmpRelativeTime, _tmpCreatedAt);
            _result.add(_item);
         }

         return _result;
      } finally {
         _cursor.close();
         _statement.release();
      }
   }

   /**
    * Returns every reminder whose is_deleted is 0, in no guaranteed order. Trashed rows remain in
    * the table but are left out here.
    */
   public List<Reminder> getAllReminders() {
      RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * from reminder where is_deleted = 0", 0);
      this.__db.assertNotSuspendingTransaction();
      Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);

      try {
         int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
         int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
         int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
         int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
         int _cursorIndexOfMode = CursorUtil.getColumnIndexOrThrow(_cursor, "repeat_mode");
         int _cursorIndexOfStartTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "start_timestamp");
         int _cursorIndexOfEndTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "end_timestamp");
         // Several column names differ from the constructor parameters: alarm_time fills seconds
         // of day, repeat_mode fills mode, and done_note fills create-note-when-done.
         int _cursorIndexOfSecondsOfDay = CursorUtil.getColumnIndexOrThrow(_cursor, "alarm_time");
         int _cursorIndexOfDurationSeconds = CursorUtil.getColumnIndexOrThrow(_cursor, "duration_seconds");
         int _cursorIndexOfMetadata = CursorUtil.getColumnIndexOrThrow(_cursor, "metadata");
         int _cursorIndexOfEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "enabled");
         int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
         int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
         int _cursorIndexOfCreateNoteWhenDone = CursorUtil.getColumnIndexOrThrow(_cursor, "done_note");
         int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "is_deleted");
         int _cursorIndexOfShowInTimeline = CursorUtil.getColumnIndexOrThrow(_cursor, "show_timeline");
         int _cursorIndexOfSkipSync = CursorUtil.getColumnIndexOrThrow(_cursor, "skip_sync");
         int _cursorIndexOfSyncedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "synced_at");
         List<Reminder> _result = new ArrayList(_cursor.getCount());

         while(_cursor.moveToNext()) {
            Reminder _item;
            String _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
               _tmpId = null;
            } else {
               _tmpId = _cursor.getString(_cursorIndexOfId);
            }

            // server_id is nullable and read into a boxed Integer, so rows without a server id
            // come back with null rather than 0.
            Integer _tmpServerId;
            if (_cursor.isNull(_cursorIndexOfServerId)) {
               _tmpServerId = null;
            } else {
               _tmpServerId = _cursor.getInt(_cursorIndexOfServerId);
            }

            String _tmpTitle;
            if (_cursor.isNull(_cursorIndexOfTitle)) {
               _tmpTitle = null;
            } else {
               _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            }

            String _tmpDescription;
            if (_cursor.isNull(_cursorIndexOfDescription)) {
               _tmpDescription = null;
            } else {
               _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            }

            String _tmpMode;
            if (_cursor.isNull(_cursorIndexOfMode)) {
               _tmpMode = null;
            } else {
               _tmpMode = _cursor.getString(_cursorIndexOfMode);
            }

            long _tmpStartTimestamp = _cursor.getLong(_cursorIndexOfStartTimestamp);
            Long _tmpEndTimestamp;
            if (_cursor.isNull(_cursorIndexOfEndTimestamp)) {
               _tmpEndTimestamp = null;
            } else {
               _tmpEndTimestamp = _cursor.getLong(_cursorIndexOfEndTimestamp);
            }

            // alarm_time is read with no null check, since every write path binds it.
            int _tmpSecondsOfDay = _cursor.getInt(_cursorIndexOfSecondsOfDay);
            Integer _tmpDurationSeconds;
            if (_cursor.isNull(_cursorIndexOfDurationSeconds)) {
               _tmpDurationSeconds = null;
            } else {
               _tmpDurationSeconds = _cursor.getInt(_cursorIndexOfDurationSeconds);
            }

            String _tmpMetadata;
            if (_cursor.isNull(_cursorIndexOfMetadata)) {
               _tmpMetadata = null;
            } else {
               _tmpMetadata = _cursor.getString(_cursorIndexOfMetadata);
            }

            int _tmpEnabled = _cursor.getInt(_cursorIndexOfEnabled);
            long _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
            long _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
            int _tmpCreateNoteWhenDone = _cursor.getInt(_cursorIndexOfCreateNoteWhenDone);
            int _tmpIsDeleted = _cursor.getInt(_cursorIndexOfIsDeleted);
            int _tmpShowInTimeline = _cursor.getInt(_cursorIndexOfShowInTimeline);
            int _tmpSkipSync = _cursor.getInt(_cursorIndexOfSkipSync);
            // synced_at stays null when the column is NULL, which keeps it distinct from a stored
            // 0.0.
            Double _tmpSyncedAt;
            if (_cursor.isNull(_cursorIndexOfSyncedAt)) {
               _tmpSyncedAt = null;
            } else {
               _tmpSyncedAt = _cursor.getDouble(_cursorIndexOfSyncedAt);
            }

            // Constructor arguments follow the same order as the eighteen columns in the insert
            // adapter. Swapping two of the same type, such as created_at and updated_at, would
            // still compile but mix the values.
            _item = new Reminder(_tmpId, _tmpServerId, _tmpTitle, _tmpDescription, _tmpMode, _tmpStartTimestamp, _tmpEndTimestamp, _tmpSecondsOfDay, _tmpDurationSeconds, _tmpMetadata, _tmpEnabled, _tmpCreatedAt, _tmpUpdatedAt, _tmpCreateNoteWhenDone, _tmpIsDeleted, _tmpShowInTimeline, _tmpSkipSync, _tmpSyncedAt);
            _result.add(_item);
         }

         return _result;
      } finally {
         _cursor.close();
         _statement.release();
      }
   }

   /**
    * Returns the reminder rows whose ids are in the list, including trashed ones, since is_deleted
    * is not tested. Order is not guaranteed, ids with no row are skipped, and an empty list
    * returns an empty result.
    */
   public List<Reminder> getReminders(List<String> ids) {
      StringBuilder _stringBuilder = StringUtil.newStringBuilder();
      _stringBuilder.append("SELECT * FROM reminder WHERE id in (");
      int _inputSize = ids.size();
      StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
      _stringBuilder.append(")");
      String _sql = _stringBuilder.toString();
      int _argCount = 0 + _inputSize;
      RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
      int _argIndex = 1;

      for(String _item : ids) {
         if (_item == null) {
            _statement.bindNull(_argIndex);
         } else {
            _statement.bindString(_argIndex, _item);
         }

         ++_argIndex;
      }

      this.__db.assertNotSuspendingTransaction();
      Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);

      try {
         int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
         int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
         int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
         int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
         int _cursorIndexOfMode = CursorUtil.getColumnIndexOrThrow(_cursor, "repeat_mode");
         int _cursorIndexOfStartTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "start_timestamp");
         int _cursorIndexOfEndTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "end_timestamp");
         int _cursorIndexOfSecondsOfDay = CursorUtil.getColumnIndexOrThrow(_cursor, "alarm_time");
         int _cursorIndexOfDurationSeconds = CursorUtil.getColumnIndexOrThrow(_cursor, "duration_seconds");
         int _cursorIndexOfMetadata = CursorUtil.getColumnIndexOrThrow(_cursor, "metadata");
         int _cursorIndexOfEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "enabled");
         int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
         int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
         int _cursorIndexOfCreateNoteWhenDone = CursorUtil.getColumnIndexOrThrow(_cursor, "done_note");
         int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "is_deleted");
         int _cursorIndexOfShowInTimeline = CursorUtil.getColumnIndexOrThrow(_cursor, "show_timeline");
         int _cursorIndexOfSkipSync = CursorUtil.getColumnIndexOrThrow(_cursor, "skip_sync");
         int _cursorIndexOfSyncedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "synced_at");
         List<Reminder> _result = new ArrayList(_cursor.getCount());

         while(_cursor.moveToNext()) {
            Reminder _item_1;
            String _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
               _tmpId = null;
            } else {
               _tmpId = _cursor.getString(_cursorIndexOfId);
            }

            Integer _tmpServerId;
            if (_cursor.isNull(_cursorIndexOfServerId)) {
               _tmpServerId = null;
            } else {
               _tmpServerId = _cursor.getInt(_cursorIndexOfServerId);
            }

            String _tmpTitle;
            if (_cursor.isNull(_cursorIndexOfTitle)) {
               _tmpTitle = null;
            } else {
               _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            }

            String _tmpDescription;
            if (_cursor.isNull(_cursorIndexOfDescription)) {
               _tmpDescription = null;
            } else {
               _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            }

            String _tmpMode;
            if (_cursor.isNull(_cursorIndexOfMode)) {
               _tmpMode = null;
            } else {
               _tmpMode = _cursor.getString(_cursorIndexOfMode);
            }

            long _tmpStartTimestamp = _cursor.getLong(_cursorIndexOfStartTimestamp);
            Long _tmpEndTimestamp;
            if (_cursor.isNull(_cursorIndexOfEndTimestamp)) {
               _tmpEndTimestamp = null;
            } else {
               _tmpEndTimestamp = _cursor.getLong(_cursorIndexOfEndTimestamp);
            }

            int _tmpSecondsOfDay = _cursor.getInt(_cursorIndexOfSecondsOfDay);
            Integer _tmpDurationSeconds;
            if (_cursor.isNull(_cursorIndexOfDurationSeconds)) {
               _tmpDurationSeconds = null;
            } else {
               _tmpDurationSeconds = _cursor.getInt(_cursorIndexOfDurationSeconds);
            }

            String _tmpMetadata;
            if (_cursor.isNull(_cursorIndexOfMetadata)) {
               _tmpMetadata = null;
            } else {
               _tmpMetadata = _cursor.getString(_cursorIndexOfMetadata);
            }

            int _tmpEnabled = _cursor.getInt(_cursorIndexOfEnabled);
            long _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
            long _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
            int _tmpCreateNoteWhenDone = _cursor.getInt(_cursorIndexOfCreateNoteWhenDone);
            int _tmpIsDeleted = _cursor.getInt(_cursorIndexOfIsDeleted);
            int _tmpShowInTimeline = _cursor.getInt(_cursorIndexOfShowInTimeline);
            int _tmpSkipSync = _cursor.getInt(_cursorIndexOfSkipSync);
            Double _tmpSyncedAt;
            if (_cursor.isNull(_cursorIndexOfSyncedAt)) {
               _tmpSyncedAt = null;
            } else {
               _tmpSyncedAt = _cursor.getDouble(_cursorIndexOfSyncedAt);
            }

            _item_1 = new Reminder(_tmpId, _tmpServerId, _tmpTitle, _tmpDescription, _tmpMode, _tmpStartTimestamp, _tmpEndTimestamp, _tmpSecondsOfDay, _tmpDurationSeconds, _tmpMetadata, _tmpEnabled, _tmpCreatedAt, _tmpUpdatedAt, _tmpCreateNoteWhenDone, _tmpIsDeleted, _tmpShowInTimeline, _tmpSkipSync, _tmpSyncedAt);
            _result.add(_item_1);
         }

         return _result;
      } finally {
         _cursor.close();
         _statement.release();
      }
   }

   /**
    * Returns the reminder with this id, trashed or not, or null when there is none. A null id
    * binds NULL and returns null.
    */
   public Reminder getById(String reminderId) {
      // LIMIT 1 stops the scan at the first match, and moveToFirst below maps only that row.
      RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM reminder WHERE id = ? LIMIT 1", 1);
      if (reminderId == null) {
         _statement.bindNull(1);
      } else {
         _statement.bindString(1, reminderId);
      }

      this.__db.assertNotSuspendingTransaction();
      Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);

      Reminder _reminder;
      try {
         int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
         int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
         int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
         int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
         int _cursorIndexOfMode = CursorUtil.getColumnIndexOrThrow(_cursor, "repeat_mode");
         int _cursorIndexOfStartTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "start_timestamp");
         int _cursorIndexOfEndTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "end_timestamp");
         int _cursorIndexOfSecondsOfDay = CursorUtil.getColumnIndexOrThrow(_cursor, "alarm_time");
         int _cursorIndexOfDurationSeconds = CursorUtil.getColumnIndexOrThrow(_cursor, "duration_seconds");
         int _cursorIndexOfMetadata = CursorUtil.getColumnIndexOrThrow(_cursor, "metadata");
         int _cursorIndexOfEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "enabled");
         int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
         int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
         int _cursorIndexOfCreateNoteWhenDone = CursorUtil.getColumnIndexOrThrow(_cursor, "done_note");
         int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "is_deleted");
         int _cursorIndexOfShowInTimeline = CursorUtil.getColumnIndexOrThrow(_cursor, "show_timeline");
         int _cursorIndexOfSkipSync = CursorUtil.getColumnIndexOrThrow(_cursor, "skip_sync");
         int _cursorIndexOfSyncedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "synced_at");
         // Stays null when the cursor is empty, which is the value returned for an unknown id.
         Reminder _result = null;
         if (_cursor.moveToFirst()) {
            String _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
               _tmpId = null;
            } else {
               _tmpId = _cursor.getString(_cursorIndexOfId);
            }

            Integer _tmpServerId;
            if (_cursor.isNull(_cursorIndexOfServerId)) {
               _tmpServerId = null;
            } else {
               _tmpServerId = _cursor.getInt(_cursorIndexOfServerId);
            }

            String _tmpTitle;
            if (_cursor.isNull(_cursorIndexOfTitle)) {
               _tmpTitle = null;
            } else {
               _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            }

            String _tmpDescription;
            if (_cursor.isNull(_cursorIndexOfDescription)) {
               _tmpDescription = null;
            } else {
               _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            }

            String _tmpMode;
            if (_cursor.isNull(_cursorIndexOfMode)) {
               _tmpMode = null;
            } else {
               _tmpMode = _cursor.getString(_cursorIndexOfMode);
            }

            long _tmpStartTimestamp = _cursor.getLong(_cursorIndexOfStartTimestamp);
            Long _tmpEndTimestamp;
            if (_cursor.isNull(_cursorIndexOfEndTimestamp)) {
               _tmpEndTimestamp = null;
            } else {
               _tmpEndTimestamp = _cursor.getLong(_cursorIndexOfEndTimestamp);
            }

            int _tmpSecondsOfDay = _cursor.getInt(_cursorIndexOfSecondsOfDay);
            Integer _tmpDurationSeconds;
            if (_cursor.isNull(_cursorIndexOfDurationSeconds)) {
               _tmpDurationSeconds = null;
            } else {
               _tmpDurationSeconds = _cursor.getInt(_cursorIndexOfDurationSeconds);
            }

            String _tmpMetadata;
            if (_cursor.isNull(_cursorIndexOfMetadata)) {
               _tmpMetadata = null;
            } else {
               _tmpMetadata = _cursor.getString(_cursorIndexOfMetadata);
            }

            int _tmpEnabled = _cursor.getInt(_cursorIndexOfEnabled);
            long _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
            long _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
            int _tmpCreateNoteWhenDone = _cursor.getInt(_cursorIndexOfCreateNoteWhenDone);
            int _tmpIsDeleted = _cursor.getInt(_cursorIndexOfIsDeleted);
            int _tmpShowInTimeline = _cursor.getInt(_cursorIndexOfShowInTimeline);
            int _tmpSkipSync = _cursor.getInt(_cursorIndexOfSkipSync);
            Double _tmpSyncedAt;
            if (_cursor.isNull(_cursorIndexOfSyncedAt)) {
               _tmpSyncedAt = null;
            } else {
               _tmpSyncedAt = _cursor.getDouble(_cursorIndexOfSyncedAt);
            }

            _result = new Reminder(_tmpId, _tmpServerId, _tmpTitle, _tmpDescription, _tmpMode, _tmpStartTimestamp, _tmpEndTimestamp, _tmpSecondsOfDay, _tmpDurationSeconds, _tmpMetadata, _tmpEnabled, _tmpCreatedAt, _tmpUpdatedAt, _tmpCreateNoteWhenDone, _tmpIsDeleted, _tmpShowInTimeline, _tmpSkipSync, _tmpSyncedAt);
         }

         _reminder = _result;
      } finally {
         _cursor.close();
         _statement.release();
      }

      return _reminder;
   }

   /**
    * Returns reminders that are not trashed, whose repeat_mode is not 'once', and whose
    * end_timestamp is NULL or strictly after time. For example, with time 1000, ends at 900 and at
    * 1000 are left out, while an end at 1500 and a NULL end are kept. A NULL repeat_mode is also
    * left out, because NULL != 'once' is not true in SQL.
    */
   public List<Reminder> getRepeatingReminders(long time) {
      RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM reminder where is_deleted = 0 and (end_timestamp is null or end_timestamp > ?) and repeat_mode != 'once'", 1);
      _statement.bindLong(1, time);
      this.__db.assertNotSuspendingTransaction();
      Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);

      try {
         int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
         int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
         int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
         int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
         int _cursorIndexOfMode = CursorUtil.getColumnIndexOrThrow(_cursor, "repeat_mode");
         int _cursorIndexOfStartTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "start_timestamp");
         int _cursorIndexOfEndTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "end_timestamp");
         int _cursorIndexOfSecondsOfDay = CursorUtil.getColumnIndexOrThrow(_cursor, "alarm_time");
         int _cursorIndexOfDurationSeconds = CursorUtil.getColumnIndexOrThrow(_cursor, "duration_seconds");
         int _cursorIndexOfMetadata = CursorUtil.getColumnIndexOrThrow(_cursor, "metadata");
         int _cursorIndexOfEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "enabled");
         int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
         int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
         int _cursorIndexOfCreateNoteWhenDone = CursorUtil.getColumnIndexOrThrow(_cursor, "done_note");
         int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "is_deleted");
         int _cursorIndexOfShowInTimeline = CursorUtil.getColumnIndexOrThrow(_cursor, "show_timeline");
         int _cursorIndexOfSkipSync = CursorUtil.getColumnIndexOrThrow(_cursor, "skip_sync");
         int _cursorIndexOfSyncedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "synced_at");
         List<Reminder> _result = new ArrayList(_cursor.getCount());

         while(_cursor.moveToNext()) {
            Reminder _item;
            String _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
               _tmpId = null;
            } else {
               _tmpId = _cursor.getString(_cursorIndexOfId);
            }

            Integer _tmpServerId;
            if (_cursor.isNull(_cursorIndexOfServerId)) {
               _tmpServerId = null;
            } else {
               _tmpServerId = _cursor.getInt(_cursorIndexOfServerId);
            }

            String _tmpTitle;
            if (_cursor.isNull(_cursorIndexOfTitle)) {
               _tmpTitle = null;
            } else {
               _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            }

            String _tmpDescription;
            if (_cursor.isNull(_cursorIndexOfDescription)) {
               _tmpDescription = null;
            } else {
               _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            }

            String _tmpMode;
            if (_cursor.isNull(_cursorIndexOfMode)) {
               _tmpMode = null;
            } else {
               _tmpMode = _cursor.getString(_cursorIndexOfMode);
            }

            long _tmpStartTimestamp = _cursor.getLong(_cursorIndexOfStartTimestamp);
            Long _tmpEndTimestamp;
            if (_cursor.isNull(_cursorIndexOfEndTimestamp)) {
               _tmpEndTimestamp = null;
            } else {
               _tmpEndTimestamp = _cursor.getLong(_cursorIndexOfEndTimestamp);
            }

            int _tmpSecondsOfDay = _cursor.getInt(_cursorIndexOfSecondsOfDay);
            Integer _tmpDurationSeconds;
            if (_cursor.isNull(_cursorIndexOfDurationSeconds)) {
               _tmpDurationSeconds = null;
            } else {
               _tmpDurationSeconds = _cursor.getInt(_cursorIndexOfDurationSeconds);
            }

            String _tmpMetadata;
            if (_cursor.isNull(_cursorIndexOfMetadata)) {
               _tmpMetadata = null;
            } else {
               _tmpMetadata = _cursor.getString(_cursorIndexOfMetadata);
            }

            int _tmpEnabled = _cursor.getInt(_cursorIndexOfEnabled);
            long _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
            long _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
            int _tmpCreateNoteWhenDone = _cursor.getInt(_cursorIndexOfCreateNoteWhenDone);
            int _tmpIsDeleted = _cursor.getInt(_cursorIndexOfIsDeleted);
            int _tmpShowInTimeline = _cursor.getInt(_cursorIndexOfShowInTimeline);
            int _tmpSkipSync = _cursor.getInt(_cursorIndexOfSkipSync);
            Double _tmpSyncedAt;
            if (_cursor.isNull(_cursorIndexOfSyncedAt)) {
               _tmpSyncedAt = null;
            } else {
               _tmpSyncedAt = _cursor.getDouble(_cursorIndexOfSyncedAt);
            }

            _item = new Reminder(_tmpId, _tmpServerId, _tmpTitle, _tmpDescription, _tmpMode, _tmpStartTimestamp, _tmpEndTimestamp, _tmpSecondsOfDay, _tmpDurationSeconds, _tmpMetadata, _tmpEnabled, _tmpCreatedAt, _tmpUpdatedAt, _tmpCreateNoteWhenDone, _tmpIsDeleted, _tmpShowInTimeline, _tmpSkipSync, _tmpSyncedAt);
            _result.add(_item);
         }

         return _result;
      } finally {
         _cursor.close();
         _statement.release();
      }
   }

   /**
    * Returns at most maxItemCount reminders that have no server id, are not trashed and whose
    * skip_sync is not 1. A NULL skip_sync also fails that test. With no ORDER BY, if 120 rows
    * match and the limit is 50, which 50 come back is not fixed. A limit of 0 returns an empty
    * list, and SQLite treats a negative limit as no bound.
    */
   public List<Reminder> getUnpushedReminders(int maxItemCount) {
      RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * from reminder where server_id is null and is_deleted = 0 and skip_sync != 1 LIMIT ?", 1);
      _statement.bindLong(1, (long)maxItemCount);
      this.__db.assertNotSuspendingTransaction();
      Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);

      try {
         int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
         int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
         int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
         int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
         int _cursorIndexOfMode = CursorUtil.getColumnIndexOrThrow(_cursor, "repeat_mode");
         int _cursorIndexOfStartTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "start_timestamp");
         int _cursorIndexOfEndTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "end_timestamp");
         int _cursorIndexOfSecondsOfDay = CursorUtil.getColumnIndexOrThrow(_cursor, "alarm_time");
         int _cursorIndexOfDurationSeconds = CursorUtil.getColumnIndexOrThrow(_cursor, "duration_seconds");
         int _cursorIndexOfMetadata = CursorUtil.getColumnIndexOrThrow(_cursor, "metadata");
         int _cursorIndexOfEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "enabled");
         int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
         int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
         int _cursorIndexOfCreateNoteWhenDone = CursorUtil.getColumnIndexOrThrow(_cursor, "done_note");
         int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "is_deleted");
         int _cursorIndexOfShowInTimeline = CursorUtil.getColumnIndexOrThrow(_cursor, "show_timeline");
         int _cursorIndexOfSkipSync = CursorUtil.getColumnIndexOrThrow(_cursor, "skip_sync");
         int _cursorIndexOfSyncedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "synced_at");
         List<Reminder> _result = new ArrayList(_cursor.getCount());

         while(_cursor.moveToNext()) {
            Reminder _item;
            String _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
               _tmpId = null;
            } else {
               _tmpId = _cursor.getString(_cursorIndexOfId);
            }

            Integer _tmpServerId;
            if (_cursor.isNull(_cursorIndexOfServerId)) {
               _tmpServerId = null;
            } else {
               _tmpServerId = _cursor.getInt(_cursorIndexOfServerId);
            }

            String _tmpTitle;
            if (_cursor.isNull(_cursorIndexOfTitle)) {
               _tmpTitle = null;
            } else {
               _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            }

            String _tmpDescription;
            if (_cursor.isNull(_cursorIndexOfDescription)) {
               _tmpDescription = null;
            } else {
               _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            }

            String _tmpMode;
            if (_cursor.isNull(_cursorIndexOfMode)) {
               _tmpMode = null;
            } else {
               _tmpMode = _cursor.getString(_cursorIndexOfMode);
            }

            long _tmpStartTimestamp = _cursor.getLong(_cursorIndexOfStartTimestamp);
            Long _tmpEndTimestamp;
            if (_cursor.isNull(_cursorIndexOfEndTimestamp)) {
               _tmpEndTimestamp = null;
            } else {
               _tmpEndTimestamp = _cursor.getLong(_cursorIndexOfEndTimestamp);
            }

            int _tmpSecondsOfDay = _cursor.getInt(_cursorIndexOfSecondsOfDay);
            Integer _tmpDurationSeconds;
            if (_cursor.isNull(_cursorIndexOfDurationSeconds)) {
               _tmpDurationSeconds = null;
            } else {
               _tmpDurationSeconds = _cursor.getInt(_cursorIndexOfDurationSeconds);
            }

            String _tmpMetadata;
            if (_cursor.isNull(_cursorIndexOfMetadata)) {
               _tmpMetadata = null;
            } else {
               _tmpMetadata = _cursor.getString(_cursorIndexOfMetadata);
            }

            int _tmpEnabled = _cursor.getInt(_cursorIndexOfEnabled);
            long _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
            long _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
            int _tmpCreateNoteWhenDone = _cursor.getInt(_cursorIndexOfCreateNoteWhenDone);
            int _tmpIsDeleted = _cursor.getInt(_cursorIndexOfIsDeleted);
            int _tmpShowInTimeline = _cursor.getInt(_cursorIndexOfShowInTimeline);
            int _tmpSkipSync = _cursor.getInt(_cursorIndexOfSkipSync);
            Double _tmpSyncedAt;
            if (_cursor.isNull(_cursorIndexOfSyncedAt)) {
               _tmpSyncedAt = null;
            } else {
               _tmpSyncedAt = _cursor.getDouble(_cursorIndexOfSyncedAt);
            }

            _item = new Reminder(_tmpId, _tmpServerId, _tmpTitle, _tmpDescription, _tmpMode, _tmpStartTimestamp, _tmpEndTimestamp, _tmpSecondsOfDay, _tmpDurationSeconds, _tmpMetadata, _tmpEnabled, _tmpCreatedAt, _tmpUpdatedAt, _tmpCreateNoteWhenDone, _tmpIsDeleted, _tmpShowInTimeline, _tmpSkipSync, _tmpSyncedAt);
            _result.add(_item);
         }

         return _result;
      } finally {
         _cursor.close();
         _statement.release();
      }
   }

   /**
    * Returns at most maxItemCount reminders that have a server id, whose updated_at exceeds
    * synced_at and whose skip_sync is not 1. Trashed rows are included, since is_deleted is not
    * tested. For example, updated_at 2000 with synced_at 1500.0 is returned, synced_at 2000.0 is
    * not, and a NULL synced_at never passes the comparison.
    */
   public List<Reminder> getUnsyncedReminders(int maxItemCount) {
      RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM reminder where server_id is not null and updated_at > synced_at and skip_sync != 1 LIMIT ?", 1);
      _statement.bindLong(1, (long)maxItemCount);
      this.__db.assertNotSuspendingTransaction();
      Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);

      try {
         int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
         int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
         int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
         int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
         int _cursorIndexOfMode = CursorUtil.getColumnIndexOrThrow(_cursor, "repeat_mode");
         int _cursorIndexOfStartTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "start_timestamp");
         int _cursorIndexOfEndTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "end_timestamp");
         int _cursorIndexOfSecondsOfDay = CursorUtil.getColumnIndexOrThrow(_cursor, "alarm_time");
         int _cursorIndexOfDurationSeconds = CursorUtil.getColumnIndexOrThrow(_cursor, "duration_seconds");
         int _cursorIndexOfMetadata = CursorUtil.getColumnIndexOrThrow(_cursor, "metadata");
         int _cursorIndexOfEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "enabled");
         int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
         int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
         int _cursorIndexOfCreateNoteWhenDone = CursorUtil.getColumnIndexOrThrow(_cursor, "done_note");
         int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "is_deleted");
         int _cursorIndexOfShowInTimeline = CursorUtil.getColumnIndexOrThrow(_cursor, "show_timeline");
         int _cursorIndexOfSkipSync = CursorUtil.getColumnIndexOrThrow(_cursor, "skip_sync");
         int _cursorIndexOfSyncedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "synced_at");
         List<Reminder> _result = new ArrayList(_cursor.getCount());

         while(_cursor.moveToNext()) {
            Reminder _item;
            String _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
               _tmpId = null;
            } else {
               _tmpId = _cursor.getString(_cursorIndexOfId);
            }

            Integer _tmpServerId;
            if (_cursor.isNull(_cursorIndexOfServerId)) {
               _tmpServerId = null;
            } else {
               _tmpServerId = _cursor.getInt(_cursorIndexOfServerId);
            }

            String _tmpTitle;
            if (_cursor.isNull(_cursorIndexOfTitle)) {
               _tmpTitle = null;
            } else {
               _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            }

            String _tmpDescription;
            if (_cursor.isNull(_cursorIndexOfDescription)) {
               _tmpDescription = null;
            } else {
               _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            }

            String _tmpMode;
            if (_cursor.isNull(_cursorIndexOfMode)) {
               _tmpMode = null;
            } else {
               _tmpMode = _cursor.getString(_cursorIndexOfMode);
            }

            long _tmpStartTimestamp = _cursor.getLong(_cursorIndexOfStartTimestamp);
            Long _tmpEndTimestamp;
            if (_cursor.isNull(_cursorIndexOfEndTimestamp)) {
               _tmpEndTimestamp = null;
            } else {
               _tmpEndTimestamp = _cursor.getLong(_cursorIndexOfEndTimestamp);
            }

            int _tmpSecondsOfDay = _cursor.getInt(_cursorIndexOfSecondsOfDay);
            Integer _tmpDurationSeconds;
            if (_cursor.isNull(_cursorIndexOfDurationSeconds)) {
               _tmpDurationSeconds = null;
            } else {
               _tmpDurationSeconds = _cursor.getInt(_cursorIndexOfDurationSeconds);
            }

            String _tmpMetadata;
            if (_cursor.isNull(_cursorIndexOfMetadata)) {
               _tmpMetadata = null;
            } else {
               _tmpMetadata = _cursor.getString(_cursorIndexOfMetadata);
            }

            int _tmpEnabled = _cursor.getInt(_cursorIndexOfEnabled);
            long _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
            long _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
            int _tmpCreateNoteWhenDone = _cursor.getInt(_cursorIndexOfCreateNoteWhenDone);
            int _tmpIsDeleted = _cursor.getInt(_cursorIndexOfIsDeleted);
            int _tmpShowInTimeline = _cursor.getInt(_cursorIndexOfShowInTimeline);
            int _tmpSkipSync = _cursor.getInt(_cursorIndexOfSkipSync);
            Double _tmpSyncedAt;
            if (_cursor.isNull(_cursorIndexOfSyncedAt)) {
               _tmpSyncedAt = null;
            } else {
               _tmpSyncedAt = _cursor.getDouble(_cursorIndexOfSyncedAt);
            }

            _item = new Reminder(_tmpId, _tmpServerId, _tmpTitle, _tmpDescription, _tmpMode, _tmpStartTimestamp, _tmpEndTimestamp, _tmpSecondsOfDay, _tmpDurationSeconds, _tmpMetadata, _tmpEnabled, _tmpCreatedAt, _tmpUpdatedAt, _tmpCreateNoteWhenDone, _tmpIsDeleted, _tmpShowInTimeline, _tmpSkipSync, _tmpSyncedAt);
            _result.add(_item);
         }

         return _result;
      } finally {
         _cursor.close();
         _statement.release();
      }
   }

   /**
    * COUNT(id) skips rows whose id is NULL and always yields exactly one result row, so the
    * default of 0 below only covers an empty cursor.
    */
   public int countRepeatingReminders() {
      // Counts every reminder that is not trashed and whose repeat_mode is not 'once', the same
      // mode test as getRepeatingReminders.
      RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT COUNT(id) FROM reminder where is_deleted = 0 and repeat_mode != 'once'", 0);
      this.__db.assertNotSuspendingTransaction();
      Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);

      int _count;
      try {
         int _result = 0;
         if (_cursor.moveToFirst()) {
            _result = _cursor.getInt(0);
         }

         _count = _result;
      } finally {
         _cursor.close();
         _statement.release();
      }

      return _count;
   }

   /**
    * Counts link rows in note_reminder that have a non-null reminder_id, not distinct reminders,
    * so one reminder linked to three notes adds 3. No table is joined, so links count whether or
    * not a matching reminder row exists.
    */
   public int countTaskReminders() {
      RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT COUNT(reminder_id) FROM note_reminder", 0);
      this.__db.assertNotSuspendingTransaction();
      Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);

      int _count;
      try {
         int _result = 0;
         if (_cursor.moveToFirst()) {
            _result = _cursor.getInt(0);
         }

         _count = _result;
      } finally {
         _cursor.close();
         _statement.release();
      }

      return _count;
   }

   /**
    * Returns the ids of every reminder whose skip_sync is exactly 0, trashed rows included. A
    * skip_sync of any other value, or NULL, leaves the row out.
    */
   public List<String> getAllReminderIdsForSync() {
      RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT id from reminder where skip_sync = 0", 0);
      this.__db.assertNotSuspendingTransaction();
      Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);

      try {
         List<String> _result = new ArrayList(_cursor.getCount());

         // Index 0 is the only selected column, id. A NULL id becomes a null entry in the list.
         while(_cursor.moveToNext()) {
            String _item;
            if (_cursor.isNull(0)) {
               _item = null;
            } else {
               _item = _cursor.getString(0);
            }

            _result.add(_item);
         }

         return _result;
      } finally {
         _cursor.close();
         _statement.release();
      }
   }

   /**
    * Returns the id of every reminder row with no filter, so trashed, disabled and skip_sync rows
    * are all included.
    */
   public List<String> getAllReminderIdsToCancel() {
      RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT id FROM reminder", 0);
      this.__db.assertNotSuspendingTransaction();
      Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);

      try {
         List<String> _result = new ArrayList(_cursor.getCount());

         while(_cursor.moveToNext()) {
            String _item;
            if (_cursor.isNull(0)) {
               _item = null;
            } else {
               _item = _cursor.getString(0);
            }

            _result.add(_item);
         }

         return _result;
      } finally {
         _cursor.close();
         _statement.release();
      }
   }

   /**
    * Returns the ids of all notes linked to this reminder. A reminder with no links gives an empty
    * list, and a null id binds NULL and matches nothing.
    */
   public List<String> getNotesForReminderId(String reminderId) {
      RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT note_reminder.note_id from note_reminder WHERE note_reminder.reminder_id = ?", 1);
      if (reminderId == null) {
         _statement.bindNull(1);
      } else {
         _statement.bindString(1, reminderId);
      }

      this.__db.assertNotSuspendingTransaction();
      Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);

      try {
         List<String> _result = new ArrayList(_cursor.getCount());

         while(_cursor.moveToNext()) {
            String _item;
            if (_cursor.isNull(0)) {
               _item = null;
            } else {
               _item = _cursor.getString(0);
            }

            _result.add(_item);
         }

         return _result;
      } finally {
         _cursor.close();
         _statement.release();
      }
   }

   /**
    * Returns every link row for the given note, whether or not the linked reminder exists in
    * either reminder table, since nothing is joined.
    */
   public List<NoteReminder> getNoteRemindersForNote(String noteId) {
      RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * from note_reminder WHERE note_id = ?", 1);
      if (noteId == null) {
         _statement.bindNull(1);
      } else {
         _statement.bindString(1, noteId);
      }

      this.__db.assertNotSuspendingTransaction();
      Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);

      try {
         int _cursorIndexOfReminderId = CursorUtil.getColumnIndexOrThrow(_cursor, "reminder_id");
         int _cursorIndexOfNoteId = CursorUtil.getColumnIndexOrThrow(_cursor, "note_id");
         List<NoteReminder> _result = new ArrayList(_cursor.getCount());

         while(_cursor.moveToNext()) {
            NoteReminder _item;
            String _tmpReminderId;
            if (_cursor.isNull(_cursorIndexOfReminderId)) {
               _tmpReminderId = null;
            } else {
               _tmpReminderId = _cursor.getString(_cursorIndexOfReminderId);
            }

            String _tmpNoteId;
            if (_cursor.isNull(_cursorIndexOfNoteId)) {
               _tmpNoteId = null;
            } else {
               _tmpNoteId = _cursor.getString(_cursorIndexOfNoteId);
            }

            _item = new NoteReminder(_tmpReminderId, _tmpNoteId);
            _result.add(_item);
         }

         return _result;
      } finally {
         _cursor.close();
         _statement.release();
      }
   }

   /**
    * Returns link rows for any of the listed notes. The SQL gets one placeholder per note id, so
    * two ids give note_id in (?,?), and an empty list returns an empty result.
    */
   public List<NoteReminder> getNoteRemindersForNotes(List<String> noteIds) {
      StringBuilder _stringBuilder = StringUtil.newStringBuilder();
      _stringBuilder.append("SELECT * from note_reminder WHERE note_id in (");
      int _inputSize = noteIds.size();
      StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
      _stringBuilder.append(")");
      String _sql = _stringBuilder.toString();
      int _argCount = 0 + _inputSize;
      RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
      int _argIndex = 1;

      for(String _item : noteIds) {
         if (_item == null) {
            _statement.bindNull(_argIndex);
         } else {
            _statement.bindString(_argIndex, _item);
         }

         ++_argIndex;
      }

      this.__db.assertNotSuspendingTransaction();
      Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);

      try {
         int _cursorIndexOfReminderId = CursorUtil.getColumnIndexOrThrow(_cursor, "reminder_id");
         int _cursorIndexOfNoteId = CursorUtil.getColumnIndexOrThrow(_cursor, "note_id");
         List<NoteReminder> _result = new ArrayList(_cursor.getCount());

         while(_cursor.moveToNext()) {
            NoteReminder _item_1;
            String _tmpReminderId;
            if (_cursor.isNull(_cursorIndexOfReminderId)) {
               _tmpReminderId = null;
            } else {
               _tmpReminderId = _cursor.getString(_cursorIndexOfReminderId);
            }

            String _tmpNoteId;
            if (_cursor.isNull(_cursorIndexOfNoteId)) {
               _tmpNoteId = null;
            } else {
               _tmpNoteId = _cursor.getString(_cursorIndexOfNoteId);
            }

            _item_1 = new NoteReminder(_tmpReminderId, _tmpNoteId);
            _result.add(_item_1);
         }

         return _result;
      } finally {
         _cursor.close();
         _statement.release();
      }
   }

   /**
    * Returns non-trashed reminders linked to the tag through reminder_tag. If two reminder_tag
    * rows link the same reminder and tag, that reminder appears twice. A null tag id matches
    * nothing.
    */
   public List<Reminder> getRemindersForTagId(String tagId) {
      RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT reminder.* from reminder INNER JOIN reminder_tag ON reminder.id=reminder_tag.reminder_id WHERE reminder_tag.tag_id = ? AND reminder.is_deleted = 0", 1);
      if (tagId == null) {
         _statement.bindNull(1);
      } else {
         _statement.bindString(1, tagId);
      }

      this.__db.assertNotSuspendingTransaction();
      Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);

      try {
         int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
         int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
         int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
         int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
         int _cursorIndexOfMode = CursorUtil.getColumnIndexOrThrow(_cursor, "repeat_mode");
         int _cursorIndexOfStartTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "start_timestamp");
         int _cursorIndexOfEndTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "end_timestamp");
         int _cursorIndexOfSecondsOfDay = CursorUtil.getColumnIndexOrThrow(_cursor, "alarm_time");
         int _cursorIndexOfDurationSeconds = CursorUtil.getColumnIndexOrThrow(_cursor, "duration_seconds");
         int _cursorIndexOfMetadata = CursorUtil.getColumnIndexOrThrow(_cursor, "metadata");
         int _cursorIndexOfEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "enabled");
         int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
         int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
         int _cursorIndexOfCreateNoteWhenDone = CursorUtil.getColumnIndexOrThrow(_cursor, "done_note");
         int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "is_deleted");
         int _cursorIndexOfShowInTimeline = CursorUtil.getColumnIndexOrThrow(_cursor, "show_timeline");
         int _cursorIndexOfSkipSync = CursorUtil.getColumnIndexOrThrow(_cursor, "skip_sync");
         int _cursorIndexOfSyncedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "synced_at");
         List<Reminder> _result = new ArrayList(_cursor.getCount());

         while(_cursor.moveToNext()) {
            Reminder _item;
            String _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
               _tmpId = null;
            } else {
               _tmpId = _cursor.getString(_cursorIndexOfId);
            }

            Integer _tmpServerId;
            if (_cursor.isNull(_cursorIndexOfServerId)) {
               _tmpServerId = null;
            } else {
               _tmpServerId = _cursor.getInt(_cursorIndexOfServerId);
            }

            String _tmpTitle;
            if (_cursor.isNull(_cursorIndexOfTitle)) {
               _tmpTitle = null;
            } else {
               _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            }

            String _tmpDescription;
            if (_cursor.isNull(_cursorIndexOfDescription)) {
               _tmpDescription = null;
            } else {
               _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            }

            String _tmpMode;
            if (_cursor.isNull(_cursorIndexOfMode)) {
               _tmpMode = null;
            } else {
               _tmpMode = _cursor.getString(_cursorIndexOfMode);
            }

            long _tmpStartTimestamp = _cursor.getLong(_cursorIndexOfStartTimestamp);
            Long _tmpEndTimestamp;
            if (_cursor.isNull(_cursorIndexOfEndTimestamp)) {
               _tmpEndTimestamp = null;
            } else {
               _tmpEndTimestamp = _cursor.getLong(_cursorIndexOfEndTimestamp);
            }

            int _tmpSecondsOfDay = _cursor.getInt(_cursorIndexOfSecondsOfDay);
            Integer _tmpDurationSeconds;
            if (_cursor.isNull(_cursorIndexOfDurationSeconds)) {
               _tmpDurationSeconds = null;
            } else {
               _tmpDurationSeconds = _cursor.getInt(_cursorIndexOfDurationSeconds);
            }

            String _tmpMetadata;
            if (_cursor.isNull(_cursorIndexOfMetadata)) {
               _tmpMetadata = null;
            } else {
               _tmpMetadata = _cursor.getString(_cursorIndexOfMetadata);
            }

            int _tmpEnabled = _cursor.getInt(_cursorIndexOfEnabled);
            long _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
            long _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
            int _tmpCreateNoteWhenDone = _cursor.getInt(_cursorIndexOfCreateNoteWhenDone);
            int _tmpIsDeleted = _cursor.getInt(_cursorIndexOfIsDeleted);
            int _tmpShowInTimeline = _cursor.getInt(_cursorIndexOfShowInTimeline);
            int _tmpSkipSync = _cursor.getInt(_cursorIndexOfSkipSync);
            Double _tmpSyncedAt;
            if (_cursor.isNull(_cursorIndexOfSyncedAt)) {
               _tmpSyncedAt = null;
            } else {
               _tmpSyncedAt = _cursor.getDouble(_cursorIndexOfSyncedAt);
            }

            _item = new Reminder(_tmpId, _tmpServerId, _tmpTitle, _tmpDescription, _tmpMode, _tmpStartTimestamp, _tmpEndTimestamp, _tmpSecondsOfDay, _tmpDurationSeconds, _tmpMetadata, _tmpEnabled, _tmpCreatedAt, _tmpUpdatedAt, _tmpCreateNoteWhenDone, _tmpIsDeleted, _tmpShowInTimeline, _tmpSkipSync, _tmpSyncedAt);
            _result.add(_item);
         }

         return _result;
      } finally {
         _cursor.close();
         _statement.release();
      }
   }

   /**
    * Returns reminders whose server_id is among the given numbers, trashed ones included, in no
    * guaranteed order. Server ids with no local row are absent from the result.
    */
   public List<Reminder> getRemindersWithServerId(List<Integer> ids) {
      StringBuilder _stringBuilder = StringUtil.newStringBuilder();
      _stringBuilder.append("SELECT * from reminder where server_id in (");
      int _inputSize = ids.size();
      StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
      _stringBuilder.append(")");
      String _sql = _stringBuilder.toString();
      int _argCount = 0 + _inputSize;
      RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
      int _argIndex = 1;

      for(Integer _item : ids) {
         // Each Integer is unboxed for bindLong, so a null element throws NullPointerException
         // before the query runs.
         _statement.bindLong(_argIndex, (long)_item);

         ++_argIndex;
      }

      this.__db.assertNotSuspendingTransaction();
      Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);

      try {
         int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
         int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
         int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
         int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
         int _cursorIndexOfMode = CursorUtil.getColumnIndexOrThrow(_cursor, "repeat_mode");
         int _cursorIndexOfStartTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "start_timestamp");
         int _cursorIndexOfEndTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "end_timestamp");
         int _cursorIndexOfSecondsOfDay = CursorUtil.getColumnIndexOrThrow(_cursor, "alarm_time");
         int _cursorIndexOfDurationSeconds = CursorUtil.getColumnIndexOrThrow(_cursor, "duration_seconds");
         int _cursorIndexOfMetadata = CursorUtil.getColumnIndexOrThrow(_cursor, "metadata");
         int _cursorIndexOfEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "enabled");
         int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
         int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
         int _cursorIndexOfCreateNoteWhenDone = CursorUtil.getColumnIndexOrThrow(_cursor, "done_note");
         int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "is_deleted");
         int _cursorIndexOfShowInTimeline = CursorUtil.getColumnIndexOrThrow(_cursor, "show_timeline");
         int _cursorIndexOfSkipSync = CursorUtil.getColumnIndexOrThrow(_cursor, "skip_sync");
         int _cursorIndexOfSyncedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "synced_at");
         List<Reminder> _result = new ArrayList(_cursor.getCount());

         while(_cursor.moveToNext()) {
            Reminder _item_1;
            String _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
               _tmpId = null;
            } else {
               _tmpId = _cursor.getString(_cursorIndexOfId);
            }

            Integer _tmpServerId;
            if (_cursor.isNull(_cursorIndexOfServerId)) {
               _tmpServerId = null;
            } else {
               _tmpServerId = _cursor.getInt(_cursorIndexOfServerId);
            }

            String _tmpTitle;
            if (_cursor.isNull(_cursorIndexOfTitle)) {
               _tmpTitle = null;
            } else {
               _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            }

            String _tmpDescription;
            if (_cursor.isNull(_cursorIndexOfDescription)) {
               _tmpDescription = null;
            } else {
               _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            }

            String _tmpMode;
            if (_cursor.isNull(_cursorIndexOfMode)) {
               _tmpMode = null;
            } else {
               _tmpMode = _cursor.getString(_cursorIndexOfMode);
            }

            long _tmpStartTimestamp = _cursor.getLong(_cursorIndexOfStartTimestamp);
            Long _tmpEndTimestamp;
            if (_cursor.isNull(_cursorIndexOfEndTimestamp)) {
               _tmpEndTimestamp = null;
            } else {
               _tmpEndTimestamp = _cursor.getLong(_cursorIndexOfEndTimestamp);
            }

            int _tmpSecondsOfDay = _cursor.getInt(_cursorIndexOfSecondsOfDay);
            Integer _tmpDurationSeconds;
            if (_cursor.isNull(_cursorIndexOfDurationSeconds)) {
               _tmpDurationSeconds = null;
            } else {
               _tmpDurationSeconds = _cursor.getInt(_cursorIndexOfDurationSeconds);
            }

            String _tmpMetadata;
            if (_cursor.isNull(_cursorIndexOfMetadata)) {
               _tmpMetadata = null;
            } else {
               _tmpMetadata = _cursor.getString(_cursorIndexOfMetadata);
            }

            int _tmpEnabled = _cursor.getInt(_cursorIndexOfEnabled);
            long _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
            long _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
            int _tmpCreateNoteWhenDone = _cursor.getInt(_cursorIndexOfCreateNoteWhenDone);
            int _tmpIsDeleted = _cursor.getInt(_cursorIndexOfIsDeleted);
            int _tmpShowInTimeline = _cursor.getInt(_cursorIndexOfShowInTimeline);
            int _tmpSkipSync = _cursor.getInt(_cursorIndexOfSkipSync);
            Double _tmpSyncedAt;
            if (_cursor.isNull(_cursorIndexOfSyncedAt)) {
               _tmpSyncedAt = null;
            } else {
               _tmpSyncedAt = _cursor.getDouble(_cursorIndexOfSyncedAt);
            }

            _item_1 = new Reminder(_tmpId, _tmpServerId, _tmpTitle, _tmpDescription, _tmpMode, _tmpStartTimestamp, _tmpEndTimestamp, _tmpSecondsOfDay, _tmpDurationSeconds, _tmpMetadata, _tmpEnabled, _tmpCreatedAt, _tmpUpdatedAt, _tmpCreateNoteWhenDone, _tmpIsDeleted, _tmpShowInTimeline, _tmpSkipSync, _tmpSyncedAt);
            _result.add(_item_1);
         }

         return _result;
      } finally {
         _cursor.close();
         _statement.release();
      }
   }

   /**
    * Returns the note_reminder rows whose reminder_id matches a row in the reminder table. Links
    * that point only at single_reminder rows, or at nothing, are left out.
    */
   public List<NoteReminder> getLegacyNoteRemindersForMigration() {
      RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT note_reminder.* from note_reminder INNER JOIN reminder ON note_reminder.reminder_id=reminder.id", 0);
      this.__db.assertNotSuspendingTransaction();
      Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);

      try {
         int _cursorIndexOfReminderId = CursorUtil.getColumnIndexOrThrow(_cursor, "reminder_id");
         int _cursorIndexOfNoteId = CursorUtil.getColumnIndexOrThrow(_cursor, "note_id");
         List<NoteReminder> _result = new ArrayList(_cursor.getCount());

         while(_cursor.moveToNext()) {
            NoteReminder _item;
            String _tmpReminderId;
            if (_cursor.isNull(_cursorIndexOfReminderId)) {
               _tmpReminderId = null;
            } else {
               _tmpReminderId = _cursor.getString(_cursorIndexOfReminderId);
            }

            String _tmpNoteId;
            if (_cursor.isNull(_cursorIndexOfNoteId)) {
               _tmpNoteId = null;
            } else {
               _tmpNoteId = _cursor.getString(_cursorIndexOfNoteId);
            }

            _item = new NoteReminder(_tmpReminderId, _tmpNoteId);
            _result.add(_item);
         }

         return _result;
      } finally {
         _cursor.close();
         _statement.release();
      }
   }

   /**
    * Returns actions with created_at between from and to, both ends included, in no set order. For
    * example, from 100 and to 200 include actions at 100 and 200 and exclude those at 99 and 201.
    * If from is greater than to, the list is empty.
    */
   public List<ReminderUserAction> getReminderActions(long from, long to) {
      RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * from reminder_user_action where created_at >= ? and created_at <= ?", 2);
      _statement.bindLong(1, from);
      _statement.bindLong(2, to);
      this.__db.assertNotSuspendingTransaction();
      Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);

      try {
         int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
         int _cursorIndexOfReminderId = CursorUtil.getColumnIndexOrThrow(_cursor, "reminder_id");
         int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "action_type");
         int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
         List<ReminderUserAction> _result = new ArrayList(_cursor.getCount());

         while(_cursor.moveToNext()) {
            ReminderUserAction _item;
            int _tmpId;
            // The id is read with no null check into the int that the constructor takes.
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            String _tmpReminderId;
            if (_cursor.isNull(_cursorIndexOfReminderId)) {
               _tmpReminderId = null;
            } else {
               _tmpReminderId = _cursor.getString(_cursorIndexOfReminderId);
            }

            // action_type fills the type parameter, mirroring bind position 3 in the insert
            // adapter.
            int _tmpType = _cursor.getInt(_cursorIndexOfType);
            long _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
            _item = new ReminderUserAction(_tmpId, _tmpReminderId, _tmpType, _tmpCreatedAt);
            _result.add(_item);
         }

         return _result;
      } finally {
         _cursor.close();
         _statement.release();
      }
   }

   /**
    * Runs a caller-built query and returns the first column of the first row as an int, or 0 when
    * no rows come back. Any further rows and columns are ignored, so it fits single-value queries
    * such as counts.
    */
   public int rawQuery(SimpleSQLiteQuery query) {
      this.__db.assertNotSuspendingTransaction();
      // The query is not taken from Room's RoomSQLiteQuery pool, so unlike the other reads there
      // is nothing to release; only the cursor is closed below.
      Cursor _cursor = DBUtil.query(this.__db, query, false, null);

      int _count;
      try {
         int _result = 0;
         if (_cursor.moveToFirst()) {
            _result = _cursor.getInt(0);
         }

         _count = _result;
      } finally {
         _cursor.close();
      }

      return _count;
   }

   /**
    * Reports that this DAO needs no type converters. Every column maps directly to a String,
    * integer or double.
    */
   public static List<Class<?>> getRequiredConverters() {
      return Collections.emptyList();
   }

   /**
    * Returns non-trashed reminders whose title or description contains the query text. The pattern
    * is built in SQL as '%' || ? || '%', so "tea" becomes %tea% and matches "Green tea". SQLite's
    * LIKE ignores case for ASCII letters by default, and a % or _ inside the query acts as a
    * wildcard. A null query makes the pattern NULL and returns nothing.
    */
   @Override
   public List<Reminder> search(String query) {
      RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM reminder WHERE ((title LIKE '%' || ? || '%') OR (description LIKE '%' || ? || '%')) and is_deleted = 0", 2);
      // The same value is bound twice because the SQL has one placeholder for the title test and
      // one for the description test.
      if (query == null) {
         _statement.bindNull(1);
      } else {
         _statement.bindString(1, query);
      }

      if (query == null) {
         _statement.bindNull(2);
      } else {
         _statement.bindString(2, query);
      }

      this.__db.assertNotSuspendingTransaction();
      Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);

      try {
         int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
         int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
         int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
         int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
         int _cursorIndexOfMode = CursorUtil.getColumnIndexOrThrow(_cursor, "repeat_mode");
         int _cursorIndexOfStartTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "start_timestamp");
         int _cursorIndexOfEndTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "end_timestamp");
         int _cursorIndexOfSecondsOfDay = CursorUtil.getColumnIndexOrThrow(_cursor, "alarm_time");
         int _cursorIndexOfDurationSeconds = CursorUtil.getColumnIndexOrThrow(_cursor, "duration_seconds");
         int _cursorIndexOfMetadata = CursorUtil.getColumnIndexOrThrow(_cursor, "metadata");
         int _cursorIndexOfEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "enabled");
         int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
         int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
         int _cursorIndexOfCreateNoteWhenDone = CursorUtil.getColumnIndexOrThrow(_cursor, "done_note");
         int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "is_deleted");
         int _cursorIndexOfShowInTimeline = CursorUtil.getColumnIndexOrThrow(_cursor, "show_timeline");
         int _cursorIndexOfSkipSync = CursorUtil.getColumnIndexOrThrow(_cursor, "skip_sync");
         int _cursorIndexOfSyncedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "synced_at");
         List<Reminder> _result = new ArrayList(_cursor.getCount());

         while(_cursor.moveToNext()) {
            Reminder _item;
            String _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
               _tmpId = null;
            } else {
               _tmpId = _cursor.getString(_cursorIndexOfId);
            }

            Integer _tmpServerId;
            if (_cursor.isNull(_cursorIndexOfServerId)) {
               _tmpServerId = null;
            } else {
               _tmpServerId = _cursor.getInt(_cursorIndexOfServerId);
            }

            String _tmpTitle;
            if (_cursor.isNull(_cursorIndexOfTitle)) {
               _tmpTitle = null;
            } else {
               _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            }

            String _tmpDescription;
            if (_cursor.isNull(_cursorIndexOfDescription)) {
               _tmpDescription = null;
            } else {
               _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            }

            String _tmpMode;
            if (_cursor.isNull(_cursorIndexOfMode)) {
               _tmpMode = null;
            } else {
               _tmpMode = _cursor.getString(_cursorIndexOfMode);
            }

            long _tmpStartTimestamp = _cursor.getLong(_cursorIndexOfStartTimestamp);
            Long _tmpEndTimestamp;
            if (_cursor.isNull(_cursorIndexOfEndTimestamp)) {
               _tmpEndTimestamp = null;
            } else {
               _tmpEndTimestamp = _cursor.getLong(_cursorIndexOfEndTimestamp);
            }

            int _tmpSecondsOfDay = _cursor.getInt(_cursorIndexOfSecondsOfDay);
            Integer _tmpDurationSeconds;
            if (_cursor.isNull(_cursorIndexOfDurationSeconds)) {
               _tmpDurationSeconds = null;
            } else {
               _tmpDurationSeconds = _cursor.getInt(_cursorIndexOfDurationSeconds);
            }

            String _tmpMetadata;
            if (_cursor.isNull(_cursorIndexOfMetadata)) {
               _tmpMetadata = null;
            } else {
               _tmpMetadata = _cursor.getString(_cursorIndexOfMetadata);
            }

            int _tmpEnabled = _cursor.getInt(_cursorIndexOfEnabled);
            long _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
            long _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
            int _tmpCreateNoteWhenDone = _cursor.getInt(_cursorIndexOfCreateNoteWhenDone);
            int _tmpIsDeleted = _cursor.getInt(_cursorIndexOfIsDeleted);
            int _tmpShowInTimeline = _cursor.getInt(_cursorIndexOfShowInTimeline);
            int _tmpSkipSync = _cursor.getInt(_cursorIndexOfSkipSync);
            Double _tmpSyncedAt;
            if (_cursor.isNull(_cursorIndexOfSyncedAt)) {
               _tmpSyncedAt = null;
            } else {
               _tmpSyncedAt = _cursor.getDouble(_cursorIndexOfSyncedAt);
            }

            _item = new Reminder(_tmpId, _tmpServerId, _tmpTitle, _tmpDescription, _tmpMode, _tmpStartTimestamp, _tmpEndTimestamp, _tmpSecondsOfDay, _tmpDurationSeconds, _tmpMetadata, _tmpEnabled, _tmpCreatedAt, _tmpUpdatedAt, _tmpCreateNoteWhenDone, _tmpIsDeleted, _tmpShowInTimeline, _tmpSkipSync, _tmpSyncedAt);
            _result.add(_item);
         }

         return _result;
      } finally {
         _cursor.close();
         _statement.release();
      }
   }
}
