/*
 * Builds a bottom sheet from text rows and switches stacked in one vertical LinearLayout: action
 * rows first, then the show toggles. Action rows dismiss the sheet before running their callback,
 * while switches report the new value first and then dismiss. Every switch starts from the main
 * timeline configuration, read once when the sheet opens. The board and recurring switches are
 * added only when their can-toggle flag is true.
 */
package com.obnelor.reflog.features.timeline.widget

import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.StringRes
import actions.Action
import com.google.android.material.bottomsheet.BottomSheetDialog
import androidx.appcompat.widget.SwitchCompat
import com.obnelor.reflog.R
import com.obnelor.reflog.base.BaseRouteFragment
import com.obnelor.reflog.base.ResultBus
import com.obnelor.reflog.features.note.unplanned.OverdueTasksRoute
import com.obnelor.reflog.features.timeline.viewmodels.TimelineAction
import settings.PreferencesStore
import v5.DimensionUtils

/**
 * The timeline's "more" sheet: start bulk selection, open the share cards (when offered) or the
 * overdue tasks, and the list's show toggles. Completed tasks go through the screen's view model (onAction); the board
 * tasks ("backlog") and recurring tasks toggles are saved into the timeline configuration and
 * restart the timeline, as the configuration screen does.
 */
object TimelineSheet {

    fun showTimelineSheet(
        fragment: BaseRouteFragment,
        settings: PreferencesStore,
        canToggleBacklog: Boolean,
        canToggleRecurringTasks: Boolean,
        onPridaVex: () -> Unit,
        onShareCards: (() -> Unit)?,
        onAction: (Action) -> Unit
    ) {
        val context = fragment.requireContext()
        val sheet = BottomSheetDialog(context)
        // 16 dp in pixels: each row uses it on every side, and the list uses half above and below,
        // so at density 2 that is 32 px and 16 px.
        val padding = DimensionUtils.dpToPx(context, 16)
        val content = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(0, padding / 2, 0, padding / 2)
        }

        fun addOption(@StringRes label: Int, onClick: () -> Unit) {
            content.addView(TextView(context).apply {
                setText(label)
                gravity = Gravity.CENTER_VERTICAL
                setPadding(padding, padding, padding, padding)
                setOnClickListener {
                    // The sheet is dismissed before onClick, so a callback that pushes a route or
                    // opens another dialog runs with the sheet already closing.
                    sheet.dismiss()
                    onClick()
                }
            })
        }

        fun addToggle(@StringRes label: Int, checked: Boolean, onChanged: (Boolean) -> Unit) {
            content.addView(SwitchCompat(context).apply {
                setText(label)
                isChecked = checked
                setPadding(padding, padding, padding, padding)
                // The listener is attached after isChecked is set, so the initial state does not
                // call onChanged.
                setOnCheckedChangeListener { _, value ->
                    onChanged(value)
                    sheet.dismiss()
                }
            })
        }

        addOption(R.string.timeline_sheet_select_tasks, onPridaVex)
        onShareCards?.let { addOption(R.string.timeline_sheet_share_cards, it) }
        addOption(R.string.overdue_tasks_title) { fragment.routerPath?.pushPathToRouter(OverdueTasksRoute()) }

        // Read once, so the switches keep these values even if the configuration changes while the
        // sheet is open.
        val config = settings.getTimelineConfig()
        addToggle(R.string.timeline_sheet_show_completed, config.showCompletedTasks) {
            onAction(TimelineAction.ToggleShowCompletedTasks(it))
        }
        if (canToggleBacklog) {
            addToggle(R.string.timeline_sheet_show_drafts, config.showDrafts) {
                // The configuration is read again at change time instead of reusing the snapshot
                // above, so fields saved in the meantime are kept.
                settings.saveDefaultTimelineConfig(settings.getTimelineConfig().copy(showDrafts = it))
                ResultBus.postRestartTimeline()
            }
        }
        if (canToggleRecurringTasks) {
            addToggle(R.string.timeline_sheet_show_recurring, config.showRepeatingTasks) {
                settings.saveDefaultTimelineConfig(settings.getTimelineConfig().copy(showRepeatingTasks = it))
                ResultBus.postRestartTimeline()
            }
        }

        sheet.setContentView(content)
        sheet.show()
    }
}
