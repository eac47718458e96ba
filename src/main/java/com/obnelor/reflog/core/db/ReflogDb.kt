/*
 * Defines the Room database for the app, with one abstract accessor per data area that Room
 * implements, and a companion that builds a single shared instance on first request with every
 * migration from migrations() registered.
 */
package com.obnelor.reflog.core.db

import android.content.Context

import androidx.room.Room
import androidx.room.RoomDatabase

import com.obnelor.reflog.core.db.dao.BoardDao
import com.obnelor.reflog.core.db.dao.BookmarkDao
import com.obnelor.reflog.core.db.dao.CalendarDao
import com.obnelor.reflog.core.db.dao.ChecklistDao
import com.obnelor.reflog.core.db.dao.CountDao
import com.obnelor.reflog.core.db.dao.LogoutHelperDao
import com.obnelor.reflog.core.db.dao.NoteDao
import com.obnelor.reflog.core.db.dao.ReminderDao
import com.obnelor.reflog.core.db.dao.RepeatingTaskDao
import com.obnelor.reflog.core.db.dao.SingleReminderDao
import com.obnelor.reflog.core.db.dao.SyncItemDao
import com.obnelor.reflog.core.db.dao.TagDao

abstract class ReflogDb: RoomDatabase() {
    abstract fun logoutHelperDao(): LogoutHelperDao
    abstract fun countDao(): CountDao

    abstract fun syncItemDao(): SyncItemDao

    abstract fun tagDao(): TagDao
    abstract fun noteDao(): NoteDao
    abstract fun reminderDao(): ReminderDao
    abstract fun singleReminderDao(): SingleReminderDao
    abstract fun checkListDao(): ChecklistDao
    abstract fun calendarDao(): CalendarDao
    abstract fun boardDao(): BoardDao

    abstract fun repeatingTaskDao(): RepeatingTaskDao

    abstract fun bookmarkDao(): BookmarkDao

    companion object {
        /**
         * Cached instance shared by every caller; nothing in this class ever resets it, so the
         * first build is reused for as long as the process runs.
         */
        private var _instance: ReflogDb? = null

        /**
         * Synchronized on the companion so concurrent first calls cannot build two databases; the
         * application context is passed so no shorter-lived context is retained by the database.
         */
        @Synchronized
        fun getInstance(context: Context): ReflogDb {
            if (_instance == null) {
                _instance = Room.databaseBuilder(context.applicationContext, ReflogDb::class.java, "reflog-app")
                    .addMigrations(*migrations())
                    .build()
            }

            return _instance!!
        }
    }
}
