/*
 * Shows a reminder as a full-screen screen that can appear over the lock screen, built from the
 * extras FullScreenNotificationIntents packs into its launch intent. onCreate applies the theme and inflates
 * the layout, then handleExtras parses the extras into a State and hands it to bindState, which
 * fills the text views and wires the buttons. For note and task reminders, the note is first
 * fetched off the main thread so its formatted title can replace the one from the extras. Dismiss
 * and mark-done pass the reminder's parsed extras to NotificationHelper.cancelNotification before
 * finishing. If the extras are missing or unusable, the activity finishes at once.
 */
package com.obnelor.reflog.features.reminders.notification

import android.os.Build
import android.os.Bundle
import android.view.WindowManager
import android.widget.TextView
import com.obnelor.reflog.BaseActivity
import com.obnelor.reflog.MainActivity
import com.obnelor.reflog.R
import com.obnelor.reflog.broadcasts.ItemStatusActions as MarkDoneActions
import com.obnelor.reflog.data.db.repository.NoteRepositoryImpl
import com.obnelor.reflog.data.notification.NotificationHelper
import com.obnelor.reflog.features.note.NoteFactory as PurchaseRoutes
import com.obnelor.reflog.features.reminders.snooze.SnoozeSheet
import com.obnelor.reflog.features.settings.themes.ThemeHelper
import com.obnelor.reflog.utils.ColorResolver
import com.obnelor.reflog.utils.e
import com.obnelor.reflog.utils.isRtl
import com.obnelor.reflog.utils.onMain
import com.obnelor.reflog.utils.withIO
import com.obnelor.reflog.widgets.WidgetTextHelper
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.notification.CancelNotificationItem
import app.ui.dpToPxView
import app.ui.setVisible
import ui.text.formatPriorityPadded

class FullScreenNotificationActivity : BaseActivity() {

    private var isRtl = false

    /**
     * Everything the screen displays; the title may be replaced by the note's formatted priority
     * title before binding.
     */
    data class State(
            val entityId: String,
            val title: CharSequence,
            val summary: CharSequence,
            val description: CharSequence,
            val tag: String,
            val showDismiss: Boolean,
            val showMarkDone: Boolean
    )

    /**
     * Parses the reminder extras again and, only when they yield a triple, passes it to
     * NotificationHelper.cancelNotification; otherwise nothing happens.
     */
    private fun showNotification(extras: Bundle) {
        NotificationHelper.parseExtras(extras)?.let {
            NotificationHelper.cancelNotification(this, CancelNotificationItem(it.first, it.second, it.third))
        }
    }

    private fun bindState(state: State, extras: Bundle) {
        // The sheet reports a Boolean; the screen finishes only when it is false and stays open
        // when it is true.
        val snoozer = SnoozeSheet.Builder(this, extras)
                .build {
                    if (!it) {
                        finishAfterTransition()
                    }
                }

        setTextOrHide(R.id.summary, state.summary)
        setTextOrHide(R.id.title, state.title)
        setTextOrHide(R.id.description, state.description)

        // Open appears only for the task_reminders tag with a non-blank entity id, so a "note" tag
        // hides it even though the note was fetched.
        val showOpenButton = state.tag == "task_reminders" && !state.entityId.isBlank()
        setupButton(R.id.open_entity, R.drawable.ic_open, R.string.open, showOpenButton) {
            val openIntent = MainActivity.createIntent(this, PurchaseRoutes.createNoteById(state.entityId))
            finishAfterTransition()
            startActivity(openIntent)
        }

        // Snooze is visible only when the builder found a snooze target in the extras.
        setupButton(R.id.notification_snooze, R.drawable.ic_alarm, R.string.snooze, snoozer.hasTarget()) {
            snoozer.loadAndShowSheet()
        }

        setupButton(R.id.notification_close, R.drawable.ic_close, R.string.close, true) {
            finishAfterTransition()
        }

        setupButton(R.id.notification_dimiss, R.drawable.ic_notification_dismiss, R.string.dismiss, state.showDismiss) {
            showNotification(extras)
            finishAfterTransition()
        }

        setupButton(R.id.notification_markdone, R.drawable.ic_check_circle_black_24dp, R.string.mark_done, state.showMarkDone) {
            // Mark-done extras are handled before the reminder action runs.
            MarkDoneActions.handleIntent(extras)
            showNotification(extras)

            // Finishing waits 100 ms on a GlobalScope coroutine, which is not tied to this
            // activity's lifecycle.
            GlobalScope.launch {
                delay(100L)
                onMain { finishAfterTransition() }
            }
        }
    }

