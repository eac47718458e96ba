/*
 * Shows and edits the default task settings: reminder, timeline start time and duration, the
 * completion sound, whether completed checklist items move to the bottom, and the quick-add
 * options. onViewCreated binds every row and switch, then calls refreshValues, which reads all
 * values back from the settings store into the views. Each picker or switch writes one value to
 * the store and calls refreshValues again, so the views always show what was stored rather than
 * what was tapped. A route can ask for one setting to be highlighted, and a hidden ComposeView
 * hosts the quick-add help sheet, driven by a Compose state flag.
 */
package com.obnelor.reflog.features.settings.task

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.core.graphics.ColorUtils
import androidx.core.widget.NestedScrollView
import com.obnelor.reflog.R.drawable as DrawableIds
import com.obnelor.reflog.R.layout as LayoutIds
import com.obnelor.reflog.R.string as ResourceIds
import com.obnelor.reflog.R.id as ViewIds
import com.obnelor.reflog.base.BaseRouteFragment
import com.obnelor.reflog.base.ResultBus
import com.obnelor.reflog.core.preferences.SettingsPreferences
import com.obnelor.reflog.core.sonification.SonificationManager
import com.obnelor.reflog.features.purchases.FeatureGuardFactory
import com.obnelor.reflog.features.quickadd.QuickAddHelpSheet
import com.obnelor.reflog.utils.formatDurationCompact
import app.theme.ThemeColors
import app.trial.FreeTrialManager
import app.theme2.ReflogTheme
import app.nlp.Language
import app.notification2.ToneType as SonificationSound
import guard.FeatureGuard
import formatting.ReminderTextFormatter as ReminderLabels
import pickers.DurationPickerDialog
import dialogs.OptionDialog
import dialogs.OptionDialog.OptionItem
import settings.PreferencesStore as TaskSettings
import timeline.TimelineTimeOption
import timeline.TimelineTimeOptions
import app.alarm.Alarm
import app.relative.RelativeRelation as AlarmAnchor
import app.alarm.AlarmFormatter
import app.alarm.Alarm.Companion as ReminderTimes
import reminder.picker.ReminderTimeDialog as ReminderPickerDialog
import tracking.ScreenTracker
import app.ui.pulse
import ui.ViewExtensions
import experiments.FeatureFlag2
import experiments.isEnabled
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.Locale

/**
 * The lateinit view fields are assigned in onViewCreated, so every click handler and refresh
 * relies on that having run first.
 */
class TaskSettingsFragment: BaseRouteFragment() {

    private lateinit var settings: TaskSettings

    private lateinit var reminderValue: TextView
    private lateinit var timelineTimeValue: TextView
    private lateinit var timelineDurationValue: TextView
    private lateinit var moveToBottomSwitch: SwitchCompat
    private lateinit var quickAddSection: View
    private lateinit var quickAddLanguageWarning: View
    private lateinit var quickAddEnabledSwitch: SwitchCompat
    private lateinit var quickAddChipLabelsSwitch: SwitchCompat
    private lateinit var quickAddHelpButton: ImageButton

    /**
     * Reads the Compose state, so the composable that checks it recomposes whenever setSheetOpen
     * changes the value.
     */
    private val isSheetOpen: Boolean
        get() = sheetOpenState.value

    private val sheetOpenState = mutableStateOf(false)

    private lateinit var scrollView: NestedScrollView
    private lateinit var noneString: String

    /**
     * The stored duration is in seconds and is turned into minutes for formatting. For example,
     * 1800 becomes 30. A null value shows the "none" string.
     */
    private val timelineDurationText: String
        get() {
            val duration = settings.getTaskDefaultDuration(KEY_DEFAULT_TIME_TIMELINE)
            return duration?.let { "${requireContext().formatDurationCompact(it / 60)}" } ?: noneString
        }

    private lateinit var purchases: FeatureGuard
    private lateinit var soundPlayer: FreeTrialManager

    private lateinit var completionSoundComponent: TaskSoundPicker

    private var highlightJob: Job? = null

