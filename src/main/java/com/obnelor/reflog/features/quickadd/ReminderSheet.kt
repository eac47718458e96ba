/*
 * Lets the user list, remove and add reminders for a quick-add entry, with adding gated by
 * PremiumFeature.TASK_REMINDERS. show builds a FreemiumMessageHelper and a ReminderPicker whose
 * picks become ParsedReminder values through toReminderModel and go to onAdd. With no existing
 * reminders, show opens the picker at once; otherwise showReminderDialog lists them in a sheet
 * from SheetFactory, where each row's text comes from formatReminderLabel and the add control goes
 * through featureGuard.guardFeature before reopening the same picker. The private extensions at
 * the end let LocalizedDateFormats take java.time values.
 */
package com.obnelor.reflog.features.quickadd

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.obnelor.reflog.R.id as ResourceIds2
import com.obnelor.reflog.R.layout as ResourceIds3
import com.obnelor.reflog.StringRes
import com.obnelor.reflog.base.BaseRouteFragment
import com.obnelor.reflog.features.purchases.TrialQuotaController as FreemiumMessageHelper
import com.obnelor.reflog.utils.LocalizedDateFormats
import com.obnelor.reflog.utils.formatDurationCompact
import com.obnelor.reflog.widgets.SheetFactory
import guard.FeatureGuard
import app.trial.FreeTrialManager as FeatureRegistry
import premium.PremiumFeature
import app.format2.formatWithRelation
import java.util.UUID
import app.nlp.ParsedReminder
import app.nlp.ReminderType as ReminderKind
import reminders.ui.ReminderPicker
import app.relative.RelativeReminder
import app.relative.SingleRelativeReminder
import app.reminder.ReminderType as SuggestionOption
import java.time.ZonedDateTime as t_2

object ReminderSheet {
    /**
     * The helper and picker are made anew on each call, and the picker's callback converts with
     * the same baseTime given here, so relative picks are labelled against that time.
     */
    fun show(
        fragment: BaseRouteFragment,
        existing: List<ParsedReminder>,
        onAdd: (ParsedReminder) -> Unit,
        onRemove: (String) -> Unit,
        featureGuard: FeatureGuard,
        onUpgrade: (Boolean) -> Unit,
        baseTime: t_2,
        suggestionOption: SuggestionOption
    ) {
        val context = fragment.requireContext()
        FreemiumMessageHelper(
            featureGuard,
            FeatureRegistry(context),
            PremiumFeature.TASK_REMINDERS
        ).let { freemiumHelper ->
            ReminderPicker(
                fragment,
                freemiumHelper,
            ) { reminder ->
                onAdd(toReminderModel(reminder, context, baseTime))
            }.let { picker ->
                if (existing.isEmpty()) {
                    picker.showReminderPicker(baseTime, option = suggestionOption)
                } else {
                    showReminderDialog(fragment, existing, onRemove, featureGuard, onUpgrade, picker, baseTime, suggestionOption)
                }
            }
        }
    }

