/*
 * Resolves locales: locale takes the first entry of this context's configuration, falling back to
 * the JVM default when empty; systemLocale reads the device-wide configuration.
 */
package com.obnelor.reflog.utils

import android.content.Context
import android.content.res.Resources

import java.util.Locale

val Context.locale: Locale
    get() {
        val configuration = resources.configuration

        val locales = configuration.locales

        return if (!locales.isEmpty) {
            locales[0]
        } else {
            Locale.getDefault()
        }
    }

val Context.systemLocale: Locale
    get() = androidx.core.os.ConfigurationCompat.getLocales(
        Resources.getSystem().configuration
    )[0]!!
