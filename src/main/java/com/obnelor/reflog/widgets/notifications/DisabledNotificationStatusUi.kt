/*
 * Shows a tappable warning when an enabled notification channel is blocked or, from Android 12,
 * when exact alarms cannot be scheduled, and hides itself otherwise. updateStatus makes that
 * choice. It runs from setChannel and each time the host fragment resumes, through an observer
 * that is added to the fragment's lifecycle in setFragment and on attach and removed on detach or
 * destroy. Nothing shows until both setFragment and setChannel have run. A tap opens a bottom
 * sheet leading to the channel or alarm settings, chosen by the flags the last updateStatus left.
 */
package com.obnelor.reflog.widgets.notifications

import android.app.AlarmManager
import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner

import com.obnelor.reflog.R
import com.obnelor.reflog.data.notification.NotificationStatusChecker
import com.obnelor.reflog.utils.d
import com.obnelor.reflog.utils.openNotificationSettings
import com.obnelor.reflog.utils.openScheduleAlarmSettings
import com.obnelor.reflog.widgets.BottomSheetDialogs
import com.obnelor.reflog.widgets.DialogViewUtils

import app.ui.find
import app.ui.setVisible

class DisabledNotificationStatusUi : FrameLayout {
    private val messageText: TextView
    private var fragment: Fragment? = null
    private var channelId: String? = null
    private var channelEnabled = false

    private var alarmPermissionNeeded = false
    /**
     * After updateStatus at most one flag is true: it clears both and sets one only on the branch
     * it returns from.
     */
    private var channelActionNeeded = true

    private val alarmManager: AlarmManager
    private val lifecycleObserver: LifecycleObserver

    constructor(context: Context): super(context)
    constructor(context: Context, attrs: AttributeSet?): super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int): super(context, attrs, defStyleAttr)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int): super(context, attrs, defStyleAttr, defStyleRes)

    init {
        alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager

        lifecycleObserver = object: DefaultLifecycleObserver {
            // Checking again on resume picks up changes the user made in the system settings
            // screens.
            override fun onResume(owner: LifecycleOwner) {
                updateStatus()
            }

            override fun onDestroy(owner: LifecycleOwner) {
                owner.lifecycle.removeObserver(this)
            }
        }

        LayoutInflater.from(context).inflate(R.layout.disabled_notification_status_layout, this, true)

        messageText = find(R.id.ui_disabled_notif_msg)

        setOnClickListener {
            if (channelActionNeeded) {
                // Returning here also skips the alarm branch; because the flags are exclusive, a
                // tap opens at most one sheet.
                val c = channelId ?: return@setOnClickListener
                val f = fragment ?: return@setOnClickListener
                showChannelDialog(f, c)
            }

            if (alarmPermissionNeeded && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                showAlarmPermissionDialog()
            }
        }
    }

    private fun registerObserver() {
        fragment?.let {
            val l = it.lifecycle
            // Removing first makes addObserver treat the observer as new and replay events up to
            // the current state. An already resumed fragment therefore triggers onResume and a
            // fresh updateStatus.
            l.removeObserver(lifecycleObserver)
            l.addObserver(lifecycleObserver)
        }
    }

    private fun exactAlarmLogMessage(): String {
        return "can schedule exact alarms: ${alarmManager.canScheduleExactAlarms()}"
    }

    private fun updateStatus() {
        val f = fragment
        val c = channelId

        alarmPermissionNeeded = false
        channelActionNeeded = false

        // A disabled channel, or a missing fragment or channel id, hides the view and leaves both
        // flags false.
        if (!channelEnabled || f == null || c == null) {
            setVisible(false)
            return
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // canScheduleExactAlarms exists only from API 31, hence the version checks here and
            // below.
            d { exactAlarmLogMessage() }
        }

        val channelStatus = NotificationStatusChecker.getStatus(f.requireContext(), c)

        // Any status other than ENABLED counts as blocked and takes priority over the alarm check.
        if (channelStatus != NotificationStatusChecker.BlockStatus.ENABLED) {
            messageText.setText(R.string.disabled_notification_channel_msg)
            setVisible(true)
            channelActionNeeded = true
            return
        }

        // For example, a channel that is enabled and not blocked on Android 12, with exact alarms
        // refused, shows the alarm message and sets alarmPermissionNeeded.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !alarmManager.canScheduleExactAlarms()) {
            messageText.setText(R.string.disabled_exact_alarm_perm_msg)
            alarmPermissionNeeded = true
            setVisible(true)
            return
        }

        setVisible(false)
    }

    private fun showAlarmPermissionDialog() {
        val dialog = BottomSheetDialogs.createSheetDefault(context, R.layout.disabled_alarm_permission_sheet)
        DialogViewUtils.setClickListener(dialog, R.id.disabled_notifications_enable_btn) { _ ->
            dialog.dismiss()
            dialog.context.openScheduleAlarmSettings()
        }
        dialog.show()
    }

    private fun showChannelDialog(fragment: Fragment, channelId: String) {
        val dialog = BottomSheetDialogs.createSheetDefault(context, R.layout.disabled_channel_sheet)
        DialogViewUtils.setClickListener(dialog, R.id.disabled_notifications_enable_btn) { _ ->
            fragment.requireContext().openNotificationSettings(channelId)
            dialog.dismiss()
        }
        dialog.show()
    }

    fun setFragment(fragment: Fragment) {
        this.fragment = fragment
        registerObserver()
    }

    fun setChannel(enabled: Boolean, channelId: String) {
        this.channelId = channelId
        this.channelEnabled = enabled

        // The status is recomputed at once, so setChannel(false, id) hides the view straight away.
        updateStatus()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        registerObserver()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        // Attaching again calls registerObserver, so the observer follows the view's attachment.
        fragment?.lifecycle?.removeObserver(lifecycleObserver)
    }
}
