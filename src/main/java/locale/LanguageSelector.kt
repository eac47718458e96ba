/*
 * Shows a language choice dialog and saves the choice. showLanguagePicker builds one option per
 * AppLanguage, sorted by code, with the code's hashCode as the option id. It puts a "system
 * language" option with id 0 at the top and preselects the stored language. When the user picks an
 * option, saveAndResolveLocale writes or clears the "user_language" preference and returns the
 * Locale to apply, or null for the system language.
 */
package locale

import android.content.Context
import com.obnelor.reflog.R
import com.obnelor.reflog.core.preferences.SettingsPreferences
import com.obnelor.reflog.utils.insert
import com.obnelor.reflog.utils.toLocale
import common.takeIfNotEmpty
import dialogs.OptionDialog
import java.util.Locale

object LanguageSelector {
    /**
     * Orders the entries by plain string comparison of their codes, so "pt" comes before "pt_BR"
     * and "zh_cn" comes last.
     */
    private class LanguageCodeComparator : Comparator<AppLanguage> {
        override fun compare(o1: AppLanguage, o2: AppLanguage): Int {
            return compareValues(o1.code, o2.code)
        }
    }

    /**
     * A null selection returns null and leaves the stored preference as it is.
     */
    private fun saveAndResolveLocale(selectedOption: OptionDialog.OptionItem?): Locale? {
        if (selectedOption == null) return null

        val spHelper = SettingsPreferences.getInstance()

        // id 0 is the "system language" entry
        if (selectedOption.id == 0) {
            spHelper.removePref("user_language")
            return null
        }

        // Maps the option id back to a language by recomputing each code's hashCode. For example,
        // "de" gives 100*31+101 = 3201. If no code matches, the method returns null and the
        // preference is not changed.
        val selectedLanguage = AppLanguage.values().find { it.code.hashCode() == selectedOption.id }
            ?: return null

        spHelper.putString2("user_language", selectedLanguage.code)
        return selectedLanguage.code.toLocale()
    }

    fun showLanguagePicker(context: Context, onSelected: (Locale?) -> Unit) {
        val currentLanguage = SettingsPreferences.getInstance()
            .getStringPref("user_language", "")
            .takeIfNotEmpty()

        val items = AppLanguage.values()
            .sortedWith(LanguageCodeComparator())
            .map {
                OptionDialog.OptionItem(
                    it.code.hashCode(),
                    "${it.localName} (${it.englishName})"
                )
            }
            .insert(OptionDialog.OptionItem(0, context.getString(R.string.language_system), R.drawable.ic_fluent_phone_laptop_24_regular), 0)

        OptionDialog.show(
            context,
            context.getString(R.string.modify_language_title),
            items,
            currentLanguage?.hashCode() ?: 0
        ) {
            onSelected(saveAndResolveLocale(it))
        }
    }
}
