/*
 * Holds the note editor's full state as one immutable snapshot, with stored fields for mode, note,
 * tags, list, NLP parse results and raw attribute state. Derived values such as priority,
 * reminders, manual reminder IDs, duration and due timestamp come from merging attrs, nlpParsed
 * and reminderLimit through NoteAttrsEditor.buildEffective. Every instance, including each copy()
 * result, owns its own lazy, so a changed snapshot always recomputes rather than reusing stale
 * results. The derived members sit outside the constructor, so data-class equality and copy ignore
 * them.
 */
package com.obnelor.reflog.features.note

import app.nlp.Highlight
import app.nlp.ParsedTaskInput
import app.notes.DraftListOps
import app.notes.InstanceStatusFactory
import notes.NoteType as ItemType
import app.tasks.Note2
import app.tasks.NoteBoardList
import notes.ItemStatus
import com.obnelor.reflog.features.note.attrs.EffectiveAttributes
import com.obnelor.reflog.features.note.attrs.NoteAttrState
import com.obnelor.reflog.features.note.attrs.NoteAttrsEditor
import com.obnelor.reflog.features.tags.component.ManageTagsState as CalendarEvents
import bookmark.Bookmark2
import due.DueTimestamp
import priority.Priority
import java.time.LocalTime
import app.relative.SingleRelativeReminder as Reminder2

data class NoteState(
    val initialized: Boolean = false,
    val mode: NoteEditMode = NoteEditMode.CREATE,
    val note: Note2 = DraftListOps.createDefault(type = ItemType.LOG),
    val tags: CalendarEvents = CalendarEvents(),
    val list: NoteBoardList? = null,
    val bookmark: Bookmark2? = null,
    val savedTitle: String = "",
    val savedDescription: String = "",
    val type: ItemType = ItemType.LOG,
    val taskStatus: ItemStatus = InstanceStatusFactory.defaultStatus(),
    val pinToNotificationOnCreate: Boolean = false,
    val featureGuardData: FeatureGuardData = FeatureGuardData(),
    val showModeSelector: Boolean = true,
    val showAddCta: Boolean = true,
    val checklist: ChecklistRef = ChecklistRef(),
    val conflictSuggestion: LocalTime? = null,
    val extras: NoteExtras? = null,
    val repetitionState: NoteRepetitionState? = null,
    val advancedOptionsExpanded: Boolean = false,
    val nlpAvailable: Boolean = true,
    val nlpEnabled: Boolean = false,
    val nlpParsed: ParsedTaskInput? = null,
    val nlpParsedText: String? = null,
    val nlpHighlights: List<Highlight> = emptyList(),
    val attrs: NoteAttrState = NoteAttrState(),
    val reminderLimit: Int = 1,
) {
    // This is a derived projection over (attrs, nlpParsed, mode, reminderLimit).
    // Computed once per state snapshot.
    private val attrsLazy = lazy(LazyThreadSafetyMode.NONE) {
        // NONE skips locking, so the merge runs on the first read of any getter below and is
        // cached for this instance only.
        computeAttributes(this)
    }

    private val resolvedAttributes: EffectiveAttributes
        get() = attrsLazy.value

    /**
     * Exposes the merged priority, not raw tokens.
     */
    val parsedTokens: Priority
        get() = resolvedAttributes.priority

    val specs: Map<String, Reminder2>
        get() = resolvedAttributes.reminders

    /**
     * Exposes the merged set of manual reminder IDs.
     */
    val suggestedLabels: Set<String>
        get() = resolvedAttributes.manualReminderIds

    /**
     * Exposes the merged duration in seconds; its input comes from reminderLimit only in CREATE
     * mode.
     */
    val suggestedReminder: Int?
        get() = resolvedAttributes.durationSeconds

    val dueTimestamp: DueTimestamp?
        get() = resolvedAttributes.timestamp

    /**
     * Private, so the merge is reachable only through this class's lazy.
     */
    private companion object {
        private fun computeAttributes(state: NoteState): EffectiveAttributes {
            // Outside CREATE mode the duration argument is null; in CREATE with reminderLimit 1 it
            // is 1.
            return NoteAttrsEditor.buildEffective(
                attrs = state.attrs,
                parsed = state.nlpParsed,
                durationSeconds = state.reminderLimit.takeIf { state.mode == NoteEditMode.CREATE },
            )
        }
    }
}
