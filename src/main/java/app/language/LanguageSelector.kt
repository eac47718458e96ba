/*
 * Shows a bottom sheet of all languages plus a leading "system default" entry, then saves the
 * choice and hands the resulting locale to the caller. Option ids are hash codes of language
 * codes, with 0 kept for the system entry. The same hashing turns the saved code back into the
 * preselected id. Picking the system entry removes the preference and reports a null locale.
 */
package app.language

import android.content.Context
import app.sheet2.OptionsBottomSheet
import app.ui.TextResources
import com.obnelor.reflog.IconRes
import com.obnelor.reflog.StringRes
import com.obnelor.reflog.core.preferences.SettingsPreferences
import com.obnelor.reflog.utils.insert
import com.obnelor.reflog.utils.toLocale
import java.util.Locale

object LanguageSelector {

    /**
     * Returns null both for the system entry and for an id that matches no language. In the second
     * case the preference is left unchanged.
     */
    private fun saveAndGetLocale(option: OptionsBottomSheet.Option?): Locale? {
        option ?: return null

        val preferences = SettingsPreferences.getInstance()

        // Option 0 stands for "follow the system language"
        if (option.id == 0) {
            preferences.remove(LocaleContextWrapper.languageKey)
            return null
        }

        // Each code must hash to a distinct non-zero value, or two entries would resolve to the
        // same language or be read as the system entry.
        val language: Language = Language.values()
                .find {
                    it.code.hashCode() == option.id
                } ?: return null

        preferences.putString(LocaleContextWrapper.languageKey, language.code)
        return language.code.toLocale()
    }

    private fun notifySelection(onSelected: (Locale?) -> Unit, option: OptionsBottomSheet.Option) {
        onSelected(saveAndGetLocale(option))
    }

    fun showLanguageDialog(context: Context, onSelected: (Locale?) -> Unit) {
        // An empty saved string becomes null, so the sheet preselects id 0, the system entry.
        val savedLanguage = TextResources.nullIfEmpty(SettingsPreferences.getInstance().getString(LocaleContextWrapper.languageKey, ""))

        val options = Language.values()
                .toList()
                .sortedBy { it.code }
                .map {
                    OptionsBottomSheet.Option(
                            id = it.code.hashCode(),
                            label = "${it.nativeName} (${it.englishName})"
                    )
                }

        // Index 0 puts the system entry at the top, ahead of the sorted languages.
        val dialogOptions = options.insert(
                OptionsBottomSheet.Option(
                        id = 0,
                        label = context.getString(StringRes.system_default_language),
                        iconId = IconRes.system_default_icon
                ),
                0
        )

        OptionsBottomSheet.showDefault(
                context = context,
                title = context.getString(StringRes.select_language_title),
                options = dialogOptions,
                selected = savedLanguage?.hashCode() ?: 0
        ) {
            notifySelection(onSelected, it)
        }
    }
}
