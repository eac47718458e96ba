package app.notify

import app.autocomplete.AppLanguage
import app.experiments.Feature
import app.experiments.FeatureChecks
import app.language.Language
import app.language.LocaleMatcher
import app.ui.nullIfEmpty
import com.obnelor.reflog.core.preferences.SettingsPreferences
import com.obnelor.reflog.utils.toLocale
import java.util.Locale

/**
 * Правило «доступен ли разбор напоминаний на естественном языке для текущей локали».
 */
object NlpAvailability {

    /** Локаль — выбранный пользователем язык, иначе системная. Если она не совпадает ни с одним
     * [Language] — считаем разбор доступным. Иначе язык должен поддерживаться [AppLanguage],
     * а для китайского дополнительно нужен включённый [Feature.NLP_ZH]. */
    fun isSupported(): Boolean {
        // An empty stored value counts as no user choice, so the system locale is used.
        val tag = SettingsPreferences.getInstance().getString("user_language", "")?.nullIfEmpty()
        val primary = tag?.let { toLocale(it) } ?: Locale.getDefault()
        return when {
            // This check must stay first: a locale that matches no Language is allowed before
            // AppLanguage is consulted.
            Language.entries.none { LocaleMatcher.supportsLocale(it, primary) } -> true
            !AppLanguage.isSupported(primary) -> false
            else -> when (AppLanguage.fromLocale(primary)) {
                AppLanguage.ZH -> FeatureChecks.isFeatureEnabled(Feature.NLP_ZH)
                // There is no else branch, so a new AppLanguage value will not compile until it is
                // listed here.
                AppLanguage.EN, AppLanguage.DE, AppLanguage.KO, AppLanguage.JA, AppLanguage.PT_BR,
                AppLanguage.ES, AppLanguage.FR, AppLanguage.RU, AppLanguage.UK -> true
            }
        }
    }
}
