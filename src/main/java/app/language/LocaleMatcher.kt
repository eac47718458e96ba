/*
 * Decides whether a device locale belongs to a language by comparing its language against the
 * language's code and then its alternative codes.
 */
package app.language

import java.util.Locale

fun Language.supportsLocale(locale: Locale): Boolean {
    if (matchesLanguageCode(locale, code)) {
        return true
    }

    if (variants.isEmpty()) {
        return false
    }

    // Some languages are also reported under alternative codes
    variants.forEach {
        if (matchesLanguageCode(locale, it)) {
            return true
        }
    }

    return false
}

private fun matchesLanguageCode(locale: Locale, languageCode: String): Boolean {
    // Case-insensitive either way, so locale "pt" matches code "pt_BR" by prefix. An empty locale
    // language matches every code.
    return languageCode.startsWith(locale.language, true)
            || locale.language.endsWith(languageCode, true)

}
