/*
 * Renders the display options for a timeline, either the app's own or a single home-screen
 * widget's, and writes each change back through TimelineConfigViewModel. onViewCreated looks up
 * the views, builds the view model and subscribes to it. onResume then checks calendar-sync
 * availability on a background dispatcher and dispatches the widget id taken from the route. Every
 * initialized state runs bindState, which sets each switch and label from the config and
 * re-attaches listeners that capture that config snapshot. Those listeners dispatch an updated
 * copy, log analytics, and then either post a restart event on ResultBus or refresh the app
 * widgets.
 */
package com.obnelor.reflog.features.timeline.configuration

import app.theme.ThemeColors
import android.animation.LayoutTransition
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.obnelor.reflog.R
import com.obnelor.reflog.base.BaseRouteFragment
import com.obnelor.reflog.base.ResultBus
import com.obnelor.reflog.base.ResultBusEvents.wrap as timelineRestartParam
import com.obnelor.reflog.core.preferences.SettingsPreferences
import com.obnelor.reflog.features.appwidgets.configure.WidgetSpinners
import com.obnelor.reflog.features.calendar.sync.CalendarSyncChecker
import com.obnelor.reflog.features.calendar.sync.CalendarSyncRoute
import com.obnelor.reflog.widgets.BottomSheetDialogs
import com.obnelor.reflog.widgets.setClickListener
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.materialswitch.MaterialSwitch
import analytics.Analytics
import analytics.AnalyticsEvents
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import tracking.ScreenTracker
import v5.ColorUtils
import app.ui.Debouncer
import com.obnelor.reflog.ReflogApp
import com.obnelor.reflog.features.timeline.configuration.TimelineConfigurationRoute as HighlightableRoute
import com.obnelor.reflog.features.timeline.configuration.TimelineConfigurationWidgetRoute as OpenTimelineConfigAction
import v5.flash
import v5.setEnabledAlpha
import dialogs.OptionDialog
import com.obnelor.reflog.features.timeline.configuration.TimelineDensity as DisplayStyle

/**
 * Every lateinit field below is assigned in onViewCreated, so any callback that reads them (state
 * observer, click listeners, onResume's coroutine) must not run before that method has finished.
 */
class TimelineConfigurationFragment : BaseRouteFragment() {
    /**
     * Delay in milliseconds handed to the Debouncer built in onViewCreated.
     */
    private val debounceDurationMs = 1000L

    /**
     * These four strings stay empty until onViewCreated loads them from resources.
     */
    private var headerText = ""
    private var subtitleText = ""
    private var emptyText = ""
    private var footerText = ""

    /**
     * Starts false and is only set by onResume's background check, so a bind that happens before
     * that check finishes renders the events switch as if sync were unavailable.
     */
    private var featureAvailable = false
    private lateinit var viewModel: TimelineConfigViewModel
    private lateinit var featureAvailability: CalendarSyncChecker

    private lateinit var root: View
    private lateinit var scrollView: ScrollView
    private lateinit var widgetRangeComponent: WidgetSpinners
    private lateinit var snackbarDebounce: Debouncer

    /**
     * Callback given to WidgetSpinners; it forwards the chosen start and end to the view model,
     * while bindWidgetRange pushes the stored range back into the spinners.
     */
    private val onWidgetRangeChanged: (start: Int, end: Int) -> Unit = { start, end ->
        viewModel.dispatch(TimelineConfigAction.SetWidgetRange(start, end))
    }

    /**
     * Null states and states not yet flagged initialized are dropped, so the form is never filled
     * from a config the view model has not loaded.
     */
    private val onStateUpdated: (state: TimelineConfigState?) -> Unit = { state ->
        if (state != null) {
            if (state.initialized) {
                bindState(state)
            }
        }
    }

