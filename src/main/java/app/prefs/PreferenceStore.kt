/*
 * Declares a key-based preference store with typed reads and writes for strings, ints, booleans
 * and ZonedDateTime values. It also answers queries about the signed-in user, and its suspending
 * fetchData runs a callback and may yield null.
 */
package app.prefs

import java.time.ZonedDateTime

interface PreferenceStore {

    data class User(val id: String, val email: String)

    fun getString(key: String): String?
    fun putString(key: String, value: String?)
    fun putInt(key: String, value: Int)
    fun getBoolean(key: String, default: Boolean): Boolean
    fun putBoolean(key: String, value: Boolean)

    fun putDateTime(key: String, value: ZonedDateTime)
    fun getDateTime(key: String): ZonedDateTime?

    fun getUserIdentifier(): String?
    fun isSignedIn(): Boolean

    fun putValue(key: String, value: String)
    fun putText(key: String, value: String)
    suspend fun <T> fetchData(callback: suspend () -> T): T?
}