    /**
     * Both objects are created once per fragment instance, before any view exists.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        purchases = FeatureGuardFactory.createFeatureGuard(requireContext())
        soundPlayer = FreeTrialManager(requireContext())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View = inflater.inflate(LayoutIds.fragmentTaskSettings, container, false)

    /**
     * completionSoundComponent is only assigned in onViewCreated. Cancelling highlightJob stops a
     * pending scroll and highlight from touching views that are gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        completionSoundComponent.release()
        highlightJob?.cancel()
    }

    override fun getTitle(context: Context) = context.getString(ResourceIds.taskSettingsTitle)

    override fun getScreenName() = "task default settings"

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ScreenTracker.track(this)

        // These must be set before refreshValues and before any click handler runs, because all of
        // them read these fields.
        settings = SettingsPreferences.instance
        noneString = requireContext().getString(ResourceIds.none)
        scrollView = view.findViewById(ViewIds.scrollView)

        completionSoundComponent = TaskSoundPicker(
            requireContext(),
            view,
            ViewIds.completionSoundRow,
            ViewIds.completionSoundValue,
            { loadTaskSound() },
            { saveTaskSound(it) }
        )

        view.findViewById<View>(ViewIds.reminderRow).setOnClickListener { onReminderClick(it) }
        reminderValue = view.findViewById(ViewIds.reminderValue) as TextView

        view.findViewById<View>(ViewIds.timelineTimeRow).setOnClickListener { onTimelineTimeClick(it) }
        timelineTimeValue = view.findViewById(ViewIds.timelineTimeValue) as TextView

        view.findViewById<View>(ViewIds.timelineDurationRow).setOnClickListener { onTimelineDurationClick(it) }
        timelineDurationValue = view.findViewById(ViewIds.timelineDurationValue) as TextView

        moveToBottomSwitch = view.findViewById(ViewIds.moveToBottomSwitch) as SwitchCompat
        moveToBottomSwitch.setOnClickListener { onMoveToBottomChanged(it) }

        quickAddSection = view.findViewById(ViewIds.quickAddSection)
        quickAddLanguageWarning = view.findViewById(ViewIds.quickAddLanguageWarning)
        quickAddEnabledSwitch = view.findViewById(ViewIds.quickAddEnabledSwitch) as SwitchCompat
        quickAddEnabledSwitch.setOnClickListener { onQuickAddEnabledChanged(it) }
        quickAddChipLabelsSwitch = view.findViewById(ViewIds.quickAddChipLabelsSwitch) as SwitchCompat
        quickAddChipLabelsSwitch.setOnClickListener { onQuickAddChipLabelsChanged(it) }
        quickAddHelpButton = view.findViewById(ViewIds.quickAddHelpButton) as ImageButton
        quickAddHelpButton.setOnClickListener { onQuickAddHelpClick(it) }

        // The host view is added at zero size, so it takes no space. It only exists to show the
        // help sheet as an overlay while sheetOpenState is true.
        ComposeView(requireContext()).also {
            (view as ViewGroup).addView(it, ViewGroup.LayoutParams(0, 0))
            // Disposes the composition together with the view tree's lifecycle, so it does not
            // outlive the fragment's view.
            it.setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)

            it.setContent {
                ReflogTheme {
                    if (isSheetOpen) {
                        QuickAddHelpSheet {
                            setSheetOpen(false)
                        }
                    }
                }
            }
        }

        // A highlight is only attempted when the route is a TaskSettingsRoute with a taskId and is
        // not yet enabled. markHandled runs even when no view matches the id.
        val path = this.path as? TaskSettingsRoute
        val id = path?.taskId

        if (path != null && id != null && !path.enabled) {
            val v = view.findViewById<View>(id)
            if (v != null) {
                // Scroll to and highlight the requested setting once the layout has settled
                highlightJob = GlobalScope.launch(Dispatchers.Main) {
                    // The 600 ms wait lets layout finish so that v.y holds its final position. The
                    // scroll lands 24 px above the row, and the background is the accent colour at
                    // alpha 80 of 255.
                    delay(600)
                    scrollView.smoothScrollTo(0, v.y.toInt() - 24)
                    v.pulse()
                    v.setBackgroundColor(ColorUtils.setAlphaComponent(ThemeColors.accentColor(requireContext()), 80))
                }
            }

            path.markHandled(true)
        }

        refreshValues()
    }

    /**
     * Passed to TaskSoundPicker as its loader. The "task" type key must match the one used in
     * saveTaskSound.
     */
    private fun loadTaskSound(): SonificationSound? {
        return SonificationManager.getInstance().getOptionForType("task")
    }

    private fun saveTaskSound(sound: SonificationSound?) {
        SonificationManager.getInstance().saveOptionForType("task", sound)
    }

    private fun onReminderClick(view: View) {
        showReminderPicker()
    }

