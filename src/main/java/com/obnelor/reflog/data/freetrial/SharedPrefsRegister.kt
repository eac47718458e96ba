/*
 * Stores free-trial long values in a private SharedPreferences file named "free_trial_register",
 * reading with the caller's default and writing with apply, which does not wait for the disk
 * write.
 */
package com.obnelor.reflog.data.freetrial

import android.content.Context
import trial.FreeTrialRegister

class SharedPrefsRegister(context: Context): FreeTrialRegister {

    private val preferences = context.applicationContext.getSharedPreferences("free_trial_register", Context.MODE_PRIVATE)

    override fun getLong(key: String, defaultValue: Long): Long {
        return preferences.getLong(key, defaultValue)
    }

    override fun putLong(key: String, value: Long) {
        preferences.edit().putLong(key, value).apply()
    }
}
