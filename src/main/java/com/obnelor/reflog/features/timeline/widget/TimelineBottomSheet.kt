/*
 * Builds and shows the timeline options bottom sheet from a fragment. The caller passes preference
 * state, visibility flags and callbacks, and every choice in the sheet either dispatches an
 * Action, runs a callback or navigates through the fragment's router. After running, each handler
 * closes the same sheet instance. The view/timeline selector and the show-completed toggle
 * dispatch first and dismiss later through withDelay, while navigation and the bulk and extra
 * items dismiss at once.
 */
package com.obnelor.reflog.features.timeline.widget

import actions.Action
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.p_2
import androidx.appcompat.widget.u0_2
import prefs.SectionHeader
import com.obnelor.reflog.AppStrings
import com.obnelor.reflog.ResourceIds
import com.obnelor.reflog.ResourceIds2
import com.obnelor.reflog.base.BaseRouteFragment
import com.obnelor.reflog.features.note.unplanned.UnplannedNotesDestination
import com.obnelor.reflog.features.settings.SettingsDestination
import com.obnelor.reflog.features.timeline.configuration.TimelineConfigurationDestination
import com.obnelor.reflog.features.timeline.viewmodels.TimelineActions
import com.obnelor.reflog.features.timeline.viewmodels.TimelineMode
import com.obnelor.reflog.utils.withDelay
import com.obnelor.reflog.widgets.BottomSheetFactory
import com.obnelor.reflog.widgets.BottomSheetViews
import com.obnelor.reflog.widgets.OptionSelector
import com.obnelor.reflog.widgets.WidgetTextHelper
import com.obnelor.routes.Route
import ui.DimensUtils
import ui.ImageResources
import app.ui.setVisible

/**
 * Fills the selector with two options, timeline and day, each dispatching SetDayView with false or
 * true and then calling dismiss; the caller decides how dismissal happens, here deferred through
 * withDelay.
 */
fun OptionSelector.setupOptionSelector(
    dispatch: (Action) -> Unit,
    showDay: Boolean,
    dismiss: () -> Unit
) {

    setOptions(OptionSelector.Option("timeline", ImageResources.string(AppStrings.timeline)) {
        dispatch(TimelineMode.Actions.SetDayView(false))
        dismiss.invoke()
    }, OptionSelector.Option("day", ImageResources.string(AppStrings.day)) {
        dispatch(TimelineMode.Actions.SetDayView(true))
        dismiss.invoke()
    })

    // Preselects by key, so the keys passed here must match the option ids above exactly;
    // showDay=true marks "day", otherwise "timeline".
    select(if (showDay) {
        "day"
    } else {
        "timeline"
    })
}

/**
 * Inflates the sheet, wires every item to the given callbacks, and shows it; nothing is shown if
 * the sheet has no container view.
 */
fun BaseRouteFragment.showTimelineBottomSheet(
    preferences: SectionHeader,
    showSelector: Boolean,
    showBulkItem: Boolean,
    startPridaVex: () -> Unit,
    extraAction: (() -> Unit)?,
    dispatch: (Action) -> Unit
) {

    // Dispatches the toggle's new checked state, which has already flipped by the time the click
    // listener runs, and then closes the sheet after withDelay(240).
    fun onShowCompletedToggled(toggle: u0_2, sheet: p_2, view: View) {
        dispatch(TimelineActions.SetShowCompleted(toggle.isChecked))

        withDelay(240) {
            sheet.dismiss()
        }
    }

    // Runs the caller's bulk-selection start before dismissing, so the callback runs while the
    // sheet is still on screen.
    fun startPridaVexAndDismiss(sheet: p_2, view: View) {
        startPridaVex.invoke()
        sheet.dismiss()
    }

    // Dismisses first, then runs extraAction; a null extraAction only closes the sheet.
    fun dismissThenRun(sheet: p_2, extraAction: (() -> Unit)?, view: View) {
        sheet.dismiss()
        extraAction?.invoke()
    }

    // The second element of each pair is cast back to Route because the pairs are passed as
    // Pair<Int, Any>; if getRouter() returns null, navigation is skipped but the sheet still
    // closes.
    fun onSheetPairClicked(fragment: BaseRouteFragment, pair: Pair<Int, Any>, sheet: p_2, view: View) {
        fragment.getRouter()?.navigateTo(pair.second as Route)
        sheet.dismiss()
    }

    val context = requireContext()
    val sheet = BottomSheetFactory.create(context, ResourceIds2.timelineBottomSheet, true)

    // Returns before any wiring or show() when the layout lacks the container.
    val container = sheet.findViewById<ViewGroup>(ResourceIds.sheetContainer) ?: return

    val showCompleted = preferences.timelineConfig().showCompleted()

    val selector = container.findViewById<OptionSelector>(ResourceIds.viewSelector)
    selector.setVisible(showSelector)
    // The selector's dismiss callback defers closing through withDelay, matching the toggle
    // handler.
    selector.setupOptionSelector(dispatch, preferences.showDayView()) {
        withDelay(240) {
            sheet.dismiss()
        }
    }

    // The toggle starts from the stored showCompleted value, so its first click dispatches the
    // opposite of the saved setting.
    val showCompletedToggle = container.findViewById<u0_2>(ResourceIds.showCompletedToggle)
    showCompletedToggle.isChecked = showCompleted
    showCompletedToggle.setOnClickListener {
        onShowCompletedToggled(showCompletedToggle, sheet, it)
    }

    // One pixel value, converted from 20 dp for this context, is reused as drawable padding for
    // the navigation items and the extra item.
    val padding = DimensUtils.dpToPx(requireContext(), 20)

    // Each item opens its destination and closes the sheet.
    arrayOf(
        ResourceIds.configureTimelineItem to TimelineConfigurationDestination(),
        ResourceIds.settingsItem to SettingsDestination(),
        ResourceIds.unplannedNotesItem to UnplannedNotesDestination()
    ).forEach { pair ->
        sheet.findViewById<TextView>(pair.first)?.let {
            WidgetTextHelper.setDrawablePadding(it, padding)
            it.setOnClickListener { view ->
                onSheetPairClicked(this, pair, sheet, view)
            }
        }
    }

    // A missing bulk item is skipped; otherwise its visibility follows showBulkItem, and the click
    // is bound by id through BottomSheetViews rather than on the found view.
    val pridaVexItem = sheet.findViewById<View>(ResourceIds.pridaVexItem)
    pridaVexItem?.let {
        it.setVisible(showBulkItem)
        BottomSheetViews.setOnClick(sheet, ResourceIds.pridaVexItem) { view ->
            startPridaVexAndDismiss(sheet, view)
        }
    }

    val extraItem = sheet.findViewById<TextView>(ResourceIds.extraItem)
    extraItem?.let {
        // The extra item is hidden when no extraAction is given, though its click listener is
        // still attached.
        it.setVisible(extraAction != null)
        WidgetTextHelper.setDrawablePadding(extraItem, padding)
        extraItem.setOnClickListener { view ->
            dismissThenRun(sheet, extraAction, view)
        }
    }

    // Shown only after all listeners are attached, so no item can be clicked before it is wired.
    sheet.show()
}