    private fun onTimelineTimeClick(view: View) {
        showTimelineTimePicker()
    }

    private fun onTimelineDurationClick(view: View) {
        showTimelineDurationPicker()
    }

    /**
     * By the time the click listener runs, the switch has already toggled, so isChecked holds the
     * new value.
     */
    private fun onMoveToBottomChanged(view: View) {
        settings.setMoveCompletedChecklistItemsToBottom(moveToBottomSwitch.isChecked)
        // Of the settings changed here, only this one notifies ResultBus listeners.
        ResultBus.postUpdateTimeline()
        refreshValues()
    }

    /**
     * Writes straight to SettingsPreferences.instance, which is the same store as settings, and
     * does not refresh the other views.
     */
    private fun onQuickAddEnabledChanged(view: View) {
        SettingsPreferences.instance.setQuickAddEnabled(quickAddEnabledSwitch.isChecked)
    }

    private fun onQuickAddChipLabelsChanged(view: View) {
        SettingsPreferences.instance.setQuickAddChipLabelsEnabled(quickAddChipLabelsSwitch.isChecked)
    }

    private fun onQuickAddHelpClick(view: View) {
        setSheetOpen(true)
    }

    /**
     * When there is no stored reminder, an empty string is parsed. A null result from parse, or a
     * null stored value, shows the "none" string.
     */
    private fun refreshValues() {
        val reminder = ReminderTimes.parse(settings.getDefaultReminder() ?: "")
        val text = reminder?.let {
            ReminderLabels.format(it, requireContext(), null)
        }

        reminderValue.text = text ?: noneString

        // The stored timeline time is an option whose labelRes gives the text resource shown.
        timelineTimeValue.setText(settings.getTaskDefaultTime(KEY_DEFAULT_TIME_TIMELINE).labelRes)
        timelineDurationValue.text = timelineDurationText
        moveToBottomSwitch.isChecked = settings.isMoveCompletedChecklistItemsToBottom()
        refreshQuickAddSection()
    }

    /**
     * When the feature flag is off, the section is hidden and the switches are left untouched.
     */
    private fun refreshQuickAddSection() {
        if (!FeatureFlag2.QUICKADD_FAB.isEnabled()) {
            ViewExtensions.setVisible(quickAddSection, false)
            return
        }

        ViewExtensions.setVisible(quickAddSection, true)
        // For an unsupported locale, both switches are disabled and shown unchecked. The language
        // warning appears and the help button is hidden. The stored preferences are not changed,
        // so they return once the locale is supported.
        val supported = Language.isSupported(Locale.getDefault())
        ViewExtensions.setVisible(quickAddLanguageWarning, !supported)
        quickAddEnabledSwitch.isEnabled = supported
        quickAddEnabledSwitch.isChecked = supported && SettingsPreferences.instance.isQuickAddEnabled()
        quickAddChipLabelsSwitch.isEnabled = supported
        quickAddChipLabelsSwitch.isChecked = supported && SettingsPreferences.instance.isQuickAddChipLabelsEnabled()
        ViewExtensions.setVisible(quickAddHelpButton, supported)
    }

    private fun setSheetOpen(open: Boolean) {
        sheetOpenState.value = open
    }

    /**
     * Option ids double as durations in seconds: 15 and 30 minutes become 900 and 1800, and 1 and
     * 2 hours become 3600 and 7200. The sentinels NO_DURATION (0) and CUSTOM_DURATION (-1) cannot
     * collide with these positive values.
     */
    private fun showTimelineDurationPicker() {
        val context = requireContext()

        val options = mutableListOf<OptionItem>()
        options.add(OptionItem(id = NO_DURATION, label = context.getString(ResourceIds.none)))

        for (i in listOf(15, 30)) {
            options.add(OptionItem(id = i * 60, label = context.getString(ResourceIds.minutesFormat, i)))
        }

        for (i in listOf(1, 2)) {
            options.add(OptionItem(id = i * 60 * 60, label = context.getString(ResourceIds.hoursFormat, i)))
        }

        options.add(OptionItem(id = CUSTOM_DURATION, label = context.getString(ResourceIds.custom)))

        // selectedId is null, so no option is marked as current.
        OptionDialog.show(context, "", options.toList(), selectedId = null) { item ->
            if (item.id == CUSTOM_DURATION) {
                val currentDuration = settings.getTaskDefaultDuration(KEY_DEFAULT_TIME_TIMELINE)
                // The custom picker works in minutes. It starts from the stored duration, or from
                // 15 minutes when none is stored, and its result is multiplied by 60 before
                // saving.
                val min = (currentDuration ?: 15 * 60) / 60
                DurationPickerDialog.showDurationPicker(context, duration = min) {
                    settings.setTaskDefaultDuration(KEY_DEFAULT_TIME_TIMELINE, it * 60)
                    refreshValues()
                }

            } else {
                // Choosing "none" stores null rather than 0, which timelineDurationText then shows
                // as the none string.
                settings.setTaskDefaultDuration(KEY_DEFAULT_TIME_TIMELINE, if (item.id != NO_DURATION) item.id else null)
                refreshValues()
            }
        }
    }

