/*
 * Decides whether natural-language parsing runs for the user's language. It uses the saved
 * language tag, or the device locale when that tag is blank. Locales outside the app languages
 * pass, app languages the parser lacks fail, and the rest depend on an optional per-language
 * feature flag.
 */
package app.reminders

import app.nlp.Language
import com.obnelor.reflog.core.preferences.SettingsPreferences
import com.obnelor.reflog.utils.toLocale
import experiments.FeatureFlag
import experiments.isEnabled
import locale.AppLanguage
import locale.matchesLocale
import text.nullIfBlank
import java.util.Locale

object NlpLanguageGate {
    fun shouldUseNlp(): Boolean {
        val savedTag = SettingsPreferences.getInstance()
            .getStringPref("user_language", "")
            .nullIfBlank()
        val locale = savedTag?.toLocale() ?: Locale.getDefault()

        // Locales outside the app languages are not gated
        val matchesAppLanguage = AppLanguage.entries.any {
            it.matchesLocale(locale)
        }
        if (!matchesAppLanguage) return true

        if (!Language.isSupported(locale)) return false

        // A null flag means the language is always on; only ZH is tied to a flag.
        val engine = nlpEngineFor(Language.fromLocale(locale)) ?: return true
        return engine.isEnabled()
    }

    private fun nlpEngineFor(language: Language): FeatureFlag? {
        return when (language) {
            Language.EN, Language.DE, Language.KO, Language.JA,
            Language.PT_BR, Language.ES, Language.FR, Language.RU,
            Language.UK -> null
            Language.ZH -> FeatureFlag.NLP_ZH
        }
    }
}
