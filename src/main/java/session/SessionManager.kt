/*
 * Keeps the signed-in user's id and email, tokens with their save times and expiries, a device id
 * and some flags in one SharedPreferences store. It prefers an encrypted store and falls back for
 * good to a plain one when setting up encryption throws. Tokens are saved through putValue, which
 * also stamps a time under "<key>_created_at", while putInt writes expiries under "<key>_expiry".
 * A user counts as logged in only when id, email and access token are all present. logout clears
 * these and keeps the device id, and fetchData runs its callback only while logged in.
 */
package session

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey
import app.logging.AnalyticsEvent
import app.logging.Event
import app.prefs.PreferenceStore
import analytics.UserPropertyReporter
import analytics.logEvent
import com.obnelor.reflog.ReflogApp
import com.obnelor.reflog.utils.printException
import com.obnelor.reflog.utils.zeroAsNull
import dates.EpochDates
import app.ui.nullIfEmpty
import java.time.ZonedDateTime
import java.util.UUID

/**
 * Instances come only from getInstance(), which creates one shared store using the application context.
 */
class SessionManager private constructor(context: Context): PreferenceStore {
    /**
     * This is always the plain "user" file. Besides serving as the fallback store, it holds the
     * "plain_fallback" flag, which must live outside the store it selects.
     */
    private val plainPrefs: SharedPreferences = context.getSharedPreferences("user", Context.MODE_PRIVATE)
    private val prefs: SharedPreferences

    init {
        val appContext = context.applicationContext
        // Once the flag is set, the encrypted store is not tried again on later constructions.
        prefs = if (plainPrefs.getBoolean("plain_fallback", false)) {
            plainPrefs
        } else {
            try {
                val masterKey = MasterKey.Builder(appContext)
                        .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
                        .build()

                EncryptedSharedPreferences.create(
                        appContext,
                        "user_secure",
                        masterKey,
                        EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                        EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
                )
            } catch (e: Exception) {
                // the encrypted store could not be created, so the plain store is used from now on
                printException(e)
                // apply writes the flag in the background, which is enough because the flag is
                // read only on the next construction.
                plainPrefs.edit().putBoolean("plain_fallback", true).apply()
                Event("fallback_plain_user_store").logEvent()
                plainPrefs
            }
        }
    }

    /**
     * Makes two separate commits: first the value, then its save time in epoch seconds.
     */
    override fun putValue(tokenType: String, token: String) {
        prefs.edit().putString(tokenType, token).commit()
        putDateTime(tokenType, ZonedDateTime.now())
    }

    /**
     * The expiry is saved under "access_token_expiry" only when it is non-null and reads as a
     * number.
     */
    override fun putString(token: String, expiry: String?) {
        putValue(TOKEN_ACCESS, token)
        if (expiry != null) {
            // toInt keeps only the low 32 bits, so a number outside Int range changes. A
            // non-numeric expiry is ignored, and any earlier expiry stays.
            expiry.toLongOrNull()?.let { number ->
                putInt(TOKEN_ACCESS, number.toInt())
            }
        }
    }

    override fun getBoolean(key: String, defaultValue: Boolean): Boolean {
        return prefs.getBoolean(key, defaultValue)
    }

    override fun putBoolean(key: String, value: Boolean) {
        prefs.edit().putBoolean(key, value).apply()
    }

    /**
     * An empty stored id counts as absent. The id is created once and committed, and logout never
     * removes it.
     */
    fun deviceId(): String {
        var id = prefs.getString("device_id", null)?.nullIfEmpty()
        if (id != null) {
            return id
        }

        id = UUID.randomUUID().toString()
        // commit writes synchronously, so the new id is stored before it is returned.
        prefs.edit().putString("device_id", id).commit()
        return id
    }

    override suspend fun <T> fetchData(callback: suspend () -> T): T? {
        return if (isLoggedIn()) {
            callback.invoke()
        } else {
            null
        }
    }

    override fun getUserIdentifier(): String = deviceId()

    override fun isSignedIn(): Boolean = isLoggedIn()

    fun isLoggedIn(): Boolean {
        // Needs a non-empty user id, email and access token; the refresh token is not consulted.
        return getUser() != null && getString(TOKEN_ACCESS) != null
    }

    fun getUser(): PreferenceStore.User? {
        val id = prefs.getString("user_id", null)?.nullIfEmpty() ?: return null
        val email = prefs.getString("email", null)?.nullIfEmpty() ?: return null
        return PreferenceStore.User(id, email)
    }

    override fun getString(key: String): String? {
        return prefs.getString(key, null)?.nullIfEmpty()
    }

    override fun getDateTime(key: String): ZonedDateTime? {
        // A missing key reads as 0L, which goes through zeroAsNull before it is converted from
        // epoch seconds.
        return prefs.getLong("${key}_created_at", 0L).zeroAsNull()?.let { time -> EpochDates.fromEpochSecond(time) }
    }

    override fun putDateTime(key: String, timestamp: ZonedDateTime) {
        prefs.edit().putLong("${key}_created_at", timestamp.toEpochSecond()).commit()
    }

    override fun putInt(key: String, value:  Int) {
        // The "_expiry" suffix is what logout removes for both tokens.
        prefs.edit().putInt("${key}_expiry", value).commit()
    }

    override fun putText(id: String, email: String) {
        UserPropertyReporter.setIntProperty(AnalyticsEvent.SIGNED_IN.key, 1)
        // The forced-logout message flag is cleared in the same commit as the new id and email.
        prefs.edit(commit = true) {
            putBoolean("should_show_forced_logged_out_message", false)
            putString("user_id", id)
            putString("email", email)
        }
    }

    /**
     * forceLogOut only sets the message flag. device_id, plain_fallback and any other keys stay in
     * place.
     */
    fun logout(forceLogOut: Boolean) {
        UserPropertyReporter.setIntProperty(AnalyticsEvent.SIGNED_IN.key, 0)
        UserPropertyReporter.setIntProperty(AnalyticsEvent.WEB_USER.key, 0)

        prefs.edit(commit = true) {
            if (forceLogOut) {
                putBoolean("should_show_forced_logged_out_message", true)
            }
            remove("user_id")
            remove("email")

            // For each token, the value, its expiry and its save time are removed, matching the
            // keys written by putValue, putInt and putDateTime.
            val tokens = listOf(TOKEN_ACCESS, TOKEN_REFRESH)
            tokens.forEach {
                remove(it)
                remove("${it}_expiry")
                remove("${it}_created_at")
            }
        }
    }

    companion object {
        private const val TOKEN_ACCESS = "access_token"
        private const val TOKEN_REFRESH = "refresh_token"

        private var _instance: SessionManager? = null

        /**
         * Synchronized, so concurrent first calls still create a single instance.
         */
        @Synchronized
        fun getInstance(): SessionManager {
            if(_instance == null) {
                _instance = SessionManager(ReflogApp.getInstance())
            }

            return _instance!!
        }
    }
}
