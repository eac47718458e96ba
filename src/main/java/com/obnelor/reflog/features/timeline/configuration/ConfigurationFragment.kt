/*
 * Shows the timeline display settings, either for the main timeline or for a widget when the
 * navigation path is a WidgetConfigurationPath. onViewCreated caches the day-count strings, builds
 * the range component and subscribes to the view model. onResume checks calendar availability off
 * the main thread and then dispatches Initialize with the widget id, and each initialized state is
 * passed to render. render rebinds every control from the state's config, and each click handler
 * dispatches a copy of that config with one field changed, tracks an analytics event and, for some
 * settings, publishes a timeline restart or invalidates the event bus. Option and sort sheets send
 * their choices back through the same dispatch path.
 */
package com.obnelor.reflog.features.timeline.configuration

import analytics.AnalyticsEvents
import analytics.track
import android.animation.LayoutTransition
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.obnelor.reflog.R
import core.BaseFragment
import core.EventBus
import core.nextEvent
import features.FeatureAvailability
import features.SettingsPath
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import options.OptionsSheet
import screens.ScreenTracker
import sheets.BottomSheets
import sheets.addWithClick
import timelineconfig.ConfigurationAction
import timelineconfig.ConfigurationPath
import timelineconfig.ConfigurationState
import timelineconfig.ConfigurationViewModel
import timelineconfig.ConfigurationViewModelFactory
import timelineconfig.WidgetConfigurationPath
import timelineconfig.label
import utils.Debouncer
import utils.color
import utils.colorWithAlpha
import utils.findChild
import utils.highlightHintIn
import app.ui.setVisible
import widgets.RangeComponent

class ConfigurationFragment: BaseFragment() {

    private lateinit var viewModel: ConfigurationViewModel

    private lateinit var root: View
    private lateinit var featureAvailability: FeatureAvailability
    /**
     * Written in onResume before Initialize is dispatched. render reads it to enable the
     * calendar-colour checkbox and to label the events row, and the calendar row's click uses it
     * to choose between the settings sheet and the events options.
     */
    private var calendarAvailable = false
    private lateinit var scrollView: ScrollView

    /**
     * These four labels are read by daysOption, so they must be set in onViewCreated before render
     * or any options sheet runs.
     */
    private lateinit var valueAlways: String
    private lateinit var valueNever: String
    private lateinit var valueDays: String
    private lateinit var valueToday: String

    /**
     * Created with a 1000 ms interval in onViewCreated and cancelled in onDestroyView.
     */
    private lateinit var snackbarDebounce: Debouncer

    /**
     * Built over the fragment's root view; its callback dispatches UpdateRange with the chosen
     * start and end, and renderCalendarRange shows or hides it for each state.
     */
    private lateinit var widgetRangeComponent: RangeComponent

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.configure_timeline_screen_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        featureAvailability = FeatureAvailability(requireContext())
        ScreenTracker.attach(this)
        scrollView = view.findViewById(R.id.scroll_root)

        valueAlways = requireContext().getString(R.string.generic_always)
        valueNever = requireContext().getString(R.string.generic_never)
        valueDays = requireContext().getString(R.string.generic_days)
        valueToday = requireContext().getString(R.string.generic_today)

        val root = view.findViewById<LinearLayout>(R.id.linear_root)
        // Only the APPEARING transition is enabled, so rows that become visible in the linear root
        // animate in, while rows that are hidden disappear without animation.
        val layoutTransition = LayoutTransition()
        layoutTransition.enableTransitionType(LayoutTransition.APPEARING)
        layoutTransition.disableTransitionType(LayoutTransition.DISAPPEARING)
        root.layoutTransition = layoutTransition
        // The callback uses viewModel, which is assigned a few lines below; this works because the
        // callback runs only on later user interaction, not during construction.
        widgetRangeComponent = RangeComponent(view as ViewGroup) { start, end ->
            viewModel.dispatch(ConfigurationAction.UpdateRange(start, end))
        }

        this.root = view
        this.snackbarDebounce = Debouncer(1 * 1000L)

