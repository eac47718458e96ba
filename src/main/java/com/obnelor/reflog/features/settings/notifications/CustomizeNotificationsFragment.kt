/*
 * A settings screen that draws notification preferences from the view model's state and turns each
 * tap into an action posted back to it. It relies on the Android lifecycle order: onViewCreated
 * sets up the view model, debouncer and default sound label before onResume runs. onResume then
 * reads system channel data (the importance map and whether quick-add is blocked), and bindState
 * uses it to decide which switches may show as on. bindState rebuilds every listener on each
 * initialized state, and each listener keeps the option from that state, so a tap posts a copy of
 * the latest bound option. Test buttons build and show a notification directly.
 */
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
import tracking.ScreenTracker
import app.notification.ChannelStatus
import app.notification.NotificationDoneAction
import app.notification.NotificationSettingOption
import app.ui.Debouncer
import app.ui.find
import app.ui.setChildVisible
import app.ui.setVisible
import app.ui.toUiText
import com.obnelor.reflog.R
import com.obnelor.reflog.base.BaseRouteFragment
import com.obnelor.reflog.core.sonification.SonificationManager
import com.obnelor.reflog.data.notification.NotificationChannels
import com.obnelor.reflog.data.notification.NotificationItem
import com.obnelor.reflog.data.notification.NotificationHelper
import com.obnelor.reflog.data.notification.NotificationStatusChecker
import com.obnelor.reflog.data.notification.NotificationType
import com.obnelor.reflog.data.notification.areNotificationsEnabled
import com.obnelor.reflog.data.notification.isImportanceHigh
import com.obnelor.reflog.features.reminders.showBatteryOptimizationBottomSheet
import com.obnelor.reflog.utils.isBatteryOptimized
import com.obnelor.reflog.utils.openFullScreenIntentSettings
import com.obnelor.reflog.utils.openNotificationSettings
import com.obnelor.reflog.utils.withDelay
import com.obnelor.reflog.widgets.BottomSheetDialogs
import com.obnelor.reflog.widgets.notifications.DisabledNotificationStatusUi
import kotlinx.coroutines.launch

class CustomizeNotificationsFragment : BaseRouteFragment() {
    private lateinit var viewModel: NotificationsOptionsViewModel
    private lateinit var root: ViewGroup
    private lateinit var debounce: Debouncer
    private lateinit var systemDefaultCopy: String

    /**
     * Created on the first tap of a sound row, reused for later taps and released in
     * onDestroyView.
     */
    private var soundPicker: AlarmSoundPicker? = null

    /**
     * These belong to the fragment instance, not the view, so test ids keep rising when the view
     * is recreated.
     */
    private var reminderCounter = 0
    private var taskReminderCounter = 0
    /**
     * Empty until the first onResume. A channel with no entry counts as not high importance, so
     * its full-screen switch shows off.
     */
    private var channelsByKey = emptyMap<String, ChannelStatus>()
    /**
     * Stays true until onResume checks whether the "create_task" channel is blocked.
     */
    private var createTaskAllowed = true

    override fun getTitle(context: Context): String {
        return context.getString(R.string.customize_notifications)
    }

