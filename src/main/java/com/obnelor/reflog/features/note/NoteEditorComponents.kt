/*
 * The note editor's date row and option row, as NoteFragment creates them.
 *
 * NoteDateComponent shows the note's due date and time (NoteState.dueTimestamp) in the editor's
 * date row. Tapping the date or the time asks the view model to pick (NoteAction.PickDate/PickTime);
 * the view model answers with NoteEffect.PickDate/PickTime, which open the date and time pickers
 * that stand (pickers.DatePickers, pickers.TimePickers). The picked value goes back as
 * NoteAction.UpdateDate / UpdateTime, and the clear button sends UpdateDateTime(null, null).
 *
 * NoteOptionsComponent refreshes the editor's actions from the current title and content: the save
 * and "add another" actions are enabled only when there is some text to save. As in the older
 * editor (NoteEditor.updateSaveButton), the bottom save button shows only for a saved note that
 * differs from what is stored (NoteState.hasNoteChanged), and delete only for a saved note.
 */
package com.obnelor.reflog.features.note

import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.ui.setVisible
import com.obnelor.reflog.R
import com.obnelor.reflog.base.BaseRouteFragment
import com.obnelor.reflog.features.checklist.ChecklistViewModel
import pickers.DatePickers
import pickers.TimePickers
import java.time.LocalDate
import java.time.LocalTime
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle

class NoteDateComponent(
    private val viewModel: NoteViewModel,
    private val fragment: BaseRouteFragment,
    root: View
) {
    private val dateRow: View = root.findViewById(R.id.note_date_row)
    private val dateText: TextView = root.findViewById(R.id.note_date)
    private val timeText: TextView = root.findViewById(R.id.note_time)
    private val clearButton: View = root.findViewById(R.id.note_date_clear)

    init {
        dateText.setOnClickListener { viewModel.dispatch(NoteAction.PickDate) }
        timeText.setOnClickListener { viewModel.dispatch(NoteAction.PickTime) }
        clearButton.setOnClickListener {
            viewModel.dispatch(NoteAction.UpdateDateTime(null, null, SOURCE_REMOVE))
        }
        viewModel.observe(fragment.viewLifecycleOwner, ::render)
        fragment.addDisposable(viewModel.observeEvents<NoteEffect>(::onEffect))
    }

    private fun render(state: NoteState) {
        dateRow.setVisible(true)
        val due = state.dueTimestamp
        dateText.text = due?.date?.format(DATE_FORMAT)
            ?: fragment.getString(R.string.note_date_none)
        timeText.text = due?.time?.format(TIME_FORMAT)
            ?: fragment.getString(R.string.note_time_none)
        // The time can only be set on a dated note; clearing needs a date to clear.
        timeText.setVisible(due != null)
        clearButton.setVisible(due != null)
    }

    private fun onEffect(effect: NoteEffect) {
        when (effect) {
            is NoteEffect.PickDate -> showDatePicker(effect.date)
            is NoteEffect.PickTime -> showTimePicker(effect.time)
            else -> Unit
        }
    }

    private fun showDatePicker(date: LocalDate?) {
        DatePickers.showDatePickerFragment(fragment, date ?: LocalDate.now()) { picked ->
            viewModel.dispatch(NoteAction.UpdateDate(picked))
        }
    }

    private fun showTimePicker(time: LocalTime?) {
        TimePickers.showTimePicker(fragment, time ?: DEFAULT_TIME) { hour, minute ->
            viewModel.dispatch(NoteAction.UpdateTime(LocalTime.of(hour, minute), SOURCE_MANUAL))
        }
    }

    private companion object {
        const val SOURCE_MANUAL = "manual"
        const val SOURCE_REMOVE = "remove"
        val DEFAULT_TIME: LocalTime = LocalTime.of(9, 0)
        val DATE_FORMAT: DateTimeFormatter = DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM)
        val TIME_FORMAT: DateTimeFormatter = DateTimeFormatter.ofLocalizedTime(FormatStyle.SHORT)
    }
}

class NoteOptionsComponent(
    private val viewModel: NoteViewModel,
    private val checklistController: ChecklistViewModel,
    private val fragment: BaseRouteFragment,
    private val titleInput: EditText,
    private val contentInput: EditText,
    rootView: View
) {
    private val saveCta: View = rootView.findViewById(R.id.save_cta)
    private val addCta: View = rootView.findViewById(R.id.add_cta)
    private val saveButton: View = rootView.findViewById(R.id.save_button)
    private val deleteButton: View = rootView.findViewById(R.id.delete_button)

    init {
        // The state carries what the text watcher does not see (date, reminders, status...).
        viewModel.observe(fragment.viewLifecycleOwner) { updateOptions() }
        updateOptions()
    }

    /** True when the title or the content holds something besides whitespace. */
    fun hasText(): Boolean =
        !titleInput.text.isNullOrBlank() || !contentInput.text.isNullOrBlank()

    /** Enables the save and "add another" actions only while there is text to save. */
    fun updateOptions() {
        val enabled = hasText()
        saveCta.isEnabled = enabled
        addCta.isEnabled = enabled
        val state = viewModel.currentState()
        val isEdit = state.mode == NoteEditMode.EDIT
        val title = titleInput.text.toString().trim()
        val content = contentInput.text.toString().trim()
        saveButton.setVisible(isEdit && state.hasNoteChanged(title, content))
        deleteButton.setVisible(isEdit)
    }
}
