/*
 * Wires three option checkboxes to per-widget boolean settings. Each box shows its stored value
 * and saves its new state on click, then calls onUpdate. The first option's value decides whether
 * the other two boxes are shown.
 */
package com.obnelor.reflog.features.appwidgets.configure

import android.view.View
import androidx.appcompat.widget.u0_2
import com.obnelor.reflog.R
import com.obnelor.reflog.core.preferences.SettingsPreferences
import app.ui.setVisible

class WidgetConfigurationBinder(private val preferences: SettingsPreferences) {

    fun bindShowOptions(view: View, widgetId: Int, showKey: Pair<String, Boolean>,
                        showCompletedKey: Pair<String, Boolean>,
                        showCancelledKey: Pair<String, Boolean>,
                        onUpdate: () -> Unit) {

        bindCheckbox(view, R.id.show_completed_tasks, widgetId, showKey, onUpdate)
        bindCheckbox(view, R.id.show_archived_tasks, widgetId, showCompletedKey, onUpdate)
        bindCheckbox(view, R.id.show_discarded_tasks, widgetId, showCancelledKey, onUpdate)

        // The dependent options are only visible while the main option is enabled
        val showCompleted = preferences.getWidgetBoolean(widgetId, showKey.first, showKey.second)
        // Visibility comes from the value stored when bindShowOptions runs; a click alone does not
        // re-evaluate it here.
        view.findViewById<View>(R.id.show_archived_tasks).setVisible(showCompleted)
        view.findViewById<View>(R.id.show_discarded_tasks).setVisible(showCompleted)
    }

    fun bindCheckbox(view: View, id: Int, widgetId: Int, key: Pair<String, Boolean>, onUpdate: () -> Unit) {
        // key.first names the preference, and key.second is the default used when nothing is
        // stored for this widget.
        val value = preferences.getWidgetBoolean(widgetId, key.first, key.second)
        val check = view.findViewById<u0_2>(id)
        check.setVisible(true)
        check.isChecked = value
        check.setOnClickListener {
            // Stores whatever isChecked reports when the listener runs, so the saved value follows
            // the box's visible state.
            preferences.setWidgetBoolean(widgetId, key.first, check.isChecked)
            onUpdate()
        }
    }
}
