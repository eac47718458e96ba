/*
 * Builds the timeline options bottom sheet. bindOptions fills an OptionSelector with timeline and
 * day entries; each dispatches ToggleTimelineView and then calls dismiss, and the current view is
 * preselected. showTimelineBottomSheet wires the selector, the show-completed toggle, the route
 * rows, the mark-done row and the clear-all row, and then shows the sheet. The view switch and the
 * toggle dismiss through withDelay(240); the other rows dismiss at once.
 */
package com.obnelor.reflog.features.timeline.widget

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.u0_2
import com.obnelor.reflog.R
import com.obnelor.reflog.base.BaseRouteFragment
import com.obnelor.reflog.features.note.unplanned.OverdueTasksRoute
import com.obnelor.reflog.features.settings.SettingsRoute
import com.obnelor.reflog.features.timeline.configuration.WeekBucketer
import com.obnelor.reflog.features.timeline.viewmodels.TimelineViewModel
import com.obnelor.reflog.features.timeline.viewmodels.TimelineAction as TimelineOption
import com.obnelor.reflog.utils.withDelay
import com.obnelor.reflog.widgets.BottomSheetDialogs
import com.obnelor.reflog.widgets.DialogViewUtils
import com.obnelor.reflog.widgets.OptionSelector
import com.obnelor.reflog.widgets.tintCompoundDrawables
import settings.PreferencesStore
import v5.DimensionUtils
import app.ui.setVisible
import ui.toStringRes

fun OptionSelector.bindOptions(dispatch: (Any) -> Unit, isDayView: Boolean, dismiss: () -> Unit) {
    setOptionsArray(
            OptionSelector.Option(id = "timeline", label = R.string.home_timeline_tab.toStringRes()) {
                dispatch(TimelineViewModel.TimelineAction.ToggleTimelineView(false))
                dismiss()
            },
            OptionSelector.Option(id = "day", label = R.string.home_days_tab.toStringRes()) {
                dispatch(TimelineViewModel.TimelineAction.ToggleTimelineView(true))
                dismiss()
            }
    )

    // The ids must equal the Option ids above; otherwise nothing is preselected.
    selectById(if (isDayView) "day" else "timeline")
}

fun BaseRouteFragment.showTimelineBottomSheet(preferences: PreferencesStore,
                                         showDaySwitcher: Boolean,
                                         showMarkDone: Boolean,
                                         startPridaVex: () -> Unit,
                                         onClearAll: (() -> Unit)?,
                                         dispatch: (Any) -> Unit) {

    val sheet = BottomSheetDialogs.createSheet(requireContext(), R.layout.dialog_timeline_options, true)
    // If the container is missing, the function returns before anything is wired or shown.
    val view = sheet.findViewById<ViewGroup>(R.id.dialog_container) ?: return

    val preference = preferences.timelineConfiguration()

    // The !! throws if the layout lacks option_selector, even when the day switcher is hidden.
    val options = view.findViewById<OptionSelector>(R.id.option_selector)!!
    options.setVisible(showDaySwitcher)
    options.bindOptions(dispatch, preferences.isDayView()) {
        withDelay(240) {
            sheet.dismiss()
        }
    }


    val completedToggle = view.findViewById<u0_2>(R.id.show_completed_toggle)

    // The toggle starts from the stored preference, and a click dispatches the toggle's new
    // checked state.
    completedToggle.isChecked = preference.showCompleted
    completedToggle.setOnClickListener {
        dispatch(TimelineOption.SetShowCompleted(completedToggle.isChecked))
        withDelay(240) {
            sheet.dismiss()
        }
    }

    val iconSize = DimensionUtils.dpToPx(requireContext(), 20)
    // Each pair maps a row id to a route that is pushed when the row is tapped. Rows absent from
    // the layout are skipped. When routerPath is null, a tap still dismisses the sheet.
    listOf(
            R.id.bucket_config_option to WeekBucketer(),
            R.id.timeline_settings_option to SettingsRoute(),
            R.id.action_today to OverdueTasksRoute()
    ).forEach { pair ->
        val option = sheet.findViewById<TextView>(pair.first) ?: return@forEach
        option.tintCompoundDrawables(iconSize)
        option.setOnClickListener {
            this.routerPath?.pushPathToRouter(pair.second)
            sheet.dismiss()
        }
    }

    // The row stays in the layout but is hidden when showMarkDone is false. A click calls
    // startPridaVex and then dismisses the sheet.
    sheet.findViewById<View>(R.id.mark_done_option)?.let {
        it.setVisible(showMarkDone)

        DialogViewUtils.setClickListener(sheet, R.id.mark_done_option) {
            startPridaVex()

            sheet.dismiss()
        }
    }

    sheet.findViewById<TextView>(R.id.clear_all_option)?.let {
        // The row is hidden when no clear handler is given. On a click the sheet is dismissed
        // before the handler runs.
        it.setVisible(onClearAll != null)
        it.tintCompoundDrawables(iconSize)
        it.setOnClickListener {
            sheet.dismiss()
            onClearAll?.invoke()
        }
    }

    sheet.show()
}
