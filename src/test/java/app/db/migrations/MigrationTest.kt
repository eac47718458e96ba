/*
 * Runs the database migrations on Robolectric SQLite. One test applies Migration1To2 to a bare
 * in-memory table. Another builds a version-1 file, migrates it to 23 with the project's list,
 * writes a note, then lets ReflogDb open it, which runs the remaining steps to 34 and validates
 * every table. A last test checks that a fresh Room database passes the same validation. Before
 * each test the ReflogDb singleton is cleared so no open instance is reused.
 */
package app.db.migrations

import android.database.sqlite.SQLiteConstraintException
import androidx.room.Room
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory
import app.db.schema.SchemaOpenCallback
import com.obnelor.reflog.core.db.ReflogDb
import com.obnelor.reflog.core.db.offMain
import com.obnelor.reflog.core.db.ReflogDb_Impl
import com.obnelor.reflog.core.db.migrations
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.RuntimeEnvironment
import java.time.Instant
import java.time.ZoneId

@RunWith(RobolectricTestRunner::class)
// A plain Application: ReflogApp's start would open the database / create the channels first.
@Config(application = android.app.Application::class)
class MigrationTest {

    /** Another test's app may have left the database singleton open on its own files. */
    @org.junit.Before
    fun forgetOpenDatabase() {
        // Clears the static field by reflection, so the next getInstance builds a new database on
        // this test's file.
        ReflogDb::class.java.getDeclaredField("_instance").apply { isAccessible = true }.set(null, null)
    }

    /**
     * A null name gives an in-memory database at version 1, holding only the bare note table that
     * Migration1To2 starts from.
     */
    private fun openDb(): SupportSQLiteDatabase {
        val config = SupportSQLiteOpenHelper.Configuration.builder(RuntimeEnvironment.getApplication())
            .name(null)
            .callback(object : SupportSQLiteOpenHelper.Callback(1) {
                override fun onCreate(db: SupportSQLiteDatabase) {
                    db.execSQL("CREATE TABLE `note` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `text` TEXT)")
                }
                // The database is only ever created at version 1, so this method is never needed.
                override fun onUpgrade(db: SupportSQLiteDatabase, oldVersion: Int, newVersion: Int) = Unit
            })
            .build()
        return FrameworkSQLiteOpenHelperFactory().create(config).writableDatabase
    }

    @Test
    fun migration1To2_attachesATagToANoteOnlyOnce() {
        val db = openDb()
        Migration1To2().migrate(db)
        db.execSQL("INSERT INTO note (text) VALUES ('a')")
        db.execSQL("INSERT INTO tag (name, description, created_at, updated_at) VALUES ('work', '', 0, 0)")
        // Tag 1 and note 1 are the first AUTOINCREMENT ids in the empty tables.
        db.execSQL("INSERT INTO note_tag (tag_id, note_id) VALUES (1, 1)")
        assertThrows(SQLiteConstraintException::class.java) {
            db.execSQL("INSERT INTO note_tag (tag_id, note_id) VALUES (1, 1)")
        }
        // The rejected duplicate leaves exactly one link.
        db.query("SELECT COUNT(*) FROM note_tag").use { it.moveToFirst(); assertEquals(1, it.getInt(0)) }
    }

    /** Opens the named file at [version]; [upgrade] runs when the file is older. */
    private fun openFile(version: Int, upgrade: (SupportSQLiteDatabase, Int) -> Unit): SupportSQLiteOpenHelper {
        // The same file name is used later by ReflogDb.getInstance, which is how it finds the note
        // written at version 23.
        val config = SupportSQLiteOpenHelper.Configuration.builder(RuntimeEnvironment.getApplication())
            .name("reflog-app")
            .callback(object : SupportSQLiteOpenHelper.Callback(version) {
                // The oldest note table the migrations imply: INTEGER ids (1To2, 5To6, 6To7), the
                // columns 10To11 gives its successor, and a timestamp that 23To24 splits up.
                override fun onCreate(db: SupportSQLiteDatabase) {
                    db.execSQL("CREATE TABLE `note` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `title` TEXT NOT NULL, `description` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, `created_at` INTEGER NOT NULL, `updated_at` INTEGER NOT NULL)")
                }
                // Passes the file's old version, so one migration list can run from wherever the
                // file stands.
                override fun onUpgrade(db: SupportSQLiteDatabase, oldVersion: Int, newVersion: Int) = upgrade(db, oldVersion)
            })
            .build()
        // Returned unopened; the file is created or upgraded only when writableDatabase is first
        // read.
        return FrameworkSQLiteOpenHelperFactory().create(config)
    }

    @Test
    fun migrationsFromVersion1MeetTheSchemaRoomExpects_andKeepANoteAcross23To24() {
        // 3 × 86,400 + 5,400 = 264,600 seconds, which is three days plus an hour and a half after
        // the epoch.
        val timestamp = 3 * 86_400L + 5_400
        // Creates the file at version 1 through onCreate and closes it.
        openFile(1) { _, _ -> }.apply { writableDatabase; close() }
        // Steps 1..22 through the project's own migrations, then a completed task as version 23
        // stores it.
        openFile(23) { db, _ -> migrations().take(22).forEach { it.migrate(db) } }.apply {
            // The row follows the version-23 column layout, with a text id.
            writableDatabase.execSQL(
                "INSERT INTO note (id, title, description, timestamp, created_at, updated_at, note_type, task_status, auto_generated) VALUES ('n1', 'Pay rent', '', $timestamp, 100, 200, 1, 1, 0)"
            )
            // Closes the file so that Room's open is the next to touch it.
            close()
        }

        // The value of the block becomes note.
        val note = offMain {
            // The app's own open: Room runs 23..34, then checks every table against ReflogDb_Impl.
            val db = ReflogDb.getInstance(RuntimeEnvironment.getApplication())
            // expectedFoundMsg is shown when validation fails.
            val result = SchemaOpenCallback(db as ReflogDb_Impl).onValidateSchema(db.openHelper.writableDatabase)
            assertTrue(result.expectedFoundMsg, result.isValid)
            assertEquals(34, db.openHelper.writableDatabase.version)
            db.noteDao().load("n1")
        }

        // The split is expected in the system zone, so the test works out the values the same way.
        // In UTC they would be epoch day 3 and second of day 5,400.
        val at = Instant.ofEpochSecond(timestamp).atZone(ZoneId.systemDefault())
        assertEquals(at.toLocalDate().toEpochDay(), note.startDate)
        assertEquals(at.toLocalTime().toSecondOfDay(), note.startTime)
        // The original timestamp is kept next to the split values.
        assertEquals(timestamp, note.timestamp)
        // A done task takes its completion time from updated_at.
        assertEquals(200L, note.completedAt)
        assertNull(note.serverId)
    }

    @Test
    fun freshDatabaseMeetsTheSameSchemaCheck() {
        val result = offMain {
            // Room builds the current schema directly here, with no migrations, and closes it
            // after validation.
            val db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), ReflogDb::class.java).build()
            SchemaOpenCallback(db as ReflogDb_Impl).onValidateSchema(db.openHelper.writableDatabase).also { db.close() }
        }
        assertTrue(result.expectedFoundMsg, result.isValid)
    }
}