    /**
     * Runs on every initialized state and rebinds the whole form. Click listeners rather than
     * checked-change listeners are used, so setting isChecked here never dispatches anything; only
     * a user tap does. Each listener is replaced on every bind, so it always captures the config
     * from the latest state.
     */
    private fun bindState(state: TimelineConfigState) {
        val config = state.config
        val widgetId = state.widgetId

        root.findViewById<CompoundButton>(R.id.tl_config_show_checklists)
                .let { view ->
                    view.isChecked = config.showChecklists
                    // CompoundButton toggles itself before it calls the click listener, so
                    // view.isChecked already holds the new value the user chose.
                    view.setOnClickListener { updateShowChecklists(config, view as CompoundButton, it) }
                }

        root.findViewById<CompoundButton>(R.id.tl_config_show_completed_checklist)
                .let { view ->
                    view.isChecked = config.showCompletedChecklists
                    // Completed checklists only apply when checklists are shown: with
                    // showChecklists false this switch is disabled and dimmed but keeps its stored
                    // checked value.
                    view.isEnabled = config.showChecklists
                    view.setEnabledAlpha(config.showChecklists)
                    view.setOnClickListener { updateShowCompletedChecklists(config, view as CompoundButton, it) }
                }

        root.findViewById<CompoundButton>(R.id.tl_config_show_cancelled_checklists)
                .let { view ->
                    view.isChecked = config.showCancelledChecklists
                    view.isEnabled = config.showChecklists
                    view.setEnabledAlpha(config.showChecklists)
                    view.setOnClickListener { updateShowCancelledChecklists(config, view as CompoundButton, it) }
                }

        root.findViewById<CompoundButton>(R.id.tl_config_show_notes)
                .let { view ->
                    view.isChecked = config.showNotes
                    view.setOnClickListener { updateShowNotes(config, view as CompoundButton, it) }
                }

        root.findViewById<CompoundButton>(R.id.tl_config_show_completed_task)
                .let { view ->
                    view.isChecked = config.showCompletedTasks
                    view.setOnClickListener { updateShowCompletedTasks(config, view as CompoundButton, it) }
                }

        root.findViewById<CompoundButton>(R.id.tl_config_show_cancelled_task)
                .let { view ->
                    view.isChecked = config.showCancelledTasks
                    view.setOnClickListener { updateShowCancelledTasks(config, view as CompoundButton, it) }
                }

        root.findViewById<View>(R.id.tl_config_style_row)
                .setOnClickListener { onStyleRowClicked(state, it) }

        // dateOrderDesc true shows the card label and false the list label; showStyleSheet and
        // applyStyleOption use the same mapping.
        root.findViewById<TextView>(R.id.tl_config_style_text)
                .setText(if (config.dateOrderDesc) R.string.tl_config_style_card else R.string.tl_config_style_list)

        root.findViewById<View>(R.id.tl_config_sort_row).let { view ->
            view.setOnClickListener { onSortRowClicked(state, it) }
        }

        root.findViewById<TextView>(R.id.tl_config_sort_text)
                .text = config.sortOrder.getItemOrderName(requireContext())

        root.findViewById<CompoundButton>(R.id.tl_config_show_bottom_wihout_time)
                .let { view ->
                    view.isChecked = config.showTasksWithoutTimeAtBottom
                    view.setOnClickListener { updateShowTasksWithoutTime(view, config, it) }
                }

        root.findViewById<CompoundButton>(R.id.tl_config_show_events)
                .let { view ->
                    if (widgetId != null) {
                        view.isEnabled = featureAvailable
                        view.isChecked = config.showEvents
                    } else {
                        view.isChecked = config.showEvents && featureAvailable
                    }
                    view.setOnClickListener { updateShowEvents(view, config, it) }
                }

        root.findViewById<CompoundButton>(R.id.tl_config_show_reminder)
                .let { view ->
                    view.isChecked = config.showReminders
                    view.setOnClickListener { updateShowReminder(view, config, it) }
                }

        root.findViewById<CompoundButton>(R.id.tl_config_show_empty_dates)
                .let { view ->
                    view.setEnabledAlpha(widgetId == null)
                    view.isChecked = config.showEmptyDates
                    view.setOnClickListener { updateShowEmptyDates(view, config, it) }
                }

        root.findViewById<CompoundButton>(R.id.tl_config_show_card)
                .let { view ->
                    view.setEnabledAlpha(widgetId == null)
                    view.isChecked = config.showCards
                    view.setOnClickListener { updateShowCards(view, config, it) }
                }

        root.findViewById<View>(R.id.tl_config_display_style_row).let { view ->
            view.setOnClickListener { onDisplayStyleClicked(state, it) }
        }

        root.findViewById<TextView>(R.id.tl_config_display_style_text)
                .text = config.displayStyle.getDisplayStyleName(requireContext())

        // Widget settings are bound before the highlight runs, so the custom-config switch and
        // hint already have their final visibility.
        bindWidgetSettings(widgetId)

        // Scroll to and flash the option the route asked to highlight, only once
        val path = routerPath() as? HighlightableRoute
        val viewId = path?.highlightViewId
        if (path != null && viewId != null && !path.highlighted) {
            // If the requested id is not in this layout, nothing is scrolled, but the route is
            // still marked as highlighted below.
            val highlight = root.findViewById<View>(viewId)
            if (highlight != null) {
                // Launched in the view's lifecycle scope, so the delayed scroll is cancelled if
                // the view is destroyed during the 600 ms wait.
                viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
                    delay(600L)
                    // highlight.y is read only after the delay; subtracting 24 pixels leaves a
                    // small gap above the highlighted row.
                    scrollView.smoothScrollTo(0, highlight.y.toInt() - 24)
                    highlight.flash()
                    // Alpha 80 out of 255 gives a tint at roughly 31 % opacity over the row.
                    highlight.setBackgroundColor(
                            androidx.core.graphics.ColorUtils.setAlphaComponent(
                                    ThemeColors.highlightColor(requireContext()), 80))
                }
            }
            // Set synchronously, before the coroutine runs, so rebinds that arrive during the
            // delay do not schedule a second highlight.
            path.highlighted = true
        }

