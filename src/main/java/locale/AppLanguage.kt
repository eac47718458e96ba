/*
 * Lists the languages the app offers: a code that is stored in settings and turned into a Locale,
 * a region, a native and an English display name, and optional alias codes. LanguageSelector sorts
 * and identifies entries by code, and matchesLocale also accepts the aliases.
 */
package locale

enum class AppLanguage(
    val code: String,
    val region: String,
    val localName: String,
    val englishName: String,
    val aliases: List<String> = emptyList()
) {
    ENGLISH("en", "", "English", "English"),
    GERMAN("de", "", "Deutsch", "German"),
    PORTUGUESE("pt", "", "Português", "Portuguese"),
    PORTUGUESE_BRAZILIAN("pt_BR", "BR", "Português do Brasil", "Brazilian Portuguese"),
    SPANISH("es", "", "Español", "Spanish"),
    FRENCH("fr", "", "Français", "French"),
    ITALIAN("it", "", "Italiano", "Italian"),
    RUSSIAN("ru", "", "Русский", "Russian"),
    /**
     * The alias lets a Locale whose language is "id" match this entry through matchesLocale, as
     * well as the primary code "in"; HEBREW uses "iw" the same way.
     */
    INDONESIAN("in", "", "Bahasa Indonesia", "Indonesian", aliases = listOf("id")),
    VIETNAMESE("vi", "", "Tiếng Việt Nam", "Vietnamese"),
    KOREAN("ko", "", "조선말, 한국어", "Korean"),
    UKRAINIAN("uk", "", "Українська", "Ukrainian"),
    CHINESE_SIMPLIFIED("zh_cn", "CN", "简化字", "Simplified Chinese"),
    HEBREW("he", "", "עברית", "Hebrew", aliases = listOf("iw")),
    JAPANESE("ja", "", "日本語", "Japanese"),
    ARABIC("ar", "", "عربي", "Arabic")
}
