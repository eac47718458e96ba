/*
 * Contract for key-value settings storage with typed getters and setters, timestamp helpers, login
 * state, and a suspend runQuery whose result type follows the block passed in.
 */
package app.settings

import org.threeten.bp.LocalDateTime

interface Settings {
    val currentUserId: String?
    fun getString(key: String): String?
    fun getBoolean(key: String, d: Boolean): Boolean

    suspend fun <T> runQuery(query: suspend () -> T): T

    fun putString(key: String, value: String?)
    fun putBoolean(key: String, value: Boolean)
    fun putInt(key: String, value: Int)

    fun putText(key: String, value: String)
    fun putEncryptedString(key: String, value: String)

    fun putTimestamp(key: String, timestamp: LocalDateTime)
    fun getTimestamp(key: String): LocalDateTime

    fun isLoggedIn(): Boolean

    data class User(val id: String, val email: String)
}
