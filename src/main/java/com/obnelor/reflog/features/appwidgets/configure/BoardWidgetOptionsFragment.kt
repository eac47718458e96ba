/*
 * Shows the display options screen for one board widget and binds each on/off setting to that
 * widget's stored preferences. onViewCreated must run before any binding, because it sets up the
 * toolbar, creates the SettingsPreferences instance and the ThemesViewModel helper that
 * bindOptions uses, and then reads the widget id from the route. Every binding gets a callback
 * that runs bindOptions again for the same widget id, so all the toggles are bound afresh each
 * time that callback fires.
 */
package com.obnelor.reflog.features.appwidgets.configure

import android.animation.LayoutTransition
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.obnelor.reflog.LayoutIds
import com.obnelor.reflog.R
import app.ui.findView
import com.obnelor.reflog.base.BaseRouteFragment
import com.obnelor.reflog.core.preferences.SettingsPreferences

import app.toolbar.AppToolbar as ScreenTracker
import com.obnelor.reflog.features.appwidgets.configure.ShowOptionsBinder as ThemesViewModel

class BoardWidgetOptionsFragment: BaseRouteFragment() {

    private lateinit var preferences: SettingsPreferences
    private lateinit var helper: ThemesViewModel

    override fun getTitle(context: Context): String = context.getString(R.string.widget_display_options)

    override fun getScreenName(): String = "widget data config"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(LayoutIds.layoutIdLowerL, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ScreenTracker.create(this)

        preferences = SettingsPreferences.getInstance()
        helper = ThemesViewModel(preferences)

        // New option rows animate in, but rows being removed disappear at once with no animation.
        view.findView<LinearLayout>(R.id.options_container).layoutTransition = LayoutTransition().apply {
            this.enableTransitionType(LayoutTransition.APPEARING)
            this.disableTransitionType(LayoutTransition.DISAPPEARING)
        }

        (routerPath() as? BoardWidgetOptions)?.let {
            // Options are bound only when the current route is a BoardWidgetOptions. Any other
            // route leaves the screen unbound.
            bindOptions(it.widgetId)
        }
    }

    private fun bindOptions(widgetId: Int) {
        // When the fragment has no view at the time of the call, including a callback-triggered
        // rebind, nothing is bound.
        val root = view ?: return
        // Each key is passed together with the widget id and the value false, so every setting is
        // stored per widget rather than globally.
        helper.bindToggle(root, R.id.hide_completed_tasks, widgetId, "board_show_completed" to false) {
            bindOptions(widgetId)
        }
        helper.bindToggle(root, R.id.hide_cancelled_tasks, widgetId, "board_show_cancelled" to false) {
            bindOptions(widgetId)
        }
        helper.bindShowToggles(
            root,
            widgetId,
            "board_show_checklist" to false,
            "board_show_completed_checklist" to false,
            "board_show_cancelled_checklist" to false,
        ) { bindOptions(widgetId) }
    }
}
