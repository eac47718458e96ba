/*
 * Lists the languages the app offers, each with a locale code, a country, a name in its own script
 * and an English name. The selector hashes each code into a sheet option id and saves the code in
 * preferences. The locale matcher compares device locales against the code and any alternative
 * codes.
 */
package app.language

/**
 * The code is the value saved under the language preference key, and its hashCode is the option id
 * in the picker. Changing a code therefore orphans saved choices. Country is filled only where the
 * code carries a region, as in pt_BR and zh_cn.
 */
enum class Language(
        val code: String,
        val country: String,
        val nativeName: String,
        val englishName: String,
        val variants: List<String> = listOf()
) {
    ENGLISH(code = "en", country = "", nativeName = "English", englishName = "English"),
    GERMAN(code = "de", country = "", nativeName = "Deutsch", englishName = "German"),
    PORTUGUESE(code = "pt", country = "", nativeName = "Português", englishName = "Portuguese"),
    PORTUGUESE_BRAZILIAN(code = "pt_BR", country = "BR", nativeName = "Português do Brasil", englishName = "Brazilian Portuguese"),
    SPANISH(code = "es", country = "", nativeName = "Español", englishName = "Spanish"),
    FRENCH(code = "fr", country = "", nativeName = "Français", englishName = "French"),
    ITALIAN(code = "it", country = "", nativeName = "Italiano", englishName = "Italian"),
    RUSSIAN(code = "ru", country = "", nativeName = "Русский", englishName = "Russian"),
    /**
     * A locale reporting either "in" or "id" as its language counts as Indonesian.
     */
    INDONESIAN(code = "in", country = "", nativeName = "Bahasa Indonesia", englishName = "Indonesian", variants = listOf("id")),
    VIETNAMESE(code = "vi", country = "", nativeName = "Tiếng Việt Nam", englishName = "Vietnamese"),
    KOREAN(code = "ko", country = "", nativeName = "조선말, 한국어", englishName = "Korean"),
    UKRAINIAN(code = "uk", country = "", nativeName = "Українська", englishName = "Ukrainian"),
    CHINESE_SIMPLIFIED(code = "zh_cn", country = "CN", nativeName = "简化字", englishName = "Simplified Chinese"),
    /**
     * A locale reporting either "he" or "iw" as its language counts as Hebrew.
     */
    HEBREW(code = "he", country = "", nativeName = "עברית", englishName = "Hebrew", variants = listOf("iw")),
    JAPANESE(code = "ja", country = "", nativeName = "日本語", englishName = "Japanese"),
    ARABIC(code = "ar", country = "", nativeName = "عربي", englishName = "Arabic"),
}
