package app.nlp

import java.util.Locale

enum class Language(val code: String) {
    EN("en"),        // English (default)
    DE("de"),        // German
    KO("ko"),        // Korean
    JA("ja"),        // Japanese
    /**
     * The code is "pt", so any Portuguese locale maps here, including pt-PT, because only the
     * language subtag is compared.
     */
    PT_BR("pt"),     // Portuguese (Brazil)
    ES("es"),        // Spanish
    FR("fr"),        // French
    RU("ru"),        // Russian
    UK("uk"),        // Ukrainian
    ZH("zh");        // Chinese (Simplified)

    
    companion object {
        /**
         * Detects and returns the appropriate language enum from a Locale
         */
        fun fromLocale(locale: java.util.Locale): Language {
            // Region and script are ignored except for Chinese, and unknown codes fall back to EN.
            val languageCode = locale.language
            
            // Special case for Chinese - need to check script
            if (languageCode == "zh") {
                if (isSimplifiedChinese(locale)) {
                    return ZH
                } else {
                    // Traditional Chinese, using English format as fallback
                    return EN
                }
            }
            
            // For all other languages, simply match by code
            return entries.find { it.code == languageCode } ?: EN
        }
        
        /**
         * Checks if the given locale is Simplified Chinese
         */
        private fun isSimplifiedChinese(locale: java.util.Locale): Boolean {
            // Primary check for Simplified Chinese is when the script is "Hans"
            if (!locale.script.isEmpty()) {
                // An explicit script decides alone, so zh-Hant-CN is not Simplified even though CN
                // is listed below.
                return locale.script == "Hans"
            }
            
            // Simplified Chinese locales typically come from these regions
            val simplifiedChineseRegions = setOf("CN", "SG")
            // Without a script, only CN and SG count, so bare "zh" or zh-TW gives false.
            return simplifiedChineseRegions.contains(locale.country)
        }
        
        /**
         * Checks if the language is a supported one for NLP parsing
         */
        fun isSupported(locale: java.util.Locale): Boolean {
            // Special case for Chinese
            if (locale.language == "zh") {
                // Traditional Chinese is unsupported here, while fromLocale still returns EN for
                // it.
                return isSimplifiedChinese(locale)
            }
            
            // For all other languages, check against our enum values
            return entries.any { it.code == locale.language }
        }
    }
}
