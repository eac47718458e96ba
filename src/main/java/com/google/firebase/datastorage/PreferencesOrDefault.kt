/*
 * Extension that reads a preference and substitutes a default when absent.
 */
package com.google.firebase.datastorage

import androidx.datastore.preferences.core.Preferences

fun <T> Preferences.getOrDefault(
    key: Preferences.Key<T>,
    defaultValue: T
): T =
    get(key) ?: defaultValue
