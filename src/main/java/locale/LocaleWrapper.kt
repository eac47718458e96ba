/*
 * Applies the language saved under "user_language" to a Context, falling back to the system locale
 * when none is saved. Both public wrap methods read the preference and then call wrapContext.
 * wrapContext completes the locale with the system country and applies it only when it differs
 * from the context's current locale. applyLocale also replaces the process-wide default
 * LocaleList. It then either changes the context's resources in place or returns a new
 * configuration context.
 */
package locale

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.os.LocaleList
import com.obnelor.reflog.core.preferences.SettingsPreferences
import com.obnelor.reflog.utils.getLocale
import com.obnelor.reflog.utils.getSystemLocale
import com.obnelor.reflog.utils.toLocale
import common.takeIfNotEmpty
import java.util.Locale

object LocaleWrapper {
    fun wrapWithStoredLocale(context: Context): Context {
        val spHelper = SettingsPreferences.getInstance()
        return resolveStoredLocale(context, spHelper)
    }

    /**
     * Unlike wrapWithStoredLocale, this builds its own SettingsPreferences from the given context
     * instead of taking the shared instance.
     */
    fun wrapWithPreferences(context: Context): Context {
        val spHelper = SettingsPreferences(context)
        return resolveStoredLocale(context, spHelper)
    }

    private fun resolveStoredLocale(context: Context, spHelper: SettingsPreferences): Context {
        val storedLocale = spHelper.getStringPref("user_language", "")
            .takeIfNotEmpty()
            ?.toLocale()
            ?: context.getSystemLocale()

        return wrapContext(context, storedLocale, updateInPlace = false)
    }

    fun wrapContext(context: Context, locale: Locale, updateInPlace: Boolean): Context {
        val systemLocale = context.getSystemLocale()
        val currentLocale = context.getLocale()

        // A locale without a country borrows the system's country. For example, stored "de" on an
        // en_US system becomes de_US, so the comparisons below see a full language plus country
        // pair.
        val newLocaleWithCountry = if (locale.country.isNullOrEmpty()) {
            Locale(locale.language, systemLocale.country)
        } else {
            locale
        }

        // When the target equals the system locale, the context is changed only if its current
        // locale differs, otherwise it is returned untouched.
        return if (newLocaleWithCountry == systemLocale) {
            if (currentLocale != systemLocale) {
                applyLocale(context, systemLocale, updateInPlace)
            } else {
                context
            }
        } else if (newLocaleWithCountry != currentLocale) {
            applyLocale(context, newLocaleWithCountry, updateInPlace)
        } else {
            context
        }
    }

    private fun applyLocale(context: Context, locale: Locale, updateInPlace: Boolean): Context {
        val resources = context.resources
        val configuration = Configuration(resources.configuration)
        val localeList = LocaleList(locale)
        // This sets the default for the whole process, not just the returned context, so later
        // locale-dependent formatting uses the new language as well.
        LocaleList.setDefault(localeList)
        configuration.setLocales(localeList)

        // In-place mode changes the existing context's resources and returns that same context.
        // Otherwise the original context is left alone and the caller must use the returned
        // context.
        return if (updateInPlace) {
            @Suppress("DEPRECATION")
            resources.updateConfiguration(configuration, resources.displayMetrics)
            context
        } else {
            context.createConfigurationContext(configuration)
        }
    }

    /**
     * Holds the same key string that is written by LanguageSelector and read by
     * resolveStoredLocale as a literal.
     */
    const val PREF_KEY_LANGUAGE = "user_language"
}
