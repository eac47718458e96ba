/*
 * Lets the user view and add reminders for a quick-add entry. show wires a FreeTrialManager and a
 * TrialQuotaController for TASK_REMINDERS into a ReminderPicker; each Reminder2 the picker yields
 * is turned into a ParsedReminder by createReminder and passed to onAdd. With no existing
 * reminders the picker opens at once. Otherwise showReminderSheet lists them with remove buttons
 * and decides, from the count and featureGuard access, whether adding is offered, gated or hidden.
 */
package com.obnelor.reflog.features.quickadd

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import com.obnelor.reflog.R
import com.obnelor.reflog.base.BaseRouteFragment
import com.obnelor.reflog.features.purchases.TrialQuotaController
import com.obnelor.reflog.utils.DateFormatter
import com.obnelor.reflog.utils.formatDurationCompact
import com.obnelor.reflog.widgets.BottomSheetDialogs
import premium.PremiumFeature as Feature
import guard.FeatureGuard
import app.nlp.ParsedReminder
import nlp.ReminderType
import reminders.ui.ReminderPicker
import app.alarm.Alarm
import reminder.Reminder2
import reminderformat.formatAlarm
import reminderformat.formatAlarmAt
import suggestion.SuggestionOption
import app.trial.FreeTrialManager
import java.time.ZonedDateTime
import java.util.UUID

object QuickAddReminderSheet {
    fun show(
        fragment: BaseRouteFragment,
        existing: List<ParsedReminder>,
        onAdd: (ParsedReminder) -> Unit,
        onRemove: (String) -> Unit,
        featureGuard: FeatureGuard,
        onUpgrade: (Feature) -> Unit,
        baseTime: ZonedDateTime,
        suggestionOption: SuggestionOption
    ) {
        val context = fragment.requireContext()

        val freeTrialManager = FreeTrialManager(context)

        val quotaController = TrialQuotaController(
            featureGuard = featureGuard,
            freeTrialManager = freeTrialManager,
            feature = Feature.TASK_REMINDERS
        )

        // Every picked reminder is converted against the same baseTime before onAdd sees it,
        // whether the picker opened directly or from the sheet's add or upgrade button.
        val picker = ReminderPicker(
            fragment = fragment,
            trialQuotaController = quotaController,
            onReminderAdded = { reminder ->
                val parsedReminder = createReminder(reminder, context, baseTime)
                onAdd(parsedReminder)
            }
        )

        // An empty list skips the sheet entirely, so showReminderSheet is only reached with at
        // least one reminder.
        if (existing.isEmpty()) {
            picker.showReminderPicker(
                baseTime = baseTime,
                defaultReminderType = suggestionOption
            )
            return
        }

        showReminderSheet(
            fragment = fragment,
            existing = existing,
            onRemove = onRemove,
            featureGuard = featureGuard,
            onUpgrade = onUpgrade,
            picker = picker,
            baseTime = baseTime,
            suggestionOption = suggestionOption
        )
    }