    override fun getScreenName() = "customize notifications"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        root = inflater.inflate(R.layout.customize_notifications_fragment, container, false) as ViewGroup
        return root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops a pending test tap, since running it would use requireContext and
        // viewLifecycleOwner after the view is gone.
        debounce.cancel()
        soundPicker?.release()
        soundPicker = null
    }

    override fun onResume() {
        super.onResume()
        // Re-read on every resume because this screen sends the user to system settings, where
        // channels can change before they return.
        createTaskAllowed = !NotificationChannels.isChannelBlocked(requireContext(), "create_task")
        channelsByKey = NotificationChannels.getChannels(requireContext()).associateBy { it.channelId }
        // Asks the view model to emit again, so bindState rebinds using the channel data read just
        // above.
        viewModel.postAction(NotificationsAction.Refresh)
        view?.findViewById<View>(R.id.battery_optimization_warning)?.setVisible(requireContext().isBatteryOptimized())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        ScreenTracker.trackScreen(this)

        systemDefaultCopy = requireContext().getString(R.string.system_default)
        // Groups rapid taps on the test buttons into a single run.
        debounce = Debouncer(250)

        viewModel = ViewModelProvider(this, NotificationsOptionsViewModelFactory())
            .get(NotificationsOptionsViewModel::class.java)

        // States that are not yet initialized are skipped, so default values never overwrite the
        // switches.
        viewModel.observe(viewLifecycleOwner) { state ->
            if (state.initialized) {
                bindState(state)
            }
        }

        view.find<View>(R.id.battery_optimization_warning).setOnClickListener {
            requireContext().showBatteryOptimizationBottomSheet()
        }

        view.find<View>(R.id.notification_settings_button).setOnClickListener {
            requireContext().openNotificationSettings(null)
        }

        view.find<DisabledNotificationStatusUi>(R.id.disabled_notification_status).setFragment(this)
    }

    private fun bindState(state: NotificationsOptionsState) {
        root.find<DisabledNotificationStatusUi>(R.id.disabled_notification_status).setChannel(true, "task_reminders")

        // The task reminder options show only when the task_reminders channel status is exactly
        // ENABLED.
        root.find<View>(R.id.task_reminder_channel_options).setVisible(NotificationStatusChecker.getStatus(requireContext(), "task_reminders") == NotificationStatusChecker.BlockStatus.ENABLED)

        bindOptionWithInfo(R.id.reminder_pinned_switch, R.id.reminder_pinned_info, state.reminder)
        bindOptionWithInfo(R.id.task_reminder_pinned_switch, R.id.task_reminder_pinned_info, state.task)
        bindOptionWithInfo(R.id.pinned_option_pinned_switch, R.id.pinned_option_pinned_info, state.pinNote)
        bindOption(R.id.reminder_done_switch, state.reminder)
        bindOption(R.id.task_reminder_done_switch, state.task)
        bindOption(R.id.pinned_option_done_switch, state.pinNote)
        bindReminderOption(R.id.reminder_full_screen_switch, state.reminder)
        bindReminderOption(R.id.task_reminder_full_screen_switch, state.task)
        bindChannelSection(R.id.reminder_sound_container, R.id.reminder_sound_value, R.id.reminder_sound_info, state.reminder)
        bindChannelSection(R.id.task_reminder_sound_container, R.id.task_reminder_sound_value, R.id.task_reminder_sound_info, state.task)
        bindChannelRow(R.id.reminder_channel_settings, NotificationType.REMINDERS.id)
        bindChannelTest(R.id.reminder_test_button, NotificationType.REMINDERS, state.reminder, "reminders", "reminders")
        bindChannelRow(R.id.task_reminder_channel_settings, NotificationType.TASK_REMINDERS.id)
        bindChannelTest(R.id.task_reminder_test_button, NotificationType.TASK_REMINDERS, state.task, "task_reminders", "task_reminders")
        bindDigestToggle(state.snoozeActivated)
        bindCreateTask(state.quickAddActivated)
    }

    private fun bindChannelRow(viewId: Int, channelId: String) {
        val container = root.find<View>(viewId)
        container.setVisible(true)
        container.setOnClickListener {
            container.context.openNotificationSettings(channelId)
        }
    }

    /**
     * Binds the done flag. On tap it posts a copy of the bound option with only done changed.
     */
    private fun bindOption(id: Int, option: NotificationSettingOption) {
        val v = root.find<CompoundButton>(id)
        v.isChecked = option.done
        v.setOnClickListener {
            viewModel.postAction(NotificationsAction.UpdateOption(option.copy(
                    done = v.isChecked
            )))
        }
    }

    /**
     * Binds the full-screen flag, which shows as checked only when the system allows it, whatever
     * the saved value.
     */
    private fun bindReminderOption(id: Int, option: NotificationSettingOption) {
        val channel = channelsByKey[option.channel]
        val importanceOk = channel?.isImportanceHigh == true
        val notificationsEnabled = requireContext().areNotificationsEnabled()
        val v = root.find<CompoundButton>(id)
        // For example, fullScreen = true with a channel of normal importance shows unchecked, and
        // the saved value is left as it is.
        val effectiveChecked = option.fullScreen && importanceOk && notificationsEnabled
        v.isChecked = effectiveChecked
        v.setOnClickListener {
            // Each blocked path sets the switch back to off and sends the user to settings instead
            // of saving the change.
            if (!notificationsEnabled) {
                v.isChecked = false
                requireContext().openFullScreenIntentSettings()
                return@setOnClickListener
            }
            if (!importanceOk) {
                v.isChecked = false
                showChannelHelp(option.channel)
                return@setOnClickListener
            }
            viewModel.postAction(NotificationsAction.UpdateOption(
                option.copy(fullScreen = v.isChecked)
            ))
        }
    }

    /**
     * Binds the pinned flag. The info view follows the bound state, not the tap, so it changes
     * only on the next state emission.
     */
    private fun bindOptionWithInfo(id: Int, infoId: Int, option: NotificationSettingOption) {
        val v = root.find<CompoundButton>(id)
        v.isChecked = option.pinned
        v.setOnClickListener {
            viewModel.postAction(NotificationsAction.UpdateOption(option.copy(
                    pinned = v.isChecked
            )))
        }

        root.find<View>(infoId).setVisible(option.pinned)
    }

    private fun bindCreateTask(activated: Boolean) {
        val v = root.find<CompoundButton>(R.id.create_task_switch)
        // Shows off while the create_task channel is blocked, even if the saved preference is on.
        v.isChecked = activated && createTaskAllowed
        v.setOnClickListener {
            // While the channel is blocked, a tap turns the switch back off and opens that
            // channel's settings without posting anything.
            if (!createTaskAllowed) {
                v.isChecked = false
                requireContext().openNotificationSettings("create_task")
                return@setOnClickListener
            }
            viewModel.postAction(NotificationsAction.UpdateQuickAdd(v.isChecked))
        }
    }

    private fun bindDigestToggle(activated: Boolean) {
        val v = root.find<CompoundButton>(R.id.digest_switch)
        v.isChecked = activated
        v.setOnClickListener {
            viewModel.postAction(NotificationsAction.UpdateSnooze(v.isChecked))
        }
    }

    /**
     * Binds a sound row: a tap opens the picker, and the chosen sound is saved into a copy of the
     * option.
     */
    private fun bindChannelSection(containerId: Int, valueId: Int, infoId: Int, option: NotificationSettingOption) {
        val container = root.find<View>(containerId)
        container.setOnClickListener {
            if (soundPicker == null) {
                soundPicker = AlarmSoundPicker(requireContext())
            }
            soundPicker?.show(option) { sound ->
                viewModel.postAction(NotificationsAction.UpdateOption(
                        option.copy(sound = sound)
                ))
                // The reminder samples are reloaded after the update has been posted, with the
                // reload run through withDelay.
                withDelay(30) {
                    SonificationManager.getInstance().reloadReminderSamples()
                }
            }
        }

        val value = root.find<TextView>(valueId)
        // A null sound shows the system default label and hides the info view.
        value.text = option.sound?.label ?: systemDefaultCopy
        root.setChildVisible(infoId, option.sound != null)
    }

    /**
     * The tag and group arguments are passed straight into the test notification.
     */
    private fun bindChannelTest(viewId: Int, channel: NotificationType, option: NotificationSettingOption, tag: String, group: String) {
        val view = root.find<View>(viewId)
        view.setVisible(true)

        view.setOnClickListener {
            debounce.debounce {
                val context = requireContext()
                val status = NotificationStatusChecker.getStatus(context, channel.id)
                // If the channel is not ENABLED, the tap opens that channel's settings instead of
                // sending a test.
                if (status != NotificationStatusChecker.BlockStatus.ENABLED) {
                    context.openNotificationSettings(channel.id)
                } else {
                    // Each channel gets its own id range so repeated test notifications don't replace each other
                    val id = when (channel) {
                        // The first reminder test gets id 200000 and the next gets 200001. The
                        // first task test gets 300000. Every other type shares 400000, so those
                        // tests replace one another.
                        NotificationType.REMINDERS -> 200000 + reminderCounter++
                        NotificationType.TASK_REMINDERS -> 300000 + taskReminderCounter++
                        else -> {
                            400000
                        }
                    }
                    // A configured sound only sets externalAlarm to true. The sound itself is not
                    // passed along.
                    val sound = option.sound != null
                    // A done action is attached only when the option has done enabled. Its id
                    // repeats the channel and notification id.
                    val action = if (option.done) {
                        NotificationDoneAction("test_done_${channel.id}_$id", "test")
                    } else {
                        null
                    }
                    // For task reminders the entityId is left empty. For every other channel it
                    // matches the itemId.
                    val data = NotificationItem(id = id,
                            tag = tag,
                            itemId = "test_${channel.id}_$id",
                            entityId = if (channel == NotificationType.TASK_REMINDERS) "" else "test_${channel.id}_$id",
                                group = group,
                            channelId = channel.id,
                            title = toUiText(R.string.test_notification_title),
                            content = toUiText(R.string.test_notification_message),
                            pinned = option.pinned,
                            fullScreen = option.fullScreen,
                            externalAlarm = sound,
                            priority = channel.priority,
                            snooze = null,
                            done = action,
                            summaryText = null,
                            path = null)
                    // Uses the view lifecycle scope, so showing the notification is cancelled if
                    // the view is destroyed first.
                    viewLifecycleOwner.lifecycleScope.launch {
                        NotificationHelper.showNotification(context, data)
                    }
                }
            }
        }
    }

    /**
     * Opens a bottom sheet about channel importance. Its button closes the sheet before opening
     * that channel's settings.
     */
    private fun showChannelHelp(channelId: String) {
        val sheet = BottomSheetDialogs.createSheetDefault(requireContext(), R.layout.channel_importance_sheet)
        sheet.findViewById<View>(R.id.open_channel_settings)?.setOnClickListener {
            sheet.dismiss()
            sheet.context.openNotificationSettings(channelId)
        }
        sheet.show()
    }
}
