/*
 * Hosts a bridge screen that shows a snooze sheet built from the launching intent's extras. Both
 * onCreate and onNewIntent go through showSnoozeSheet, which dismisses any earlier sheet before
 * building and showing a new one. The activity finishes when the sheet has no target or when its
 * callback fires, and pausing dismisses the sheet. The companion writes the four extras the sheet
 * builder reads from.
 */
package com.obnelor.reflog.features.reminders.snooze

import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.notification.NotificationSnoozeAction
import com.obnelor.reflog.BaseActivity
import com.obnelor.reflog.R
import com.obnelor.reflog.features.settings.themes.ThemeHelper

class SnoozeActivity : BaseActivity() {

    private var snoozeController: SnoozeSheet? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is applied before super.onCreate so the layout set below is inflated with it.
        ThemeHelper.applyTheme(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_snooze_bridge_activity)

        showSnoozeSheet(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        showSnoozeSheet(intent)
    }

    override fun onPause() {
        super.onPause()
        snoozeController?.dismissSheet()
    }

    private fun showSnoozeSheet(intent: Intent?) {
        snoozeController?.dismissSheet()
        snoozeController = SnoozeSheet.Builder(this, intent?.extras).build(this::finishOnCallback)
        snoozeController?.loadAndShowSheet()

        // A null controller and a false hasTarget both lead to finishing, so the activity never
        // stays open without a sheet to act on.
        if (snoozeController?.hasTarget() != true) {
            finishAfterTransition()
        }
    }

    private fun finishOnCallback(fromCallback: Boolean) {
        finishAfterTransition()
    }

    companion object SnoozeIntents {

        fun createIntent(context: Context, item: NotificationSnoozeAction): Intent {
            val intent = Intent(context, SnoozeActivity::class.java)
            putItemExtras(intent, item)
            return intent
        }

        fun putItemExtras(intent: Intent, item: NotificationSnoozeAction) {
            intent.putExtra("snooze_reminder_id", item.itemId)
            intent.putExtra("snooze_reminder_key", item.itemKey)
            intent.putExtra("snooze_entity_id", item.entityId)
            intent.putExtra("snooze_entity_type", item.entityType)
        }
    }
}
