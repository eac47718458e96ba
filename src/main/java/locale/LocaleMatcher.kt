/*
 * Decides whether a Locale belongs to an AppLanguage: a code or alias matches when it starts with
 * the locale's language, ignoring case, so a "pt" locale matches both "pt" and "pt_BR".
 */
package locale

import java.util.Locale

private fun matchesLanguage(locale: Locale, code: String): Boolean {
    return code.startsWith(locale.language, ignoreCase = true) ||
        locale.language.equals(code, ignoreCase = true)
}

fun AppLanguage.matchesLocale(locale: Locale): Boolean {
    return matchesLanguage(locale, code) || aliases.any { matchesLanguage(locale, it) }
}