        bindWidgetRange(state)
    }

    /**
     * Checklist and notes toggles post "restart_timeline" on ResultBus, while the task, event,
     * reminder, empty-date and card toggles refresh app widgets instead; no single toggle does
     * both.
     */
    private fun updateShowChecklists(config: TimelineConfig, view: CompoundButton, event: View) {
        // The copy starts from the config captured at the last bind, so the resulting state has to
        // reach bindState before the next tap for successive changes to add up.
        viewModel.dispatch(TimelineConfigAction.UpdateConfig(config.copy(showChecklists = view.isChecked)))
        Analytics.log(AnalyticsEvents.updateTlConfig("show_checklists", view.isChecked))
        ResultBus.bus().post("restart_timeline", timelineRestartParam(true))
    }

    private fun updateShowCompletedChecklists(config: TimelineConfig, view: CompoundButton, event: View) {
        viewModel.dispatch(TimelineConfigAction.UpdateConfig(config.copy(showCompletedChecklists = view.isChecked)))
        Analytics.log(AnalyticsEvents.updateTlConfig("show_completed_checklists", view.isChecked))
        ResultBus.bus().post("restart_timeline", timelineRestartParam(true))
    }

    private fun updateShowCancelledChecklists(config: TimelineConfig, view: CompoundButton, event: View) {
        viewModel.dispatch(TimelineConfigAction.UpdateConfig(config.copy(showCancelledChecklists = view.isChecked)))
        Analytics.log(AnalyticsEvents.updateTlConfig("show_cancelled_checklists", view.isChecked))
        ResultBus.bus().post("restart_timeline", timelineRestartParam(true))
    }

    private fun updateShowNotes(config: TimelineConfig, view: CompoundButton, event: View) {
        viewModel.dispatch(TimelineConfigAction.UpdateConfig(config.copy(showNotes = view.isChecked)))
        Analytics.log(AnalyticsEvents.updateTlConfig("show_notes", view.isChecked))
        ResultBus.bus().post("restart_timeline", timelineRestartParam(true))
    }

    private fun updateShowCompletedTasks(config: TimelineConfig, view: CompoundButton, event: View) {
        viewModel.dispatch(TimelineConfigAction.UpdateConfig(config.copy(showCompletedTasks = view.isChecked)))
        Analytics.log(AnalyticsEvents.updateTlConfig("show_completed_tasks", view.isChecked))
        ReflogApp.getInstance().refreshAppWidgets()
    }

    private fun updateShowCancelledTasks(config: TimelineConfig, view: CompoundButton, event: View) {
        viewModel.dispatch(TimelineConfigAction.UpdateConfig(config.copy(showCancelledTasks = view.isChecked)))
        Analytics.log(AnalyticsEvents.updateTlConfig("show_cancelled_tasks", view.isChecked))
        ReflogApp.getInstance().refreshAppWidgets()
    }

    private fun onStyleRowClicked(state: TimelineConfigState, view: View) {
        showStyleSheet(state)
    }

    private fun onSortRowClicked(state: TimelineConfigState, view: View) {
        showSortSheet(state)
    }

    private fun updateShowTasksWithoutTime(view: CompoundButton, config: TimelineConfig, event: View) {
        val checked = view.isChecked
        viewModel.dispatch(TimelineConfigAction.UpdateConfig(config.copy(showTasksWithoutTimeAtBottom = checked)))
        Analytics.log(AnalyticsEvents.updateTlConfig("show_tasks_without_time_at_bottom", checked))
        ReflogApp.getInstance().refreshAppWidgets()
    }

    private fun updateShowEvents(view: CompoundButton, config: TimelineConfig, event: View) {
        // When sync is not allowed, the toggle the click just made is undone, the locked sheet is
        // shown, and nothing is dispatched or logged.
        if (!featureAvailable) {
            showFeatureLockedSheet()
            view.isChecked = false
            return
        }

        val checked = view.isChecked
        viewModel.dispatch(TimelineConfigAction.UpdateConfig(config.copy(showEvents = checked)))
        Analytics.log(AnalyticsEvents.updateTlConfig("show_events", checked))
        ReflogApp.getInstance().refreshAppWidgets()
    }

    private fun updateShowReminder(view: CompoundButton, config: TimelineConfig, event: View) {
        val checked = view.isChecked
        viewModel.dispatch(TimelineConfigAction.UpdateConfig(config.copy(showReminders = checked)))
        Analytics.log(AnalyticsEvents.updateTlConfig("show_reminder", checked))
        ReflogApp.getInstance().refreshAppWidgets()
    }

    private fun updateShowEmptyDates(view: CompoundButton, config: TimelineConfig, event: View) {
        val checked = view.isChecked
        viewModel.dispatch(TimelineConfigAction.UpdateConfig(config.copy(showEmptyDates = checked)))
        Analytics.log(AnalyticsEvents.updateTlConfig("show_empty_dates", checked))
        ReflogApp.getInstance().refreshAppWidgets()
    }

    private fun updateShowCards(view: CompoundButton, config: TimelineConfig, event: View) {
        val checked = view.isChecked
        viewModel.dispatch(TimelineConfigAction.UpdateConfig(config.copy(showCards = checked)))
        Analytics.log(AnalyticsEvents.updateTlConfig("show_cards", checked))
        ReflogApp.getInstance().refreshAppWidgets()
    }

    private fun onDisplayStyleClicked(state: TimelineConfigState, view: View) {
        showDisplayStyleSheet(state)
    }

    /**
     * A null range hides the date spinners; otherwise they are shown and set to the pair's first
     * and second values.
     */
    private fun bindWidgetRange(state: TimelineConfigState) {
        val dateRange = state.widgetDateRange
        if (dateRange == null) {
            widgetRangeComponent.setVisible(false)
            return
        }
        widgetRangeComponent.setVisible(true)
        widgetRangeComponent.updateSelection(dateRange.first, dateRange.second)
    }

    /**
     * App mode hides both the custom-config switch and the hint. Widget mode reads the stored
     * flag: for example, false turns the switch off, shows the hint and dims the option container,
     * while true hides the hint and undims it.
     */
    private fun bindWidgetSettings(widgetId: Int?) {
        val widgetSwitch = root.findViewById<MaterialSwitch>(R.id.widget_config_enable_custom)
        val hint = root.findViewById<TextView>(R.id.widget_config_not_exclusive_hint)
        val container = root.findViewById<View>(R.id.tl_container)

        if (widgetId == null) {
            widgetSwitch.visibility = View.GONE
            hint.visibility = View.GONE
            return
        }

        val preferences = SettingsPreferences.instance
        val useCustomConfig = preferences.hasWidgetCustomConfig(widgetId)

        widgetSwitch.visibility = View.VISIBLE
        widgetSwitch.isChecked = useCustomConfig
        hint.visibility = if (!useCustomConfig) View.VISIBLE else View.GONE
        container.setEnabledAlpha(useCustomConfig)

        // Attached after isChecked is set, and replacing any previous listener, so each call
        // leaves exactly one listener bound to this widget id.
        widgetSwitch.setOnCheckedChangeListener { _, isChecked ->
            onWidgetSwitchChanged(preferences, widgetId, widgetSwitch, isChecked)
        }
    }

    /**
     * The preference is written before rebinding so that bindWidgetSettings reads the new value.
     * Its isChecked assignment then matches the switch's current state and fires no second change
     * event.
     */
    private fun onWidgetSwitchChanged(preferences: SettingsPreferences, widgetId: Int, switch: MaterialSwitch, isChecked: Boolean) {
        preferences.setWidgetUseCustomConfig(widgetId, isChecked)
        bindWidgetSettings(widgetId)
        ResultBus.postUpdateTimeline()
    }

    /**
     * Tapping the highlighted text closes the sheet and pushes the calendar sync route tagged
     * "display_options". When there is no router path, the sheet just closes.
     */
    private fun showFeatureLockedSheet() {
        val sheet = BottomSheetDialogs.createSheetDefault(requireContext(), R.layout.bottom_sheet_calendar_sync_locked)
        sheet.setClickListener(R.id.calendar_sync_disabled_highlight_text) {
            sheet.dismiss()
            val router = routerPath()
            router?.pushPathToRouter(CalendarSyncRoute("display_options"))
        }
        sheet.show()
    }

    /**
     * Offers two fixed options. The selected one gets the accent colour and a trailing arrow, and
     * the rest use the secondary text colour. The arrow drawable is tinted once and shared.
     */
    private fun showStyleSheet(state: TimelineConfigState) {
        val context = requireContext()
        val defaultColor = ThemeColors.secondaryTextColor(context)
        val accentColor = ThemeColors.accentColor(context)
        val arrowIcon = ContextCompat.getDrawable(context, R.drawable.ic_keyboard_arrow_right_vec)
        arrowIcon?.setTint(accentColor)
        val selectedId: Int = if (state.config.dateOrderDesc) R.id.style_card else R.id.style_list

        val sheet = BottomSheetDialogs.createSheetDefault(requireContext(), R.layout.bottom_sheet_timeline_style)
        // Ids the sheet layout does not contain yield null and are skipped.
        listOf(R.id.style_card, R.id.style_list).forEach { id ->
            sheet.findViewById<TextView>(id)?.also { view ->
                view.setTextColor(if (id == selectedId) accentColor else defaultColor)
                if (id == selectedId) {
                    view.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, arrowIcon, null)
                }
                view.setOnClickListener { applyStyleOption(sheet, id, it) }
            }
        }
        sheet.show()
    }

    /**
     * Dismisses first, then dispatches SetCardStyle with true only for the card row. No analytics
     * or widget refresh is sent from here.
     */
    private fun applyStyleOption(sheet: BottomSheetDialog, id: Int, view: View) {
        sheet.dismiss()
        viewModel.dispatch(TimelineConfigAction.SetCardStyle(id == R.id.style_card))
    }

    /**
     * Each option's id is the enum ordinal, and the current style's ordinal is passed to
     * pre-select it.
     */
    private fun showDisplayStyleSheet(state: TimelineConfigState) {
        val options = listOf(
                OptionDialog.OptionItem(DisplayStyle.MINIMAL.ordinal, getString(R.string.timeline_configuration_display_minimal)),
                OptionDialog.OptionItem(DisplayStyle.COMPACT.ordinal, getString(R.string.timeline_configuration_display_compact)),
                OptionDialog.OptionItem(DisplayStyle.REGULAR.ordinal, getString(R.string.timeline_configuration_display_regular))
        )
        val selected = state.config.displayStyle.ordinal
        OptionDialog.show(
                requireContext(),
                getString(R.string.timeline_configuration_display_style),
                options,
                selected
        ) {
            applyDisplayStyle(state, it)
        }
    }

    private fun applyDisplayStyle(state: TimelineConfigState, option: OptionDialog.OptionItem) {
        // Maps the ordinal back to the enum; any id other than MINIMAL's or COMPACT's falls
        // through to REGULAR.
        val style = when (option.id) {
            DisplayStyle.MINIMAL.ordinal -> DisplayStyle.MINIMAL
            DisplayStyle.COMPACT.ordinal -> DisplayStyle.COMPACT
            else -> DisplayStyle.REGULAR
        }

        // Choosing the style that is already active dispatches, logs and refreshes nothing.
        if (style != state.config.displayStyle) {
            viewModel.dispatch(TimelineConfigAction.UpdateConfig(state.config.copy(displayStyle = style)))
            Analytics.log(AnalyticsEvents.updateTlConfig("display_style", true, style.name))
            ReflogApp.getInstance().refreshAppWidgets()
        }
    }

    /**
     * Builds four rows at run time by inflating the option item without attaching it, then adding
     * it to the container. The current sort order gets the accent colour and the icon. If the
     * container is missing, the sheet is still shown but has no rows.
     */
    private fun showSortSheet(state: TimelineConfigState) {
        val context = requireContext()
        val inflater = LayoutInflater.from(context)
        val defaultColor = ThemeColors.secondaryTextColor(context)
        val accentColor = ThemeColors.accentColor(context)
        val tickIcon = ContextCompat.getDrawable(context, R.drawable.ic_keyboard_arrow_right_vec)
        tickIcon?.setTint(accentColor)

        val sheet = BottomSheetDialogs.createSheetDefault(requireContext(), R.layout.bottom_sheet_timeline_sort)
        sheet.findViewById<LinearLayout>(R.id.tl_config_sort_items)?.also { itemContainer ->
            listOf(
                    TimelineSortOrder.TIMESTAMP_ASC,
                    TimelineSortOrder.TIMESTAMP_DESC,
                    TimelineSortOrder.PRIORITY_DESC,
                    TimelineSortOrder.PRIORITY_ASC
            ).forEach { sortOrder ->
                (inflater.inflate(R.layout.bottom_sheet_option_item, itemContainer, false) as TextView)
                        .also { textView ->
                            itemContainer.addView(textView)
                            textView.text = sortOrder.getItemOrderName(context)
                            textView.setTextColor(if (sortOrder == state.config.sortOrder) accentColor else defaultColor)
                            if (sortOrder == state.config.sortOrder) {
                                textView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, tickIcon, null)
                            }
                            textView.setOnClickListener { applySortMode(sheet, sortOrder, it) }
                        }
            }
        }
        sheet.show()
    }

    /**
     * Dismisses the sheet, then dispatches the chosen order; the sort label updates on the next
     * bind.
     */
    private fun applySortMode(sheet: BottomSheetDialog, sortOrder: TimelineSortOrder, view: View) {
        sheet.dismiss()
        viewModel.dispatch(TimelineConfigAction.SetSortOrder(sortOrder))
    }

    /**
     * Only inflates the layout; all lookups and wiring happen in onViewCreated.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_timeline_configuration, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        snackbarDebounce.cancel()
    }

    /**
     * Posts a timeline update every time the screen pauses, whether or not any option was changed.
     */
    override fun onPause() {
        super.onPause()
        ResultBus.postUpdateTimeline()
    }

    override fun onResume() {
        super.onResume()
        // Dispatchers.Default runs this off the main thread. featureAvailable is assigned
        // before the dispatch so any rebind caused by SetWidgetId reads the fresh value.
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Default) {
            featureAvailable = featureAvailability.isSyncAllowed()
            // Routes that are not the widget variant, or that carry no widget id, dispatch null,
            // which puts the form into app mode. This runs on every resume.
            viewModel.dispatch(TimelineConfigAction.SetWidgetId((routerPath() as? OpenTimelineConfigAction)?.widgetId))
        }
    }

    /**
     * Order matters here: the sync checker must exist before onResume uses it, and root,
     * scrollView and widgetRangeComponent must be set before the observer is registered, because
     * bindState reads them.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        featureAvailability = CalendarSyncChecker(requireContext())

        ScreenTracker.track(this)
        scrollView = view.findViewById(R.id.tl_config_form)
        headerText = requireContext().getString(R.string.tlvh_header)
        subtitleText = requireContext().getString(R.string.tlvh_subtitle)
        emptyText = requireContext().getString(R.string.tlvh_empty_text)
        footerText = requireContext().getString(R.string.tlvh_footer)

        root = view
        val content = root.findViewById<LinearLayout>(R.id.tl_config_root_layout)
        // New children animate in, while removed children disappear without animation.
        content.layoutTransition = LayoutTransition().apply {
            enableTransitionType(LayoutTransition.APPEARING)
            disableTransitionType(LayoutTransition.DISAPPEARING)
        }
        // The spinner helper receives the whole root view and the range callback declared above.
        widgetRangeComponent = WidgetSpinners(view as ViewGroup, onWidgetRangeChanged)

        snackbarDebounce = Debouncer(debounceDurationMs)

        // Scoped to this fragment through the custom factory. The observer is tied to the view
        // lifecycle, so it stops when the view is destroyed.
        viewModel = ViewModelProvider(this, TimelineConfigViewModelFactory()).get(TimelineConfigViewModel::class.java)
        viewModel.observe(viewLifecycleOwner) {
            onStateUpdated(it)
        }
    }

    /**
     * The title follows the same rule as onResume: a widget route with a widget id gives the
     * widget title, and anything else gives the timeline title.
     */
    override fun getTitle(context: Context): String {
        val widgetId = (routerPath() as? OpenTimelineConfigAction)?.widgetId
        return if (widgetId != null) {
            context.getString(R.string.tlvh_widget_title)
        } else {
            context.getString(R.string.tlvh_title)
        }
    }

    /**
     * Screen name for tracking, chosen by the same widget-id test as the title.
     */
    override fun getScreenName(): String {
        val widgetId = (routerPath() as? OpenTimelineConfigAction)?.widgetId
        return if (widgetId != null) {
            "twidget tconfig"
        } else {
            "configure timeline"
        }
    }
}

/**
 * Ignores modelClass and always builds a TimelineConfigViewModel backed by the SettingsPreferences
 * singleton, cast unchecked to the requested type.
 */
class TimelineConfigViewModelFactory : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return TimelineConfigViewModel(SettingsPreferences.getInstance()) as T
    }
}
