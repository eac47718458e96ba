/*
 * Backs ReviewPreferences with a private SharedPreferences file named app_review, opened from the
 * application context so that no activity is held. Int and long reads return null for absent keys
 * instead of a default, which lets ReviewPrompter tell a value that was never stored from zero.
 * Writes use apply, so they reach the disk asynchronously but are visible to reads at once.
 */
package com.obnelor.reflog.features.user.review

import android.content.Context
import android.content.SharedPreferences

class ReviewPreferences2(context: Context) : ReviewPreferences {
    private val preferences: SharedPreferences =
        context.applicationContext.getSharedPreferences("app_review", Context.MODE_PRIVATE)

    override fun getInt(key: String): Int? {
        if (!preferences.contains(key)) {
            return null
        }
        return preferences.getInt(key, 0)
    }

    override fun getLong(key: String): Long? {
        if (!preferences.contains(key)) {
            return null
        }
        return preferences.getLong(key, 0L)
    }

    override fun getString(key: String): String? {
        return preferences.getString(key, null)
    }

    override fun putInt(key: String, value: Int) {
        preferences.edit().putInt(key, value).apply()
    }

    override fun putLong(key: String, value: Long) {
        preferences.edit().putLong(key, value).apply()
    }

    override fun putString(key: String, value: String) {
        preferences.edit().putString(key, value).apply()
    }

    override fun removeKeys(keys: List<String>) {
        // All removals go into one editor and are committed with a single apply.
        preferences.edit().apply {
            keys.forEach { remove(it) }
        }.apply()
    }
}
