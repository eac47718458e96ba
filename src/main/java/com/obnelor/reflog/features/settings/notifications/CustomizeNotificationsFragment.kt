package com.obnelor.reflog.features.settings.notifications

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.analytics.ScreenTracker
import app.notification.ChannelStatus
import app.notification.NotificationDoneAction
import app.notification.NotificationSettingOption
import app.utils.Debouncer
import app.utils.find
import app.utils.setChildVisible
import app.utils.setVisible
import app.utils.stringRes
import com.obnelor.reflog.LayoutIds
import com.obnelor.reflog.ResourceIds
import com.obnelor.reflog.ViewIds
import com.obnelor.reflog.base.BaseRouteFragment
import com.obnelor.reflog.base.BaseViewModel2
import com.obnelor.reflog.core.sonification.SonificationManager
import com.obnelor.reflog.data.notification.NotificationChannels
import com.obnelor.reflog.data.notification.NotificationData
import com.obnelor.reflog.data.notification.NotificationHelper
import com.obnelor.reflog.data.notification.NotificationStatusChecker
import com.obnelor.reflog.data.notification.NotificationType
import com.obnelor.reflog.data.notification.areNotificationsEnabled
import com.obnelor.reflog.data.notification.isImportanceHigh
import com.obnelor.reflog.features.reminders.BatteryOptimizationSheet
import com.obnelor.reflog.utils.isBatteryOptimized
import com.obnelor.reflog.utils.openFullScreenIntentSettings
import com.obnelor.reflog.utils.openNotificationSettings
import com.obnelor.reflog.utils.withDelay
import com.obnelor.reflog.widgets.BottomSheetDialogs
import com.obnelor.reflog.widgets.notifications.DisabledNotificationStatusUi
import kotlinx.coroutines.launch

/**
 * Settings screen for notification options; all changes go to the view model as events, and views
 * are rebound from each loaded state.
 */
class CustomizeNotificationsFragment : BaseRouteFragment() {
    private lateinit var viewModel: BaseViewModel2
    private lateinit var root: ViewGroup
    private lateinit var debounce: Debouncer
    private lateinit var systemDefaultCopy: String

    private var soundPicker: SoundPicker? = null

    private var reminderCounter = 0
    private var taskReminderCounter = 0
    private var channelsByKey = emptyMap<String, ChannelStatus>()
    private var createTaskAllowed = true

    override fun getTitle(context: Context): String {
        return context.getString(ResourceIds.customizeNotifications)
    }

