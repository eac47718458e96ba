/*
 * Shows a single calendar event instance in a CalendarEventSheet dialog over an otherwise empty
 * activity, and finishes the activity once the sheet closes. onCreate applies the theme, sets an
 * empty layout and passes the launching intent to loadEventInstance. That method reads the
 * instance id and an optional timeline date, fetches the event on the main dispatcher, builds the
 * sheet with a CalendarTaskSync, and ties the activity's finish to the sheet's dismissal. A
 * missing id or a null event finishes the activity at once.
 */
package com.obnelor.reflog.features.calendar.widgets

import android.content.DialogInterface
import android.content.Intent
import android.os.Build
import android.os.Bundle
import com.obnelor.reflog.BaseActivity
import com.obnelor.reflog.R
import com.obnelor.reflog.data.db.repository.CalendarRepository
import com.obnelor.reflog.data.db.repository.NoteRepositoryImpl
import com.obnelor.reflog.features.calendar.sync.CalendarTaskSync
import com.obnelor.reflog.features.settings.themes.ThemeHelper
import com.obnelor.reflog.features.timeline.widget.CalendarEventSheet
import com.obnelor.reflog.utils.SurfaceColorResolver
import com.obnelor.reflog.utils.zeroAsNull
import java.time.LocalDate
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class StandaloneCalendarEventInstanceActivity: BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate and setContentView, so whatever it applies is in place before
        // the layout is inflated.
        ThemeHelper.applyTheme(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_none)

        loadEventInstance(intent)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            window.navigationBarColor = SurfaceColorResolver.resolveSurfaceColor(this)
        }
    }

    private fun loadEventInstance(intent: Intent?) {
        val instanceId = intent?.getLongExtra("calendar_event_instance_id", 0L)?.zeroAsNull()
        val timelineEpochDay = intent?.getLongExtra("calendar_event_timeline_epoch_day", -1L) ?: -1L
        // Epoch days of zero or below, including the -1 default for an absent extra, fall back to
        // today on the next line.
        val timelineDate = if (timelineEpochDay > 0L) LocalDate.ofEpochDay(timelineEpochDay) else null
        val selectedDate = timelineDate ?: LocalDate.now()

        if (instanceId == null) {
            finishAfterTransition()
            return
        }

        val repository = CalendarRepository.create()
        GlobalScope.launch(Dispatchers.Main) {
            // The returned value is used as the event to show; a null result leaves nothing to
            // display, so the activity closes.
            val event = repository.deleteAccountEvents(instanceId)
            if (event == null) {
                finishAfterTransition()
                return@launch
            }

            val taskSync = CalendarTaskSync(repository, NoteRepositoryImpl.getInstance())
            val dialog = CalendarEventSheet.createSheet(this@StandaloneCalendarEventInstanceActivity, event, selectedDate, taskSync)
            // Dismissing the sheet ends the activity, so it does not stay open with no visible
            // content.
            dialog.setOnDismissListener { finishOnDismiss(it) }
            dialog.show()
        }
    }

    private fun finishOnDismiss(dialog: DialogInterface) {
        finishAfterTransition()
    }
}