    /**
     * The map keys serve both as option ids and as lookup keys when an option is chosen. There is
     * no key 2, and 0 and -1 are kept for "none" and "custom". BEFORE offsets count seconds before
     * the task, and ON_THE_DAY values are times of day in seconds. For example, 9 * 60 * 60 is
     * 09:00.
     */
    private fun showReminderPicker() {
        val items = mapOf(
            1 to Alarm(anchor = AlarmAnchor.BEFORE, seconds = 0),
            3 to Alarm(anchor = AlarmAnchor.BEFORE, seconds = 10 * 60),
            4 to Alarm(anchor = AlarmAnchor.BEFORE, seconds = 15 * 60),
            5 to Alarm(anchor = AlarmAnchor.BEFORE, seconds = 60 * 60),
            6 to Alarm(anchor = AlarmAnchor.ON_THE_DAY, seconds = 9 * 60 * 60),
            7 to Alarm(anchor = AlarmAnchor.ON_THE_DAY, seconds = 13 * 60 * 60),
            8 to Alarm(anchor = AlarmAnchor.ON_THE_DAY, seconds = 16 * 60 * 60)
        )

        val context = requireContext()

        val timeItems = items.map { (id, t) ->
            OptionItem(id, label = ReminderLabels.format(t, context, null))
        }

        // The timed options are sorted by id. "Custom" and "none" are appended after them, so they
        // appear last even though their ids are lower.
        val list = timeItems.sortedBy { it.id } +
            listOf(OptionItem(id = -1, label = getString(ResourceIds.customReminder), icon = DrawableIds.customOptionIcon)) +
            listOf(OptionItem(id = 0, label = noneString, icon = DrawableIds.noneOptionIcon))

        // Reminders are stored as the string from AlarmFormatter.format, and refreshValues parses
        // that string back with ReminderTimes.parse.
        OptionDialog.show(context, getString(ResourceIds.defaultReminderTitle), list, null) { item ->
            if (item.id == -1) {
                ReminderPickerDialog(requireContext()) {
                    // The custom dialog returns minutes, which are converted to whole seconds for
                    // the Alarm.
                    settings.setTaskDefaultReminder(AlarmFormatter.format(Alarm(it.relation, (it.minutes * 60).toInt())))
                    refreshValues()
                }.show(null, true)
            } else {
                if (item.id == 0) {
                    settings.setTaskDefaultReminder(null)
                } else {
                    // An id missing from the map leaves the stored reminder unchanged.
                    items[item.id]?.let {
                        settings.setTaskDefaultReminder(AlarmFormatter.format(it))
                    }
                }
            }

            // This also runs on the custom path, right after the custom dialog opens. That
            // dialog's own callback refreshes again once a value is picked.
            refreshValues()
        }
    }

    private fun showTimelineTimePicker() {
        // The current option's id preselects it in the dialog, and TimelineTimeOptions.fromId maps
        // the chosen id back to an option before saving.
        val selected = settings.getTaskDefaultTime(KEY_DEFAULT_TIME_TIMELINE)
        val list = TimelineTimeOption.values().sortedBy { it.id }.map {
            OptionItem(id = it.id, label = requireContext().getString(it.labelRes))
        }

        OptionDialog.show(requireContext(), "", items = list, selectedId = selected.id) {
            settings.setTaskDefaultTime(KEY_DEFAULT_TIME_TIMELINE, TimelineTimeOptions.fromId(it.id))
            refreshValues()
        }
    }

    companion object {
        /**
         * Key shared by the timeline time and duration getters and setters, so the time and
         * duration defaults are both read and written under it.
         */
        private const val KEY_DEFAULT_TIME_TIMELINE = "timeline"

        private const val NO_DURATION = 0
        private const val CUSTOM_DURATION = -1
    }
}
