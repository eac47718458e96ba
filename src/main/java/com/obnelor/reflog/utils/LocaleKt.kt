/*
 * Gets locales in three ways: the context's first configured locale with the JVM default as
 * fallback, the system's first locale, and a Locale parsed from an underscore-separated string.
 */
package com.obnelor.reflog.utils

import android.content.Context
import android.content.res.Resources
import androidx.core.os.ConfigurationCompat
import java.util.Locale

fun Context.getLocale(): Locale {
    val locales = this.resources.configuration.locales
    if (!locales.isEmpty) {
        return locales[0]
    }

    return Locale.getDefault()
}

fun Context.getSystemLocale(): Locale {
    return ConfigurationCompat.getLocales(Resources.getSystem().configuration)[0]!!
}

/**
 * "en_US" gives language en and country US; a string without "_" gets an empty country.
 */
fun String.toLocale(): Locale {
    val list = this.split("_")
    return Locale(list[0], list.getOrNull(1) ?: "")
}
