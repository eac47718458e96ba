/*
 * Lets the user set per-widget display options and writes each change straight to
 * SettingsPreferences, keyed by the widget id. onViewCreated gets the route as a
 * WidgetOptionsHost, turns on appear animations for the options container and picks one screen.
 * The unplanned-task set covers completed and cancelled toggles, sort mode and checklist toggles
 * and is shown when isReconfiguring is true; otherwise the notes set is shown. Every control's
 * change callback reruns the same show method, which rereads the stored values and rebinds each
 * row, so the screen always matches what is saved.
 */
package com.obnelor.reflog.features.appwidgets.configure

import android.animation.LayoutTransition
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.obnelor.reflog.R
import com.obnelor.reflog.base.BaseRouteFragment
import com.obnelor.reflog.core.preferences.SettingsPreferences
import com.obnelor.reflog.features.note.unplanned.sortModeFromCode as sortOrderFromValue
import com.obnelor.reflog.features.note.unplanned.getSortModeLabel
import com.obnelor.reflog.widgets.HorizontalValueView
import sort.SortPicker as SectionHeader
import app.toolbar.AppToolbar
import app.ui.findView
import app.ui.setVisible
import com.obnelor.reflog.features.appwidgets.configure.UnplannedTasksNotesWidgetOptions as WidgetOptionsHost

class UnplannedTasksNotesWidgetOptionsFragment : BaseRouteFragment() {

  private lateinit var preferences: SettingsPreferences
  /**
   * Wraps the same preferences instance; both fields are set in onViewCreated before any show
   * method can run.
   */
  private lateinit var helper: ShowOptionsBinder

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    return inflater.inflate(R.layout.fragment_app_widget_display_options, container, false)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    AppToolbar.create(this)

    preferences = SettingsPreferences.getInstance()
    helper = ShowOptionsBinder(preferences)

    // If the route is not a WidgetOptionsHost, nothing is bound and the layout stays as inflated.
    val host = (getRoute() as? WidgetOptionsHost) ?: return

    val box = view.findView<LinearLayout>(R.id.options_container)
    // Rows animate when they are made visible, but hidden rows vanish at once because DISAPPEARING
    // is disabled.
    val transition = LayoutTransition()
    transition.enableTransitionType(LayoutTransition.APPEARING)
    transition.disableTransitionType(LayoutTransition.DISAPPEARING)
    box.layoutTransition = transition

    val widgetId = host.itemCount
    // A true isReconfiguring selects the unplanned-task options; false selects the notes options.
    if (host.showTitle) {
      showUnplannedOptions(widgetId)
    } else {
      showNotesOptions(widgetId)
    }
  }

  private fun showNotesOptions(widgetId: Int) {
    // This also runs from change callbacks, so it stops quietly once the fragment's view is gone.
    val view = view ?: return
    // The filter title is hidden for notes and shown for unplanned tasks.
    view.findView<View>(R.id.filter_title).setVisible(false)
    bindSortModeRow(view, widgetId, "notes_sort_mode") { reloadNotesOptions(widgetId) }
    // Each pair couples a preference key with a Boolean handed to the binder; the trailing
    // callback runs after a toggle changes.
    helper.bindShowToggles(
      view, widgetId,
      "notes_show_checklist" to false,
      "notes_show_completed_checklist" to true,
      "notes_show_cancelled_checklist" to true
    ) { reloadNotesOptionsAfterToggle(widgetId) }
  }

  private fun reloadNotesOptions(widgetId: Int) {
    showNotesOptions(widgetId)
  }

  private fun reloadNotesOptionsAfterToggle(widgetId: Int) {
    showNotesOptions(widgetId)
  }

  private fun showUnplannedOptions(widgetId: Int) {
    val view = view ?: return
    view.findView<View>(R.id.filter_title).setVisible(true)
    // bindToggle binds a single row, given by its view id, to one key.
    helper.bindToggle(view, R.id.hide_completed_tasks, widgetId, "unplanned_tasks_show_completed" to false) { reloadUnplannedShowCompleted(widgetId) }
    helper.bindToggle(view, R.id.hide_cancelled_tasks, widgetId, "unplanned_tasks_show_cancelled" to false) { reloadUnplannedShowCancelled(widgetId) }
    bindSortModeRow(view, widgetId, "unplanned_tasks_sort_mode") { reloadUnplannedSortMode(widgetId) }
    helper.bindShowToggles(
      view, widgetId,
      "unplanned_tasks_show_checklist" to true,
      "unplanned_tasks_show_completed_checklist" to false,
      "unplanned_tasks_show_cancelled_checklist" to false
    ) { reloadUnplannedChecklist(widgetId) }
  }

  private fun bindSortModeRow(view: View, widgetId: Int, key: String, onUpdate: () -> Unit) {
    // An unset key reads as 0, which sortOrderFromValue maps to a sort mode.
    val value = preferences.getWidgetInt(widgetId, key, 0)
    val sortMode = sortOrderFromValue(value)

    val row = view.findView<HorizontalValueView>(R.id.sort_mode)
    row.setVisible(true)

    row.setValue(sortMode.getSortModeLabel(row.context))
    // The listener captures sortMode as read at bind time, so onUpdate must rebind the row after a
    // change or the next click would pass the old mode.
    row.setOnClickListener {
      SectionHeader.show(requireContext(), sortMode) { newMode ->
        preferences.setWidgetInt(widgetId, key, newMode.sortId)
        onUpdate()
      }
    }
  }

  /**
   * Like the other reload helpers, this reruns the whole unplanned screen so every row reflects
   * the stored values.
   */
  private fun reloadUnplannedShowCompleted(widgetId: Int) {
    showUnplannedOptions(widgetId)
  }

  private fun reloadUnplannedShowCancelled(widgetId: Int) {
    showUnplannedOptions(widgetId)
  }

  private fun reloadUnplannedSortMode(widgetId: Int) {
    showUnplannedOptions(widgetId)
  }

  private fun reloadUnplannedChecklist(widgetId: Int) {
    showUnplannedOptions(widgetId)
  }

  override fun getTitle(context: Context): String {
    return context.getString(R.string.widget_display_options)
  }

  override fun getScreenName(): String {
    return "widget data config"
  }
}
