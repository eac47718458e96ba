/*
 * Builds, updates and resolves the attribute state of a note, where each function takes a
 * NoteAttrState and returns a changed copy without mutating anything. A state comes from
 * createState, createUnlockedState or fromNote, and the caller must keep the returned value after
 * every change. The with... functions for time, duration, priority, locked date and date-time also
 * recompute the locked set through LockedFieldsSelector. withDate, withManualPriority, the
 * reminder functions and the tag functions leave the locked set as it is. buildEffective combines
 * the locked kinds, the manual layer and optional parsed input through TaskAttributesResolver,
 * then merges manual and parsed reminders into an EffectiveAttributes.
 */
package com.obnelor.reflog.features.note.attrs

import app.nlp.ParsedReminder
import app.nlp.ParsedTaskInput
import app.nlp.ReminderType
import app.tasks.Note2 as Note
import app.scheduling.GatedValueMerger
import app.scheduling.LockedFieldsSelector
import app.scheduling.NoteAttrKind
import app.scheduling.TaskAttributeLayers
import app.scheduling.TaskAttributesResolver
import due.DueTimestamp
import priority.Priority
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZonedDateTime
import app.relative.SingleRelativeReminder as Reminder
import app.relative.toMapByTempId
import app.relative.toSingleReminders
import app.reminder.model.EventType
import app.relative.RelativePatternParser as ReminderTimes

object NoteAttrsEditor {
    /**
     * Stores UNPRIORITZED as a null manual priority, so "no priority" has a single form in the
     * manual layer. nlpDerivedTagIds starts empty.
     */
    fun createState(
        locked: Set<NoteAttrKind>,
        date: LocalDate?,
        time: LocalTime?,
        durationSeconds: Int?,
        priority: Priority?,
        reminders: Map<String, Reminder>,
        userOwnedTagIds: Set<String>,
        defaultProjectId: String?
    ): NoteAttrState {
        return NoteAttrState(
            manual = NoteManualLayer(
                date = date,
                time = time,
                durationSeconds = durationSeconds,
                priority = priority?.takeUnless { it == Priority.UNPRIORITZED },
                reminders = reminders,
                defaultProjectId = defaultProjectId
            ),
            locked = locked,
            userOwnedTagIds = userOwnedTagIds
        )
    }

    /**
     * Works like createState, but locked keeps its default empty set. The last two parameters come
     * in the opposite order to createState, which matters for positional calls.
     */
    fun createUnlockedState(
        date: LocalDate?,
        time: LocalTime?,
        durationSeconds: Int?,
        priority: Priority?,
        reminders: Map<String, Reminder>,
        defaultProjectId: String?,
        userOwnedTagIds: Set<String>
    ): NoteAttrState {
        return NoteAttrState(
            manual = NoteManualLayer(
                date = date,
                time = time,
                durationSeconds = durationSeconds,
                priority = priority?.takeUnless { it == Priority.UNPRIORITZED },
                reminders = reminders,
                defaultProjectId = defaultProjectId
            ),
            userOwnedTagIds = userOwnedTagIds
        )
    }

    /**
     * Seeds the state from a saved note. Its reminders are converted and keyed by temp id,
     * defaultProjectId is null, and both tag sets are empty.
     */
    fun fromNote(note: Note): NoteAttrState {
        val manualPriority = note.priority.takeUnless { it == Priority.UNPRIORITZED }
        return NoteAttrState(
            manual = NoteManualLayer(
                date = note.timestamp?.dateValue,
                time = note.timestamp?.time,
                durationSeconds = note.durationSeconds,
                priority = manualPriority,
                reminders = note.reminders.toSingleReminders().toMapByTempId(),
                defaultProjectId = null
            ),
            // A saved note starts with every attribute locked.
            locked = NoteAttrKind.entries.toSet()
        )
    }

    // Replaces the manual values (keeping the default project) and drops the NLP-derived tags.
    fun withManualAttributes(
        attrs: NoteAttrState,
        date: LocalDate?,
        time: LocalTime?,
        durationSeconds: Int?,
        priority: Priority?,
        reminders: Map<String, Reminder>
    ): NoteAttrState {
        // The locked set and userOwnedTagIds carry over unchanged, and copy keeps
        // defaultProjectId.
        return attrs.copy(
            manual = attrs.manual.copy(
                date = date,
                time = time,
                durationSeconds = durationSeconds,
                priority = priority?.takeUnless { it == Priority.UNPRIORITZED },
                reminders = reminders
            ),
            nlpDerivedTagIds = emptySet()
        )
    }

