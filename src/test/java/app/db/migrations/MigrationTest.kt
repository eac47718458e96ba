package app.db.migrations

import android.database.sqlite.SQLiteConstraintException
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class MigrationTest {

    private fun openDb(): SupportSQLiteDatabase {
        val config = SupportSQLiteOpenHelper.Configuration.builder(RuntimeEnvironment.getApplication())
            .name(null)
            .callback(object : SupportSQLiteOpenHelper.Callback(1) {
                override fun onCreate(db: SupportSQLiteDatabase) {
                    db.execSQL("CREATE TABLE `note` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `text` TEXT)")
                }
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
        db.execSQL("INSERT INTO note_tag (tag_id, note_id) VALUES (1, 1)")
        assertThrows(SQLiteConstraintException::class.java) {
            db.execSQL("INSERT INTO note_tag (tag_id, note_id) VALUES (1, 1)")
        }
        db.query("SELECT COUNT(*) FROM note_tag").use { it.moveToFirst(); assertEquals(1, it.getInt(0)) }
    }
}
