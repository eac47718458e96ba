/*
 * Gives AbstractAppLocker an EncryptedSharedPreferences file named "app_lock", encrypted under an
 * AES256-GCM MasterKey; isEnabled reports whether that setup succeeded.
 */
package com.obnelor.reflog.features.applock

import android.content.Context
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey
import com.obnelor.reflog.utils.printException

class EncryptedAppLocker(
        context: Context
) : AbstractAppLocker() {

    private var initialized = false

    init {
        val appContext = context.applicationContext
        // Any exception while creating the key or the file is logged and leaves initialized false.
        // preferences is then never assigned, and the base class's isEnabled guards return or
        // throw before any of them reads it.
        try {
            val masterKey = MasterKey.Builder(appContext).setKeyScheme(MasterKey.KeyScheme.AES256_GCM).build()
            val sharedPreferences = EncryptedSharedPreferences.create(appContext, "app_lock", masterKey, EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV, EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM)
            setPreferences(sharedPreferences)
            initialized = true
        } catch (e: Exception){
            printException(e)
        }
    }

    override fun isEnabled(): Boolean = initialized
}