    // Only the default project id is cleared.
    fun resetManual(attrs: NoteAttrState): NoteAttrState {
        return attrs.copy(manual = attrs.manual.copy(defaultProjectId = null))
    }

    /**
     * Stores the priority exactly as given, including UNPRIORITZED, and leaves the locked set
     * alone, unlike withPriority.
     */
    fun withManualPriority(attrs: NoteAttrState, priority: Priority?): NoteAttrState {
        return attrs.copy(
            manual = attrs.manual.copy(priority = priority)
        )
    }

    /**
     * Changes only the manual date; the locked set stays as it was, unlike withLockedDate.
     */
    fun withDate(attrs: NoteAttrState, date: LocalDate?): NoteAttrState {
        return attrs.copy(
            manual = attrs.manual.copy(date = date)
        )
    }

    /**
     * The TIME lock is recomputed from the previous locked set and the new time, which may be
     * null.
     */
    fun withTime(attrs: NoteAttrState, time: LocalTime?): NoteAttrState {
        return attrs.copy(
            manual = attrs.manual.copy(time = time),
            locked = LockedFieldsSelector.selectLocked(NoteAttrKind.TIME, attrs.locked, time)
        )
    }

    fun withDuration(attrs: NoteAttrState, durationSeconds: Int?): NoteAttrState {
        return attrs.copy(
            manual = attrs.manual.copy(durationSeconds = durationSeconds),
            locked = LockedFieldsSelector.selectLocked(NoteAttrKind.DURATION, attrs.locked, durationSeconds)
        )
    }

    fun withPriority(attrs: NoteAttrState, priority: Priority?): NoteAttrState {
        // Filtering runs first, so both the manual layer and selectLocked see null for
        // UNPRIORITZED.
        val manualPriority = priority?.takeUnless { it == Priority.UNPRIORITZED }
        return attrs.copy(
            manual = attrs.manual.copy(priority = manualPriority),
            locked = LockedFieldsSelector.selectLocked(NoteAttrKind.PRIORITY, attrs.locked, manualPriority)
        )
    }

    /**
     * A reminder whose tempId already exists replaces the old entry, so each id holds at most one
     * reminder.
     */
    fun withReminder(attrs: NoteAttrState, reminder: Reminder): NoteAttrState {
        return attrs.copy(
            manual = attrs.manual.copy(
                reminders = attrs.manual.reminders + (reminder.tempId to reminder)
            )
        )
    }

    /**
     * An unknown tempId leaves the map, and so the state, equal to the input.
     */
    fun withoutReminder(attrs: NoteAttrState, tempId: String): NoteAttrState {
        return attrs.copy(
            manual = attrs.manual.copy(
                reminders = attrs.manual.reminders - tempId
            )
        )
    }

    fun withUserTag(attrs: NoteAttrState, tagId: String): NoteAttrState {
        return attrs.copy(userOwnedTagIds = attrs.userOwnedTagIds + tagId)
    }

    /**
     * The tag is dropped from both sets, so it is neither NLP-derived nor user-owned afterwards.
     */
    fun withTagRemoved(attrs: NoteAttrState, tagId: String): NoteAttrState {
        return attrs.copy(
            nlpDerivedTagIds = attrs.nlpDerivedTagIds - tagId,
            userOwnedTagIds = attrs.userOwnedTagIds - tagId
        )
    }

    // Returns the updated state together with the previous NLP tags, the current parsed tags and the user-owned tags.
    fun withParsedTags(attrs: NoteAttrState, currentParsedTagIds: Set<String>): Pair<NoteAttrState, Set<String>> {
        val tagsToRemove = attrs.nlpDerivedTagIds
        val tagsToAdd = currentParsedTagIds
        // For example, with NLP tags {a,b}, parsed {b,c} and user {u}, the state gets NLP tags
        // {b,c} and the second value is {a,b,c,u}.
        val previousProtectedTags = tagsToRemove + tagsToAdd + attrs.userOwnedTagIds
        return attrs.copy(nlpDerivedTagIds = currentParsedTagIds) to previousProtectedTags
    }

    /**
     * Sets the date and recomputes the DATE lock from the new value.
     */
    fun withLockedDate(attrs: NoteAttrState, date: LocalDate?): NoteAttrState {
        return attrs.copy(
            manual = attrs.manual.copy(date = date),
            locked = LockedFieldsSelector.selectLocked(NoteAttrKind.DATE, attrs.locked, date)
        )
    }

