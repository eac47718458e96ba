/*
 * Resolves the date-parsing tokens for an app language from one fixed table, filled once when the
 * object is first used from each language's locale singleton.
 */
package app.dateparse.locales

import app.autocomplete.AppLanguage

/**
 * Registry of locale-specific parsing tokens.
 * Maps AppLanguage to the corresponding LocaleTokens.
 */
object LocaleTokensRegistry {

    private val localeTokens: Map<AppLanguage, LocaleTokens> = mapOf(
        AppLanguage.EN to EnglishLocaleData.INSTANCE.rules,
        AppLanguage.DE to GermanLocaleData.INSTANCE.rules,
        AppLanguage.KO to KoreanLocale.INSTANCE.config,
        AppLanguage.JA to JapaneseLocaleData.INSTANCE.rules,
        AppLanguage.PT_BR to PortugueseLocaleData.INSTANCE.rules,
        AppLanguage.ES to SpanishLocale.INSTANCE.config,
        AppLanguage.FR to FrenchLocaleData.INSTANCE.rules,
        AppLanguage.RU to RussianLocale.INSTANCE.config,
        AppLanguage.UK to UkrainianLocale.INSTANCE.config,
        AppLanguage.ZH to ChineseLocaleData.INSTANCE.rules,
    )

    fun forLocale(locale: AppLanguage): LocaleTokens {
        // Languages absent from the table get the English tokens; the !! relies on EN staying a
        // key.
        return localeTokens[locale] ?: localeTokens[AppLanguage.EN]!!
    }

    /**
     * Keys come back in the table's declaration order.
     */
    fun supportedLocales(): List<AppLanguage> = localeTokens.keys.toList()
}
