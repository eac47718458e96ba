/*
 * Stores free-trial values as longs in a private SharedPreferences file named
 * "free_trial_register", opened through the application context.
 */
package com.obnelor.reflog.data.freetrial

import android.content.Context
import trial.FreeTrialRegister

class SharedPrefsFreeTrialRegister(context: Context): FreeTrialRegister {

    private val preferences = context.applicationContext.getSharedPreferences("free_trial_register", Context.MODE_PRIVATE)

    override fun getLong(key: String, default: Long): Long {
        return preferences.getLong(key, default)
    }

    override fun putLong(key: String, value: Long) {
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a getLong that follows sees the new value.
        preferences.edit().putLong(key, value).apply()
    }
}