    override fun getScreenName() = "customize notifications"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        root = inflater.inflate(LayoutIds.customizeNotificationsFragment, container, false) as ViewGroup
        return root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // A pending debounced test would otherwise run requireContext and viewLifecycleOwner after
        // the view is gone.
        debounce.cancel()
        soundPicker?.dispose()
        // Cleared so the next view builds a fresh picker on first tap.
        soundPicker = null
    }

    override fun onResume() {
        super.onResume()
        // Both fields are re-read on every resume because the user may come back from system
        // settings; they are set before Load so the resulting bindState sees fresh values.
        createTaskAllowed = !NotificationChannels.isChannelBlocked(requireContext(), "create_task")
        channelsByKey = NotificationChannels.getChannels(requireContext()).associateBy { it.channelId }
        viewModel.send(NotificationsSettingsEvent.Load)
        view?.findViewById<View>(ViewIds.batteryOptimizationWarning)?.setVisible(requireContext().isBatteryOptimized)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        ScreenTracker.trackScreen(ScreenTracker.CUSTOMIZE_NOTIFICATIONS, this)

        systemDefaultCopy = requireContext().getString(ResourceIds.systemDefault)
        debounce = Debouncer(250)

        viewModel = ViewModelProvider(this, CustomizeNotificationsViewModelFactory())
            .get(CustomizeNotificationsViewModel::class.java)

        viewModel.observe(viewLifecycleOwner) { state ->
            if (state?.loaded == true) {
                bindState(state)
            }
        }

        view.findViewById<View>(ViewIds.batteryOptimizationWarning).setOnClickListener {
            BatteryOptimizationSheet.showBatteryOptimizationSheet(requireContext())
        }

        view.findViewById<View>(ViewIds.notificationSettingsButton).setOnClickListener {
            openNotificationSettings(requireContext(), null)
        }

        view.find<DisabledNotificationStatusUi>(ViewIds.disabledNotificationStatus).setFragment(this)
    }

    private fun bindState(state: NotificationsSettingsState) {
        root.find<DisabledNotificationStatusUi>(ViewIds.disabledNotificationStatus).setChannel(true, "task_reminders")

        // Task reminder channel options are visible only when that channel is fully ENABLED.
        root.find<View>(ViewIds.taskReminderChannelOptions).setVisible(NotificationStatusChecker.getStatus(requireContext(), "task_reminders") == NotificationStatusChecker.BlockStatus.ENABLED)

        bindOptionWithInfo(ViewIds.reminderPinnedSwitch, ViewIds.reminderPinnedInfo, state.reminders)
        bindOptionWithInfo(ViewIds.taskReminderPinnedSwitch, ViewIds.taskReminderPinnedInfo, state.taskReminders)
        bindOptionWithInfo(ViewIds.pinnedOptionPinnedSwitch, ViewIds.pinnedOptionPinnedInfo, state.pinned)
        bindOption(ViewIds.reminderDoneSwitch, state.reminders)
        bindOption(ViewIds.taskReminderDoneSwitch, state.taskReminders)
        bindOption(ViewIds.pinnedOptionDoneSwitch, state.pinned)
        bindReminderOption(ViewIds.reminderFullScreenSwitch, state.reminders)
        bindReminderOption(ViewIds.taskReminderFullScreenSwitch, state.taskReminders)
        bindChannelSection(ViewIds.reminderSoundContainer, ViewIds.reminderSoundValue, ViewIds.reminderSoundInfo, state.reminders)
        bindChannelSection(ViewIds.taskReminderSoundContainer, ViewIds.taskReminderSoundValue, ViewIds.taskReminderSoundInfo, state.taskReminders)
        bindChannelRow(ViewIds.reminderChannelSettings, NotificationType.REMINDERS.id)
        bindChannelTest(ViewIds.reminderTestButton, NotificationType.REMINDERS, state.reminders, "reminders", "reminders")
        bindChannelRow(ViewIds.taskReminderChannelSettings, NotificationType.TASK_REMINDERS.id)
        bindChannelTest(ViewIds.taskReminderTestButton, NotificationType.TASK_REMINDERS, state.taskReminders, "task_reminders", "task_reminders")
        bindDigestToggle(state.digest)
        bindCreateTask(state.createTask)
    }

    private fun bindChannelRow(viewId: Int, channelId: String) {
        val container = root.findViewById<View>(viewId)
        container.setVisible(true)
        container.setOnClickListener {
            openNotificationSettings(container.context, channelId)
        }
    }

    private fun bindOption(id: Int, option: NotificationSettingOption) {
        val v = root.findViewById<CompoundButton>(id)
        v.isChecked = option.done
        v.setOnClickListener {
            // The listener captures the option from the last bind; every fields except done is
            // copied from that snapshot, and each bind replaces the listener.
            viewModel.send(NotificationsSettingsEvent.OptionChanged(option.copy(
                    done = v.isChecked
            )))
        }
    }

    private fun bindReminderOption(id: Int, option: NotificationSettingOption) {
        val channel = channelsByKey[option.channelName]
        val importanceOk = channel?.isImportanceHigh() == true
        val notificationsEnabled = requireContext().areNotificationsEnabled
        val v = root.findViewById<CompoundButton>(id)
        // The switch shows off unless the stored flag, high channel importance and app-level
        // notifications all hold, even when fullScreen is stored as true.
        val effectiveChecked = option.fullScreen && importanceOk && notificationsEnabled
        v.isChecked = effectiveChecked
        v.setOnClickListener {
            // The click has already flipped the switch, so it is forced back off and no event is
            // sent; the stored option stays unchanged.
            if (!notificationsEnabled) {
                v.isChecked = false
                requireContext().openFullScreenIntentSettings()
                return@setOnClickListener
            }
            if (!importanceOk) {
                v.isChecked = false
                showChannelHelp(option.channelName)
                return@setOnClickListener
            }
            viewModel.send(NotificationsSettingsEvent.OptionChanged(
                option.copy(fullScreen = v.isChecked)
            ))
        }
    }

    private fun bindOptionWithInfo(id: Int, infoId: Int, option: NotificationSettingOption) {
        val v = root.findViewById<CompoundButton>(id)
        v.isChecked = option.pinned
        v.setOnClickListener {
            viewModel.send(NotificationsSettingsEvent.OptionChanged(option.copy(
                    pinned = v.isChecked
            )))
        }

        // The info view is visible only while pinned is on.
        root.find<View>(infoId).setVisible(option.pinned)
    }

    private fun bindCreateTask(activated: Boolean) {
        val v = root.findViewById<CompoundButton>(ViewIds.createTaskSwitch)
        // The switch shows off while the create_task channel is blocked; a tap then opens that
        // channel's settings instead of sending an event.
        v.isChecked = activated && createTaskAllowed
        v.setOnClickListener {
            if (!createTaskAllowed) {
                openNotificationSettings(requireContext(), "create_task")
                return@setOnClickListener
            }
            viewModel.send(NotificationsSettingsEvent.CreateTaskChanged(v.isChecked))
        }
    }

    private fun bindDigestToggle(activated: Boolean) {
        val v = root.findViewById<CompoundButton>(ViewIds.digestSwitch)
        v.isChecked = activated
        v.setOnClickListener {
            viewModel.send(NotificationsSettingsEvent.DigestChanged(v.isChecked))
        }
    }

    private fun bindChannelSection(containerId: Int, valueId: Int, infoId: Int, option: NotificationSettingOption) {
        val container = root.find<View>(containerId)
        container.setOnClickListener {
            // One picker is created lazily and reused for later taps until the view is destroyed.
            if (soundPicker == null) {
                soundPicker = SoundPicker(requireContext())
            }
            soundPicker?.pick(option) { sound ->
                viewModel.send(NotificationsSettingsEvent.OptionChanged(
                        option.copy(sound = sound)
                ))
                withDelay(30) {
                    SonificationManager.getInstance().tick()
                }
            }
        }

        val value = root.find<TextView>(valueId)
        // A null sound shows the system default label and hides the info view.
        value.text = option.sound?.label ?: systemDefaultCopy
        root.setChildVisible(infoId, option.sound != null)
    }

    private fun bindChannelTest(viewId: Int, channel: NotificationType, option: NotificationSettingOption, tag: String, group: String) {
        val view = root.findViewById<View>(viewId)
        view.setVisible(true)

        view.setOnClickListener {
            // Taps go through the debouncer created with 250 in onViewCreated, which is cancelled
            // in onDestroyView.
            debounce.submit {
                val context = requireContext()
                val status = NotificationStatusChecker.getStatus(context, channel.id)
                // Anything short of ENABLED opens the channel settings instead of posting a test.
                if (status != NotificationStatusChecker.BlockStatus.ENABLED) {
                    openNotificationSettings(context, channel.id)
                } else {
                    // Each channel gets its own id range so repeated test notifications don't replace each other
                    val id = when (channel) {
                        // Counters are post-incremented and start at 0 per fragment instance, e.g.
                        // reminder tests get 200000, then 200001; task reminder tests get 300000,
                        // then 300001.
                        NotificationType.REMINDERS -> 200000 + reminderCounter++
                        NotificationType.TASK_REMINDERS -> 300000 + taskReminderCounter++
                        else -> {
                            // Other types always reuse 400000, so a new test replaces the previous
                            // one.
                            400000
                        }
                    }
                    // externalAlarm is true whenever a custom sound is chosen; a null sound means
                    // the system default.
                    val sound = option.sound != null
                    val action = if (option.done) {
                        // The done action id embeds the channel id and notification id, so each
                        // test gets its own.
                        NotificationDoneAction("test_done_${channel.id}_$id", "test")
                    } else {
                        null
                    }
                    val data = NotificationData(id = id,
                            tag = tag,
                            itemId = "test_${channel.id}_$id",
                            entityId = if (channel == NotificationType.TASK_REMINDERS) "" else "test_${channel.id}_$id",
                                group = group,
                            channelId = channel.id,
                            title = stringRes(ResourceIds.testNotificationTitle),
                            content = stringRes(ResourceIds.testNotificationMessage),
                            pinned = option.pinned,
                            fullScreen = option.fullScreen,
                            externalAlarm = sound,
                            priority = channel.priority,
                            snooze = null,
                            done = action,
                            summaryText = null,
                            path = null)
                    // Posting is tied to the view lifecycle, so it is cancelled if the view is
                    // destroyed first.
                    viewLifecycleOwner.lifecycleScope.launch {
                        NotificationHelper.showNotification(context, data)
                    }
                }
            }
        }
    }

    private fun showChannelHelp(channelId: String) {
        val sheet = BottomSheetDialogs.createSheetDefault(requireContext(), LayoutIds.channelImportanceSheet)
        sheet.findViewById<View>(ViewIds.openChannelSettings)?.setOnClickListener {
            // The sheet is dismissed before leaving for system settings.
            sheet.dismiss()
            openNotificationSettings(sheet.context, channelId)
        }
        sheet.show()
    }
}
