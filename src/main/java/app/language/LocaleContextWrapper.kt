/*
 * Builds a Context whose resources use either the saved language or the system locale. The locale
 * is read from settings preferences, completed with the system country when it has none, and
 * applied through a copied Configuration. The Context is either wrapped or has its resources
 * updated in place. A new Context is produced only when the target locale differs from the one the
 * Context already has.
 */
package app.language

import android.content.Context
import android.content.res.Configuration
import android.os.LocaleList
import app.ui.TextResources
import com.obnelor.reflog.core.preferences.SettingsPreferences
import com.obnelor.reflog.utils.getLocale
import com.obnelor.reflog.utils.getSystemLocale
import com.obnelor.reflog.utils.toLocale
import java.util.Locale

object LocaleContextWrapper {

    /**
     * Shared with the selector, which writes and removes this key; both must use the same name.
     */
    const val languageKey = "user_language"

    private fun localeFromPreferences(context: Context, preferences: SettingsPreferences): Context {
        val userPreference = TextResources.nullIfEmpty(preferences.getString(languageKey, ""))
        // A missing or empty preference falls back to the system locale.
        val locale = userPreference?.toLocale() ?: context.getSystemLocale()

        return wrap(context, locale, false)
    }

    private fun createLocaleContext(context: Context, locale: Locale, updateResources: Boolean): Context {
        val resources = context.resources

        val configuration = Configuration(resources.configuration)
        val localeList = LocaleList(locale)
        // Also sets the process-wide default locale list, not just this Context's configuration.
        LocaleList.setDefault(localeList)
        configuration.setLocales(localeList)

        // With updateResources false a new configuration Context is returned and the given one is
        // untouched. Otherwise the existing Resources are changed in place and the same Context
        // comes back.
        return if (!updateResources) {
            context.createConfigurationContext(configuration)
        } else {
            resources.updateConfiguration(configuration, resources.displayMetrics)
            context
        }
    }

    fun wrap(context: Context, preferredLocale: Locale, updateResources: Boolean): Context {
        val systemLocale = context.getSystemLocale()
        val currentContextLocale = context.getLocale()

        var userLocale: Locale = preferredLocale
        // A bare language falls back to the system's country
        if (userLocale.country.isEmpty()) {
            // For example "pt" on a system whose locale is en_US becomes pt_US. A saved pt_BR
            // keeps BR.
            userLocale = Locale(userLocale.language, systemLocale.country)
        }

        // Both branches reapply only when the Context's current locale differs from the target. If
        // they already match, the given Context is returned as is.
        if (userLocale == systemLocale) {
            if (currentContextLocale != systemLocale) {
                return createLocaleContext(context, userLocale, updateResources)
            }
        } else {
            if (userLocale != currentContextLocale) {
                return createLocaleContext(context, userLocale, updateResources)
            }
        }

        return context
    }

    /**
     * Reads through the shared preferences instance.
     */
    fun wrapWithSavedLocale(context: Context)
            = localeFromPreferences(context, SettingsPreferences.getInstance())

    /**
     * Builds a preferences object from the given Context instead of the shared instance.
     */
    fun wrapWithStoredLocale(context: Context)
            = localeFromPreferences(context, SettingsPreferences(context))
}