    private fun showReminderSheet(
        fragment: BaseRouteFragment,
        existing: List<ParsedReminder>,
        onRemove: (String) -> Unit,
        featureGuard: FeatureGuard,
        onUpgrade: (Feature) -> Unit,
        picker: ReminderPicker,
        baseTime: ZonedDateTime,
        suggestionOption: SuggestionOption
    ) {
        val context = fragment.requireContext()

        val dialog = BottomSheetDialogs.createSheetDefault(context, R.layout.quick_add_reminders_sheet)

        // If the layout lacks either view, the function returns before show, so no sheet appears.
        val remindersContainer = dialog.findViewById<LinearLayout>(R.id.reminders_container) ?: return
        val addReminderBtn = dialog.findViewById<View>(R.id.txt_editor_add_reminder) ?: return
        val inflater = LayoutInflater.from(context)

        existing.forEach { reminder ->
            val item = inflater.inflate(R.layout.quick_add_reminder_item, remindersContainer, false)
            item.findViewById<TextView>(R.id.reminder_item_text)?.text = formatReminder(reminder, context)
            // Removing closes the whole sheet after onRemove, so the list is never redrawn in
            // place; reopening the sheet shows the change.
            item.findViewById<View>(R.id.reminder_item_remove)?.setOnClickListener {
                onRemove(reminder.id)
                dialog.dismiss()
            }

            remindersContainer.addView(item)
        }

        val upgrade = dialog.findViewById<View>(R.id.MembershipIndicatorContainer)
        val canAdd = featureGuard.hasAccess(feature = Feature.TASK_REMINDERS)
        // Branches are checked in order. With three reminders the first wins whatever the access.
        // With two and no access the second hides add and shows upgrade. With two and access the
        // else branch wires the add button.
        when {
            existing.size >= 3 -> {
                addReminderBtn.isVisible = false
                upgrade?.isVisible = false
            }
            !canAdd && existing.size >= 1 -> {
                addReminderBtn.isVisible = false
                upgrade?.isVisible = true
                upgrade?.setOnClickListener {
                    // The sheet is dismissed before withAccess runs, so the picker or upgrade flow
                    // does not open on top of it.
                    dialog.dismiss()

                    featureGuard.withAccess(
                        null,
                        feature = Feature.TASK_REMINDERS,
                        force = false,
                        onAllowed = {
                            picker.showReminderPicker(baseTime = baseTime, defaultReminderType = suggestionOption)
                        },
                        onUpgrade = onUpgrade
                    )
                }
            }
            else -> {
                upgrade?.isVisible = false
                addReminderBtn.setOnClickListener {
                    dialog.dismiss()

                    // force is true only when the list is empty; with one or two reminders
                    // withAccess gets force false, as in the upgrade branch.
                    featureGuard.withAccess(
                        null,
                        feature = Feature.TASK_REMINDERS,
                        force = existing.size < 1,
                        onAllowed = {
                            picker.showReminderPicker(baseTime = baseTime, defaultReminderType = suggestionOption)
                        },
                        onUpgrade = onUpgrade
                    )
                }
            }
        }


        dialog.show()
    }

    private fun formatReminder(reminder: ParsedReminder, context: Context): String {
        // Label precedence is a relativeTime that Alarm.parse accepts, then absTimestamp as
        // month-day plus time, then nowPlusMinutes as a compact duration, then the raw text. An
        // unparseable relativeTime falls through to the next source.
        if (reminder.relativeTime != null) {
            val alarm = Alarm.parse(reminder.relativeTime)
            if (alarm != null) {
                return alarm.formatAlarm(context)
            }
        }

        val formatter = DateFormatter.instance()
        reminder.absTimestamp?.let {
            return "${formatter.formatShortMonthDay(it)} ${formatter.formatTime(it)}"
        }

        reminder.nowPlusMinutes?.let {
            return context.getString(R.string.reminder_in_duration, formatDurationCompact(context, it))
        }

        return reminder.text
    }

    /**
     * Each new reminder gets a fresh random UUID, which is the id that onRemove can later be given
     * for it.
     */
    private fun createReminder(reminder: Reminder2, context: Context, time: ZonedDateTime): ParsedReminder {
        val spec = reminder.spec

        if (spec != null) {
            val parsedSpec = Alarm.parse(spec)
            // a spec starting with "r" is a "before" reminder, anything else is "on day"
            val type = when {
                spec.startsWith("r") -> ReminderType.BEFORE
                else -> ReminderType.ON_DAY
            }

            // The label is the alarm formatted relative to time, or the raw spec if parsing fails.
            // The two flags mirror the type, so ON_DAY sets the first and BEFORE the second.
            return ParsedReminder(
                UUID.randomUUID().toString(),
                parsedSpec?.formatAlarmAt(context, time) ?: spec,
                type,
                spec,
                null,
                type == ReminderType.ON_DAY,
                type == ReminderType.BEFORE
            )
        } else {
            val formatter = DateFormatter.instance()
            // Without a spec the reminder is absolute: its label comes from reminder.time, it has
            // no spec, both flags are false and reminder.time is passed as the final argument.
            return ParsedReminder(
                UUID.randomUUID().toString(),
                "${formatter.formatShortMonthDay(reminder.time)} ${formatter.formatTime(reminder.time)}",
                ReminderType.ABSOLUTE,
                null,
                null,
                false,
                false,
                reminder.time
            )
        }
    }
}