    /**
     * Whitespace-only text also hides the view, though the text is still assigned.
     */
    private fun setTextOrHide(viewId: Int, text: CharSequence) {
        findViewById<TextView>(viewId)!!.apply {
            this.text = text
            setVisible(!text.isBlank())
        }
    }

    /**
     * Returns false for null extras, reminder extras that fail to parse, or a blank title and
     * description. Otherwise it returns true as soon as binding starts, which may finish later on
     * the main thread.
     */
    private fun handleExtras(extras: Bundle?): Boolean {
        if (extras == null) { return false }
        NotificationHelper.parseExtras(extras)?.let {
            val summary = extras.getString(FullScreenNotificationIntents.EXTRA_SUMMARY, "")
            // A default of "" makes absent keys read as empty, which is what the later !!
            // assertions rely on.
            val title: String? = extras.getString(FullScreenNotificationIntents.EXTRA_TITLE, "")
            val description: String? = extras.getString(FullScreenNotificationIntents.EXTRA_DESCRIPTION, "")

            val tag: String? = extras.getString(FullScreenNotificationIntents.EXTRA_TAG, "")
            val entityId: String? = extras.getString(FullScreenNotificationIntents.EXTRA_ENTITY_ID, "")

            // Fails only when both are blank; for example, a blank title with description "Buy
            // milk" still shows.
            if (title!!.isBlank() && description!!.isBlank()) {
                e { "title & description are empty." }
                return false
            }

            val dismiss = extras.getBoolean(FullScreenNotificationIntents.EXTRA_DISMISS, false)
            // The mark-done button is shown exactly when the mark-done extras parse.
            val markDone = MarkDoneActions.parseExtras(extras) != null

            var state = State(entityId!!, title, summary!!, description!!, tag!!, dismiss, markDone)

            // Reads on IO and binds on main; a missing note keeps the title from the extras.
            if (tag == "task_reminders" || tag == "note") {
                GlobalScope.launch {
                    val note = withIO { NoteRepositoryImpl.getInstance().getNote(entityId) }
                    onMain {
                        if (note != null) {
                            state = state.copy(title = note.formatPriorityPadded(this@FullScreenNotificationActivity))
                        }
                        bindState(state, extras)
                    }
                }
            } else {
                bindState(state, extras)
            }

            return true
        }

        return false
    }

    /**
     * Uses a relative start drawable so the icon follows layout direction, and applies 20dp icon
     * padding. Hidden buttons still get their click listener.
     */
    private fun setupButton(viewId: Int, drawable: Int, stringRes: Int, show: Boolean, onClicked: () -> Unit) {
        findViewById<TextView>(viewId)!!.apply {
            setVisible(show)
            setText(stringRes)
            setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, 0, 0, 0)

            val padding = dpToPxView(20)
            WidgetTextHelper.applyIconPadding(this, padding)
            setOnClickListener { onClicked() }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate and setContentView, the order theme changes need in order to
        // affect inflation.
        ThemeHelper.applyTheme(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.full_screen_notification_layout)
        isRtl = isRtl()

        // Without usable extras the screen closes before any lock-screen behaviour is set.
        if (!handleExtras(intent.extras)) {
            e { "Unable to set up full screen notification." }
            finishAfterTransition()
            return
        }

        // On API 27 and later the activity methods show it over the lock screen and turn the
        // screen on; older versions add window flags instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setShowWhenLocked(true)
            setTurnScreenOn(true)
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON or
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON or
                    WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or
                    WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON)
        }

        // Also API 27 and later only: the navigation bar takes the theme's surface color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            window.navigationBarColor = ColorResolver.resolveSurfaceColor(this)
        }
    }
}
