package app.db.migrations

import androidx.sqlite.db.SupportSQLiteDatabase

object MigrationHelper {
    /** Executes the given queries in order */
    fun execute(db: SupportSQLiteDatabase, vararg queries: String) {
        // trimIndent lets callers indent multi-line raw strings. A statement that fails throws,
        // and the later ones do not run.
        queries.forEach { q ->
            db.execSQL(q.trimIndent())
        }
    }

    /** The name the schema's open callback calls execute by. */
    @JvmStatic
    fun execAll(db: SupportSQLiteDatabase, vararg queries: String) = execute(db, *queries)
}

/** Executes the given queries in order on this database, as [MigrationHelper.execute] does. */
fun SupportSQLiteDatabase.execAll(vararg queries: String) = MigrationHelper.execute(this, *queries)
