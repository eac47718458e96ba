package app.dateparse.locales

import app.autocomplete.AppLanguage

/**
 * Registry of locale-specific parsing tokens.
 * Maps AppLanguage to the corresponding LocaleTokens.
 */
object LocaleTokensRegistry {

    private val localeTokens: Map<AppLanguage, LocaleTokens> = mapOf(
        AppLanguage.EN to EnglishLocaleData.rules,
        AppLanguage.DE to GermanLocaleData.rules,
        AppLanguage.KO to KoreanLocale.config,
        AppLanguage.JA to JapaneseLocaleData.rules,
        AppLanguage.PT_BR to PortugueseLocaleData.rules,
        AppLanguage.ES to SpanishLocale.config,
        AppLanguage.FR to FrenchLocaleData.rules,
        AppLanguage.RU to RussianLocale.config,
        AppLanguage.UK to UkrainianLocale.config,
        AppLanguage.ZH to ChineseLocaleData.rules,
    )

    fun forLocale(locale: AppLanguage): LocaleTokens {
        // Languages without an entry fall back to English; the !! throws only if English itself is
        // missing from the map.
        return localeTokens[locale] ?: localeTokens[AppLanguage.EN]!!
    }

    /**
     * The order follows the mapOf declaration above, since mapOf keeps insertion order.
     */
    fun supportedLocales(): List<AppLanguage> = localeTokens.keys.toList()
}
