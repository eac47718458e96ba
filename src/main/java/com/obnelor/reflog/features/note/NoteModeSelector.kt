/*
 * Connects a two-option selector, "log" and "task", to the note view model. Tapping an option
 * dispatches UpdateType with the matching NoteType. Each initialized state that is emitted then
 * re-syncs which option is selected and whether the selector is shown.
 */
package com.obnelor.reflog.features.note

import com.obnelor.reflog.features.note.NoteEditMode as NoteMode
import android.view.View
import com.obnelor.reflog.R.string as ResourceIds
import com.obnelor.reflog.R.id as ViewIds
import com.obnelor.reflog.base.BaseRouteFragment
import com.obnelor.reflog.base.BaseViewModel
import com.obnelor.reflog.widgets.OptionSelector
import notes.NoteType
import v5.TextUtils.fromRes as getString
import app.ui.setVisible

class NoteModeSelector(
    private val viewModel: BaseViewModel<NoteState>,
    fragment: BaseRouteFragment,
    root: View
) {
  private val modesSelector: OptionSelector = root.findViewById(ViewIds.modes_selector)

  init {
    modesSelector.setOptionsArray(
        OptionSelector.Option("log", getString(ResourceIds.note_mode_log)) {
          selectLog()
        },
        OptionSelector.Option("task", getString(ResourceIds.note_mode_task)) {
          selectTask()
        }
    )

    // Observation is bound to the fragment's view lifecycle, so updates stop when the view is
    // destroyed.
    viewModel.observe(fragment.viewLifecycleOwner) {
      onState(it)
    }
  }

  private fun onState(state: NoteState?) {
    state ?: return
    // States that are not yet initialized are ignored, so the selector keeps its prior look until
    // real data arrives.
    if (!state.initialized) return

    updateModeSelection(state)
  }

  private fun selectLog() {
    viewModel.dispatch(NoteAction.UpdateType(NoteType.LOG))
  }

  private fun selectTask() {
    viewModel.dispatch(NoteAction.UpdateType(NoteType.TASK))
  }


  private fun updateModeSelection(state: NoteState) {
    // Shown only while creating a note and only when the state allows the selector. Editing never
    // shows it.
    modesSelector.setVisible(state.mode == NoteMode.CREATE && state.showModeSelector)
    // These ids must match the option ids registered in init, or selectById finds no option.
    val mode = when (state.type) {
      NoteType.LOG -> "log"
      NoteType.TASK -> "task"
    }

    modesSelector.selectById(mode)
  }

}
