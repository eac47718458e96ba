/*
 * Binds toggle views to per-widget boolean settings in SettingsPreferences, each setting given as
 * a pair of key and default value. A click writes the toggle's checked state for the widget index
 * and then calls onUpdate.
 */
package com.obnelor.reflog.features.appwidgets.configure

import android.view.View
import androidx.appcompat.widget.SwitchCompat
import com.obnelor.reflog.R
import com.obnelor.reflog.core.preferences.SettingsPreferences
import app.ui.setVisible
import app.ui.findView

class ShowOptionsBinder(
        private val preferences: SettingsPreferences
) {

    fun bindShowToggles(
            view: View,
            prefIndex: Int,
            showKey: Pair<String, Boolean>,
            showCompletedKey: Pair<String, Boolean>,
            showCancelledKey: Pair<String, Boolean>,
            onUpdate: () -> Unit
    ) {
        bindToggle(view, R.id.settings_show_items_toggle, prefIndex, showKey, onUpdate)
        bindToggle(view, R.id.settings_show_completed_toggle, prefIndex, showCompletedKey, onUpdate)
        bindToggle(view, R.id.settings_show_cancelled_toggle, prefIndex, showCancelledKey, onUpdate)

        // This must run after the three bindToggle calls, which make every toggle visible, so the
        // completed and cancelled toggles end up shown only when the stored show value is true.
        val show = preferences.getWidgetBool(prefIndex, showKey.first, showKey.second)
        view.findView<View>(R.id.settings_show_completed_toggle).setVisible(show)
        view.findView<View>(R.id.settings_show_cancelled_toggle).setVisible(show)
    }

    fun bindToggle(
            view: View,
            viewId: Int,
            prefIndex: Int,
            key: Pair<String, Boolean>,
            onUpdate: () -> Unit
    ) {

        val defValue = key.second
        // Reads the stored value for this widget index, passing the pair's second element as the
        // default, so the toggle starts in the saved state.
        val prefValue = preferences.getWidgetBool(prefIndex, key.first, defValue)

        val toggle = view.findView<SwitchCompat>(viewId).apply {
            setVisible(true)
            isChecked = prefValue
        }

        toggle.setOnClickListener {
            preferences.setWidgetBool(prefIndex, key.first, toggle.isChecked)
            onUpdate()
        }
    }
}
