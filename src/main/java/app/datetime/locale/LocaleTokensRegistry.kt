/*
 * Resolves a Language to the LocaleTokens of its locale class by reading the config of that
 * class's shared INSTANCE.
 */
package app.datetime.locale

import app.nlp.Language

/** The tokens of each supported language. */
object LocaleTokensRegistry {

    /**
     * The when is an expression with no else branch, so adding a Language constant stops
     * compilation until it gets a branch here.
     */
    fun getTokens(language: Language): LocaleTokens = when (language) {
        Language.EN -> EnglishLocale.INSTANCE.config
        Language.DE -> GermanLocale.INSTANCE.config
        Language.KO -> KoreanDateConfig.INSTANCE.config
        Language.JA -> JapaneseLocale.INSTANCE.config
        Language.PT_BR -> PortugueseLocale.INSTANCE.config
        Language.ES -> SpanishDateConfig.INSTANCE.config
        Language.FR -> FrenchLocale.INSTANCE.config
        Language.RU -> RussianDateConfig.INSTANCE.config
        Language.UK -> UkrainianDateConfig.INSTANCE.config
        Language.ZH -> ChineseSimplifiedLocale.INSTANCE.config
    }
}