        // ViewModelProvider scopes the view model to this fragment, so it survives view
        // recreation. The view model is observed directly and acts as the state holder.
        val vm = ViewModelProvider(this, ConfigurationViewModelFactory())
        val vmProvider = vm.get(ConfigurationViewModel::class.java)
        // Observing with viewLifecycleOwner stops updates once the view is destroyed. States that
        // are null or not yet initialized are skipped, so the controls keep their layout defaults
        // until an initialized state arrives.
        vmProvider.observe(viewLifecycleOwner) { state ->
            if (state != null && state.initialized) {
                render(state)
            }
        }
        viewModel = vmProvider
    }

    /**
     * Rebinds every control on each state and replaces its listener. Each listener captures this
     * render's config, so a click builds its update from that snapshot. Later clicks therefore
     * carry the latest values only because the observer re-renders after each dispatch.
     */
    private fun render(state: ConfigurationState) {
        val config = state.config

        root.findViewById<CheckBox>(R.id.config_tags).apply {
            this.isChecked = config.showTags
            // The button has already toggled when the click listener runs, so isChecked holds the
            // new value that goes into the copied config.
            this.setOnClickListener { _ ->
                viewModel.dispatch(ConfigurationAction.UpdateConfig(config.copy(showTags = this.isChecked)))
                track(AnalyticsEvents.configUpdated("show_tags", this.isChecked))
            }
        }

        root.findViewById<CheckBox>(R.id.config_timestamp).apply {
            this.isChecked = config.showTimestamp
            this.setOnClickListener { _ ->
                viewModel.dispatch(ConfigurationAction.UpdateConfig(config.copy(showTimestamp = this.isChecked)))
                track(AnalyticsEvents.configUpdated("show_timestamp", this.isChecked))
            }
        }

        root.findViewById<CheckBox>(R.id.config_calendar_color).apply {
            this.isChecked = config.showCalendarEventColor
            // Enabled only when the calendar is available and events are shown. For example,
            // showEvents = 7 with calendar access enables the checkbox, while showEvents = 0
            // disables it.
            this.isEnabled = calendarAvailable && config.showEvents > 0
            this.setOnClickListener { _ ->
                viewModel.dispatch(ConfigurationAction.UpdateConfig(config.copy(showCalendarEventColor = this.isChecked)))
                track(AnalyticsEvents.configUpdated("show_calendar_event_color", this.isChecked))
            }
        }

        root.findViewById<CompoundButton>(R.id.config_checklist).apply {
            this.isChecked = config.showChecklists
            this.setOnClickListener { _ ->
                viewModel.dispatch(ConfigurationAction.UpdateConfig(config.copy(showChecklists = this.isChecked)))
                track(AnalyticsEvents.configUpdated("show_checklists", this.isChecked))
                // Checklist settings also publish restart_timeline, whereas tags, timestamp,
                // calendar colour and description only dispatch and track.
                EventBus.instance().publish("restart_timeline", nextEvent(true))
            }
        }

        root.findViewById<CompoundButton>(R.id.config_completed_checklist).apply {
            this.isChecked = config.showCompletedChecklists
            // Both the completed and the cancelled checklist rows follow showChecklists: they are
            // hidden and disabled while it is false, and they reappear on the render that follows
            // turning it on.
            this.isEnabled = config.showChecklists
            setVisible(config.showChecklists)
            this.setOnClickListener { _ ->
                viewModel.dispatch(ConfigurationAction.UpdateConfig(config.copy(showCompletedChecklists = this.isChecked)))
                track(AnalyticsEvents.configUpdated("show_completed_checklists", this.isChecked))
                EventBus.instance().publish("restart_timeline", nextEvent(true))
            }
        }

        root.findViewById<CompoundButton>(R.id.config_cancelled_checklist).apply {
            this.isChecked = config.showCancelledChecklists
            this.isEnabled = config.showChecklists
            setVisible(config.showChecklists)
            this.setOnClickListener { _ ->
                viewModel.dispatch(ConfigurationAction.UpdateConfig(config.copy(showCancelledChecklists = this.isChecked)))
                track(AnalyticsEvents.configUpdated("show_cancelled_checklists", this.isChecked))
                EventBus.instance().publish("restart_timeline", nextEvent(true))
            }
        }

        root.findViewById<CheckBox>(R.id.config_description).apply {
            this.isChecked = config.showDescription
            this.setOnClickListener { _ ->
                viewModel.dispatch(ConfigurationAction.UpdateConfig(config.copy(showDescription = this.isChecked)))
                track(AnalyticsEvents.configUpdated("show_description", this.isChecked))
            }
        }

        root.findViewById<CompoundButton>(R.id.config_notes).apply {
            this.isChecked = config.showNotes
            this.setOnClickListener { _ ->
                viewModel.dispatch(ConfigurationAction.UpdateConfig(config.copy(showNotes = this.isChecked)))
                track(AnalyticsEvents.configUpdated("show_notes", this.isChecked))
                EventBus.instance().publish("restart_timeline", nextEvent(true))
            }
        }

        root.findViewById<CompoundButton>(R.id.config_tasks).apply {
            this.isChecked = config.showCompletedTasks
            this.setOnClickListener { _ ->
                viewModel.dispatch(ConfigurationAction.UpdateConfig(config.copy(showCompletedTasks = this.isChecked)))
                track(AnalyticsEvents.configUpdated("show_completed_tasks", this.isChecked))
                // The task visibility toggles and the empty-dates toggle call EventBus.invalidate
                // instead of publishing restart_timeline.
                EventBus.invalidate()
            }
        }

        root.findViewById<CompoundButton>(R.id.config_cancelled_tasks).apply {
            this.isChecked = config.showCancelledTasks
            this.setOnClickListener { _ ->
                viewModel.dispatch(ConfigurationAction.UpdateConfig(config.copy(showCancelledTasks = this.isChecked)))
                track(AnalyticsEvents.configUpdated("show_cancelled_tasks", this.isChecked))
                EventBus.invalidate()
            }
        }

        root.findViewById<CompoundButton>(R.id.config_empty_dates).apply {
            // Hidden on the widget configuration path, so only the main timeline offers the
            // empty-dates toggle and, further down, the timeline-cards toggle.
            setVisible(fragmentInterface() !is WidgetConfigurationPath)
            this.isChecked = config.showEmptyDates
            this.setOnClickListener { _ ->
                viewModel.dispatch(ConfigurationAction.UpdateConfig(config.copy(showEmptyDates = this.isChecked)))
                track(AnalyticsEvents.configUpdated("show_empty_dates", this.isChecked))
                EventBus.invalidate()
            }
        }

        root.findViewById<View>(R.id.repeating_task_container).apply {
            findViewById<TextView>(R.id.repeating_task_value).apply {
                // daysOption turns the stored count into text. For example, 7 gives the formatted
                // days string, 1 gives today, 0 gives never, and any negative value gives always.
                text = daysOption(config.showRepeatingTasks)
            }
            setOnClickListener { showRepeatingTasksOptions(state) }
        }

        root.findViewById<View>(R.id.reminder_container).apply {
            findChild<TextView>(R.id.reminder_value).apply {
                text = daysOption(config.showReminder)
            }
            setOnClickListener { _ ->
                showReminderOptions(state)
            }
        }

        root.findViewById<CompoundButton>(R.id.config_timeline_cards).apply {
            setVisible(fragmentInterface() !is WidgetConfigurationPath)
            this.isChecked = config.showTimelineCards
            this.setOnClickListener { _ ->
                viewModel.dispatch(ConfigurationAction.UpdateConfig(config.copy(showTimelineCards = isChecked)))
                track(AnalyticsEvents.configUpdated("show_cards", this.isChecked))
                EventBus.instance().publish("restart_timeline", nextEvent(true))
            }
        }

        root.findViewById<View>(R.id.calendar_container).apply {
            setOnClickListener { _ ->
                if (!calendarAvailable) {
                    showCalendarImportDisabledSheet()
                } else {
                    showEventsOptions(state)
                }
            }
            // When the calendar is unavailable, the row shows daysOption(0), the never label,
            // whatever showEvents holds.
            val formattedString = daysOption(if (calendarAvailable) config.showEvents else 0)
            findChild<TextView>(R.id.calendar_value).apply {
                text = formattedString
            }
        }

        root.findViewById<View>(R.id.date_order_container).apply {
            setOnClickListener { _ ->
                showDateSortSheet(state)
            }
        }

        root.findViewById<TextView>(R.id.date_order).apply {
            // true for dateDescending shows new-to-old, and false shows old-to-new.
            this.setText(if (state.config.dateDescending) {
                R.string.sort_new_old
            } else {
                R.string.sort_old_new
            })
        }

        root.findViewById<View>(R.id.item_order_container).apply {
            setOnClickListener { _ ->
                showSortSheet(state)
            }
        }

        root.findViewById<TextView>(R.id.item_order).apply {
            this.setText(state.config.sortMode.label(requireContext()))
        }

        // When the path is a ConfigurationPath with a highlight id that has not yet been
        // highlighted, this scrolls to and highlights that view once. highlighted is set
        // synchronously below, so later renders skip this block even while the delayed coroutine
        // is still pending.
        val widget = fragmentInterface() as? ConfigurationPath
        val highlightViewId = widget?.highlightId
        if (widget != null && highlightViewId != null && !widget.highlighted) {
            val highlightView = root.findViewById<View>(highlightViewId)
            if (highlightView != null) {
                // Runs on the view's lifecycle scope, so the scroll is cancelled if the view is
                // destroyed during the 600 ms delay. The target is 24 px above the view's y
                // position.
                viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
                    delay(600)
                    scrollView.smoothScrollTo(0, highlightView.y.toInt() - 24)
                    highlightView.highlightHintIn()
                    highlightView.setBackgroundColor(requireContext().colorWithAlpha(R.attr.colorSecondary, 80))
                }
            }
            widget.highlighted = true
        }

        renderCalendarRange(state)
    }

    /**
     * A null range hides the range component. Otherwise the component is shown and given the
     * pair's first and second values as start and end.
     */
    private fun renderCalendarRange(state: ConfigurationState) {
        val range = state.range
        if (range == null) {
            widgetRangeComponent.show(false)
        } else {
            widgetRangeComponent.show(true)
            widgetRangeComponent.setRange(range.first, range.second)
        }
    }

    private fun showCalendarImportDisabledSheet() {
        val sheet = BottomSheets.create(requireContext(), R.layout.calendar_import_disabled_content_bottomsheet)

        // Tapping the settings button dismisses the sheet before navigating. The safe call skips
        // navigation when fragmentInterface() returns null.
        sheet.addWithClick(R.id.settings_cta) {
            sheet.dismiss()
            fragmentInterface()?.navigate(SettingsPath())
        }
        sheet.show()
    }

    private fun showRepeatingTasksOptions(state: ConfigurationState) {
        // Offers today, 7 days, 30 days and always (-1), with no never option, unlike reminders.
        // The callback dispatches only when the selection differs from the current value, so
        // picking the current option changes nothing.
        val options = listOf(1, 7, 30, -1).map { OptionsSheet.Option(it, daysOption(it)) }
        val title = getString(R.string.timeline_config_option_repeating_tasks)
        OptionsSheet.show(requireContext(), title, options, state.config.showRepeatingTasks) { selected ->
            if (selected.value != state.config.showRepeatingTasks) {
                viewModel.dispatch(ConfigurationAction.UpdateConfig(state.config.copy(showRepeatingTasks = selected.value)))
                // The enabled flag sent to analytics is fixed at true here, while the reminder and
                // events sheets send selected.value != 0.
                track(AnalyticsEvents.configUpdated("show_repeating_tasks", true, selected.value.toString()))
                EventBus.instance().publish("restart_timeline", nextEvent(true))
            }
        }
    }

    private fun showReminderOptions(state: ConfigurationState) {
        // Same flow as the repeating-tasks sheet, with 0 added as a never option.
        val options = listOf(0, 1, 7, 30, -1).map { OptionsSheet.Option(it, daysOption(it)) }
        val title = getString(R.string.timeline_config_option_reminder)
        OptionsSheet.show(requireContext(), title, options, state.config.showReminder) { selected ->
            if (selected.value != state.config.showReminder) {
                viewModel.dispatch(ConfigurationAction.UpdateConfig(state.config.copy(showReminder = selected.value)))
                track(AnalyticsEvents.configUpdated("show_reminder", selected.value != 0, selected.value.toString()))
                EventBus.instance().publish("restart_timeline", nextEvent(true))
            }
        }
    }

    private fun showEventsOptions(state: ConfigurationState) {
        // Events can be set to never, today, 7 or 30 days; -1 (always) is not offered.
        val options = listOf(0, 1, 7, 30).map { OptionsSheet.Option(it, daysOption(it)) }
        val title = getString(R.string.timeline_config_option_events)
        OptionsSheet.show(requireContext(), title, options, state.config.showEvents) { selected ->
            if (selected.value != state.config.showEvents) {
                viewModel.dispatch(ConfigurationAction.UpdateConfig(state.config.copy(showEvents = selected.value)))
                track(AnalyticsEvents.configUpdated("show_events", selected.value != 0, selected.value.toString()))
                EventBus.instance().publish("restart_timeline", nextEvent(true))
            }
        }
    }

    /**
     * Builds one row for each of the four sort modes, in the listed order. The current mode's row
     * gets the secondary colour and the tinted check icon. A tap dismisses the sheet and
     * dispatches UpdateSortMode rather than UpdateConfig, and no restart event is published here.
     * If sort_container is missing, the sheet opens with no rows.
     */
    private fun showSortSheet(state: ConfigurationState) {
        val context = requireContext()
        val layoutInflater = LayoutInflater.from(context)

        val textColor = context.color(R.attr.primaryTextColor)
        val selectedTextColor = context.color(R.attr.colorSecondary)

        var selectedDrawable =
            ContextCompat.getDrawable(context, R.drawable.ic_done_single_white_18dp)
        selectedDrawable?.setTint(selectedTextColor)

        val sheet = BottomSheets.create(requireContext(), R.layout.timeline_select_sort_content)

        sheet.findViewById<LinearLayout>(R.id.sort_container)?.apply {
            listOf(
                    SortMode.TIMESTAMP_ASC,
                    SortMode.TIMESTAMP_DESC,
                    SortMode.PRIORITY_DESC,
                    SortMode.PRIORITY_ASC).forEach { mode ->
                val item = layoutInflater.inflate(R.layout.bottomsheet_sort_option_item_layout, this, false) as TextView
                this.addView(item)
                item.setText(mode.label(context))

                item.setTextColor(if (mode == state.config.sortMode) {
                    selectedTextColor
                } else {
                    textColor
                })

                if (mode == state.config.sortMode) {
                    item.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, selectedDrawable, null)
                }

                item.setOnClickListener { _ ->
                    sheet.dismiss()
                    viewModel.dispatch(ConfigurationAction.UpdateSortMode(mode))
                }
            }
        }

        sheet.show()
    }

    private fun showDateSortSheet(state: ConfigurationState) {
        val context = requireContext()

        val textColor = context.color(R.attr.primaryTextColor)
        val selectedTextColor = context.color(R.attr.colorSecondary)

        var selectedDrawable =
            ContextCompat.getDrawable(context, R.drawable.ic_done_single_white_18dp)
        selectedDrawable?.setTint(selectedTextColor)

        val sheet = BottomSheets.create(requireContext(), R.layout.timeline_select_date_sort_content)

        // Maps the boolean to the row id that should look selected. A click dispatches
        // UpdateDateOrder(id == R.id.date_desc), so the date_desc row means descending and
        // date_asc means ascending.
        val currentSort = if (state.config.dateDescending) R.id.date_desc else R.id.date_asc

        listOf(R.id.date_desc, R.id.date_asc).forEach { id ->
            val item = sheet.findViewById<TextView>(id) ?: return@forEach
            item.setTextColor(if (id == currentSort) {
                selectedTextColor
            } else {
                textColor
            })

            if (id == currentSort) {
                item.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, selectedDrawable, null)
            }

            item.setOnClickListener { _ ->
                sheet.dismiss()
                viewModel.dispatch(ConfigurationAction.UpdateDateOrder(id == R.id.date_desc))
            }
        }

        sheet.show()
    }

    /**
     * Negative values mean always and 0 means never. Values above 1 fill valueDays as a format
     * string; for example, 30 is formatted into valueDays with String.format.
     */
    private fun daysOption(option: Int): String {
        return when {
            option < 0 -> valueAlways
            option == 0 -> valueNever
            option == 1 -> valueToday
            else -> String.format(valueDays, option)
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on Dispatchers.Default, so the availability check happens off the main thread, and
        // Initialize follows it within the same coroutine. The widget id is null unless the path
        // is a WidgetConfigurationPath. Because this runs on every resume, calendar availability
        // is rechecked and the view model re-initialized after returning, for example, from
        // settings.
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Default) {
            calendarAvailable = featureAvailability.isCalendarAvailable()

            viewModel.dispatch(ConfigurationAction.Initialize((fragmentInterface() as? WidgetConfigurationPath)?.widgetId))
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cancels any pending debounced action when the view goes away.
        snackbarDebounce.cancel()
    }

    override fun onPause() {
        super.onPause()
        // Flushes the event bus whenever the screen pauses.
        EventBus.flush()
    }

    override fun getTitle(context: Context): String {
        // The title and, below, the analytics name both depend on whether the screen is
        // configuring a widget or the main timeline.
        return if (fragmentInterface() is WidgetConfigurationPath) {
            context.getString(R.string.widget_settings)
        } else {
            context.getString(R.string.timeline_config_screen_title)
        }
    }

    override fun getAnalyticsName(): String {
        return if (fragmentInterface() is WidgetConfigurationPath) {
            "twidget tconfig"
        } else {
            "configure timeline"
        }
    }
}