    private fun showReminderDialog(
        fragment: BaseRouteFragment,
        reminders: List<ParsedReminder>,
        onRemove: (String) -> Unit,
        featureGuard: FeatureGuard,
        onUpgrade: (Boolean) -> Unit,
        picker: ReminderPicker,
        baseTime: t_2,
        suggestionOption: SuggestionOption
    ) {
        // The sheet is shown only when both reminder_list and reminder_add_header exist in the
        // layout, since every later step, dialog.show() included, sits inside their ?.let blocks.
        fragment.requireContext().let { context ->
            SheetFactory.create(context, ResourceIds3.layout_reminder_sheet).let { dialog ->
                dialog.findViewById<LinearLayout>(ResourceIds2.reminder_list)?.let { list ->
                    dialog.findViewById<View>(ResourceIds2.reminder_add_header)?.let { headerAdd ->
                        LayoutInflater.from(context).let { inflater ->
                            for (reminder in reminders) {
                                inflater.inflate(ResourceIds3.reminder_sheet_item, list, false).let { view ->
                                    view.findViewById<TextView>(ResourceIds2.reminder_item_text)?.let { textView ->
                                        textView.text = formatReminderLabel(reminder, context)
                                    }
                                    // Removing one reminder closes the whole sheet instead of
                                    // dropping the row in place; the rows are built from the list
                                    // passed in on each call.
                                    view.findViewById<View>(ResourceIds2.reminder_item_remove)?.setOnClickListener {
                                        onRemove(reminder.id)
                                        dialog.dismiss()
                                    }
                                    list.addView(view)
                                }
                            }
                            // Unlike the header, the add button is optional: a missing view only
                            // skips its visibility and listener calls through ?.
                            dialog.findViewById<View>(ResourceIds2.reminder_add_button).let { addButton ->
                                featureGuard.isEnabled(PremiumFeature.TASK_REMINDERS).let { isPremiumEnabled ->
                                    if (reminders.size >= 3) {
                                        headerAdd.visibility = View.GONE
                                        addButton?.visibility = View.GONE
                                    } else if (!isPremiumEnabled && reminders.size >= 1) {
                                        headerAdd.visibility = View.GONE
                                        addButton?.visibility = View.VISIBLE
                                        addButton?.setOnClickListener {
                                            // Each add path dismisses the sheet before calling
                                            // guardFeature, so the sheet is already closed when
                                            // onSuccess opens the picker.
                                            dialog.dismiss()
                                            featureGuard.guardFeature(
                                                null,
                                                feature = PremiumFeature.TASK_REMINDERS,
                                                force = false,
                                                onSuccess = {
                                                    picker.showReminderPicker(baseTime, option = suggestionOption)
                                                },
                                                onUpgrade = onUpgrade
                                            )
                                        }
                                    } else {
                                        // Reached with premium and fewer than three reminders, or
                                        // with an empty list in either state; here the header
                                        // itself is the add control.
                                        addButton?.visibility = View.GONE
                                        headerAdd.setOnClickListener {
                                            dialog.dismiss()
                                            // force is true only for an empty list: with 0
                                            // reminders it is true, with 1 or 2 it is false.
                                            val isActionAllowed = reminders.size < 1
                                            featureGuard.guardFeature(
                                                null,
                                                feature = PremiumFeature.TASK_REMINDERS,
                                                force = isActionAllowed,
                                                onSuccess = {
                                                    picker.showReminderPicker(baseTime, option = suggestionOption)
                                                },
                                                onUpgrade = onUpgrade
                                            )
                                        }
                                    }
                                    dialog.show()
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Takes the first usable source in this order: a parseable relativeTime, then absTimestamp,
     * then nowPlusMinutes, then the raw text. For example, a reminder whose relativeTime fails to
     * parse but which has absTimestamp set is shown as month-day and time.
     */
    private fun formatReminderLabel(reminder: ParsedReminder, context: Context): String {
        if (reminder.relativeTime != null) {
            val template = RelativeReminder.parse(reminder.relativeTime)
            if (template != null) {
                return template.formatWithRelation(context)
            }
        }

        val formats = LocalizedDateFormats.getInstance()
        val timestamp = reminder.absTimestamp
        if (timestamp != null) {
            // Month-day and time are joined by one space, through the java.time extensions at the
            // end of the file.
            return formats.formatMonthDay(timestamp) + " " +
                formats.formatTime(timestamp)
        }

        val minutes = reminder.nowPlusMinutes
        if (minutes != null) {
            return context.getString(
                StringRes.reminderAfterDuration,
                context.formatDurationCompact(minutes)
            )
        }

        return reminder.text
    }

    /**
     * Turns a picker result into a ParsedReminder with a fresh random id, so picking the same
     * reminder twice yields two entries with different ids. A non-null pattern takes the relative
     * branch; otherwise absTimestamp is used.
     */
    private fun toReminderModel(
        reminder: SingleRelativeReminder,
        context: Context,
        baseTime: t_2
    ): ParsedReminder {
        val pattern = reminder.pattern
        if (pattern != null) {
            val template = RelativeReminder.parse(pattern)
            // Only the first character decides the kind: a pattern starting with "r" is BEFORE,
            // and any other is ON_DAY.
            val kind = if (pattern.startsWith("r")) {
                ReminderKind.BEFORE
            } else {
                ReminderKind.ON_DAY
            }
            // Unlike formatReminderLabel, this label is formatted relative to baseTime; if the
            // pattern does not parse, the raw pattern text becomes the display.
            val display = template?.let { it.formatWithRelation(context, baseTime) }
                ?: pattern

            // The two trailing flags are derived from kind, so exactly one of them is true: ON_DAY
            // sets the first and BEFORE sets the second.
            return ParsedReminder(
                UUID.randomUUID().toString(),
                display,
                kind,
                pattern,
                null,
                kind == ReminderKind.ON_DAY,
                kind == ReminderKind.BEFORE
            )
        }

        val formats = LocalizedDateFormats.getInstance()
        val display = formats.formatMonthDay(reminder.absTimestamp) + " " +
            formats.formatTime(reminder.absTimestamp)

        // An absolute reminder carries no pattern, sets both flags to false and passes the picked
        // timestamp as the last argument.
        return ParsedReminder(
            UUID.randomUUID().toString(),
            display,
            ReminderKind.ABSOLUTE,
            null,
            null,
            false,
            false,
            reminder.absTimestamp
        )
    }
}

// LocalizedDateFormats formats threeten values; the reminder models carry java.time ones.
private fun LocalizedDateFormats.formatMonthDay(date: t_2) = formatMonthDay(org.threeten.bp.ZonedDateTime.parse(date.toString()))

/**
 * Calls with a java.time value resolve to these extensions because the member overloads take the
 * threeten type. The value crosses over as its ISO text with offset and zone id, which threeten's
 * ZonedDateTime.parse reads back.
 */
private fun LocalizedDateFormats.formatTime(time: t_2) = formatTime(org.threeten.bp.ZonedDateTime.parse(time.toString()))
