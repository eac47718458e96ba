/*
 * Maps a Locale to one of the supported app languages by its language code, falling back to
 * English; Chinese counts only when the locale is judged to be Simplified Chinese.
 */
package app.autocomplete

import java.util.Locale

/**
 * Each code is compared with Locale.language only, so any Portuguese locale, such as pt-PT, maps
 * to PT_BR.
 */
enum class AppLanguage( val code: String) {
    EN( "en"),
    DE( "de"),
    KO( "ko"),
    JA( "ja"),
    PT_BR( "pt"),
    ES( "es"),
    FR( "fr"),
    RU( "ru"),
    UK( "uk"),
    ZH( "zh");

    companion object {
        fun fromLocale( locale: Locale): AppLanguage {
            if( locale.language == "zh") {
                // Handle Chinese specially - only support Simplified Chinese
                return if( isSimplifiedChinese( locale)) ZH else EN
            }
            return AppLanguage.entries.find { it.code == locale.language } ?: EN
        }

        fun isSupported( locale: Locale): Boolean {
            if( locale.language == "zh") {
                // Only support Simplified Chinese
                return isSimplifiedChinese( locale)
            }
            return AppLanguage.entries.any { it.code == locale.language }
        }

        private fun isSimplifiedChinese( locale: Locale): Boolean {
            // The script takes precedence over the country, so zh-Hant-CN is not Simplified, while
            // zh-SG with no script is.
            return if( locale.script.isNotEmpty()) {
                locale.script == "Hans"
            } else {
                // If no script specified, check for common Simplified Chinese country codes
                locale.country in listOf("CN", "SG")
            }
        }
    }
}