    /**
     * The DATE selection runs first and its result is the base for the TIME selection, so both
     * locks reflect the new values.
     */
    fun withDateTime(attrs: NoteAttrState, date: LocalDate?, time: LocalTime?): NoteAttrState {
        return attrs.copy(
            manual = attrs.manual.copy(date = date, time = time),
            locked = LockedFieldsSelector.selectLocked(
                NoteAttrKind.TIME,
                LockedFieldsSelector.selectLocked(NoteAttrKind.DATE, attrs.locked, date),
                time
            )
        )
    }

    /**
     * The durationSeconds parameter is passed only as the reminder merge limit. The effective
     * duration comes from the resolver instead.
     */
    fun buildEffective(
        attrs: NoteAttrState,
        parsed: ParsedTaskInput?,
        durationSeconds: Int?
    ): EffectiveAttributes {
        val manual = attrs.manual
        // The manual values fill both the manual and the default layer for each attribute. A
        // parsed UNPRIORITZED priority is passed as null, the same as having no parsed priority.
        val effective = TaskAttributesResolver.resolve(
            TaskAttributeLayers(
                locked = attrs.locked,
                manualDate = manual.date,
                parsedDate = parsed?.date,
                defaultDate = manual.date,
                manualTime = manual.time,
                parsedTime = parsed?.time,
                defaultTime = manual.time,
                manualDurationSeconds = manual.durationSeconds,
                parsedDurationSeconds = parsed?.durationSeconds,
                defaultDurationSeconds = manual.durationSeconds,
                manualPriority = manual.priority,
                parsedPriority = parsed?.priority?.takeUnless { it == Priority.UNPRIORITZED },
                defaultPriority = manual.priority
            )
        )
        // The timestamp is built from the resolved date and time and may be null. Parsed reminders
        // are resolved against it.
        val timestamp = DueTimestamp.of(effective.date, effective.time)
        // Without parsed input, only the manual reminders reach the merger.
        val parsedReminders = if (parsed == null) {
            emptyList()
        } else {
            resolveReminders(parsed.reminders, timestamp).values.toList()
        }
        // The merger works on lists keyed by tempId, using durationSeconds as its limit and each
        // reminder's isDefault flag. associateBy then re-keys the result, so later entries with
        // the same tempId win.
        val mergedReminders = GatedValueMerger.mergeEligible(
            manualValues = manual.reminders.values.toList(),
            parsedValues = parsedReminders,
            key = { it.tempId },
            limit = durationSeconds,
            isDefault = { it.isDefault }
        ).associateBy { it.tempId }
        // A null resolved priority becomes UNPRIORITZED. manualReminderIds lists every key of the
        // manual layer, independent of what the merge kept.
        return EffectiveAttributes(
            timestamp = timestamp,
            durationSeconds = effective.durationSeconds,
            priority = effective.priority ?: Priority.UNPRIORITZED,
            reminders = mergedReminders,
            manualReminderIds = manual.reminders.keys
        )
    }

    /**
     * Turns parsed reminders into Reminder values keyed by the parsed id. Any reminder whose time
     * cannot be resolved is dropped.
     */
    private fun resolveReminders(
        list: List<ParsedReminder>,
        due: DueTimestamp?
    ): Map<String, Reminder> {
        return list
            .mapNotNull { reminder ->
                val relativeTime = reminder.relativeTime
                // BEFORE and ON_DAY need both a relative pattern and a due timestamp, and
                // resolveIfApplicable may still yield null. ABSOLUTE counts nowPlusMinutes from
                // the current clock time.
                val at = when (reminder.type) {
                    ReminderType.BEFORE,
                    ReminderType.ON_DAY -> if (relativeTime == null || due == null) null else ReminderTimes.resolveIfApplicable(relativeTime, due)
                    ReminderType.ABSOLUTE -> ZonedDateTime.now().plusMinutes(reminder.nowPlusMinutes!!.toLong())
                } ?: return@mapNotNull null
                // The pattern keeps relativeTime as parsed. In toMap, a later reminder with the
                // same id overwrites an earlier one.
                reminder.id to Reminder(
                    tempId = reminder.id,
                    pattern = relativeTime,
                    absTimestamp = at
                )
            }
            .toMap()
    }
}
