/*
 * Binds the log/task option selector to the view model. Choosing an option posts an UpdateType
 * action, and each initialized state pushed back from the view model sets the selector's
 * visibility and its selected option.
 */
package com.obnelor.reflog.features.note

import android.view.View
import com.obnelor.reflog.ResourceIds2
import com.obnelor.reflog.StringRes
import com.obnelor.reflog.base.BaseRouteFragment
import com.obnelor.reflog.base.BaseViewModel
import com.obnelor.reflog.widgets.OptionSelector
import com.obnelor.reflog.widgets.OptionSelector.Option
import notes.NoteType as ItemType
import app.ui.TextResources
import app.ui.setVisible

internal class NoteModeBinder(
    private val viewModel: BaseViewModel,
    fragment: BaseRouteFragment,
    root: View
) {
  private val modesSelector: OptionSelector

  init {
    val options =
        arrayOf<Option>(
            Option("log", TextResources.fromResId(StringRes.logModeLabel)) { selectLogMode() },
            Option("task", TextResources.fromResId(StringRes.taskModeLabel)) { selectTaskMode() }
        )
    // The selector is assigned before the observer is registered, so updateSelector finds it set.
    modesSelector =
        root.findViewById<OptionSelector>(ResourceIds2.modesSelector).apply {
          setOptions(options)
        }

    viewModel.observe(fragment.viewLifecycleOwner) { onNoteChanged(it) }
  }

  private fun onNoteChanged(noteState: NoteState?) {
    val state = noteState ?: return
    // Null states and states that are not yet initialized leave the selector untouched.
    if (!state.isInitialized) return
    updateSelector(state)
  }

  private fun selectLogMode() {
    viewModel.postAction(NoteAction2.UpdateType(ItemType.LOG))
  }

  private fun selectTaskMode() {
    viewModel.postAction(NoteAction2.UpdateType(ItemType.TASK))
  }

  private fun updateSelector(noteState: NoteState) {
    // The selector is shown only while creating a note with isShowModeSelector set, and it stays
    // hidden while editing.
    modesSelector.setVisible(
        noteState.mode == NoteEditMode.CREATE && noteState.isShowModeSelector
    )
    val selected =
        when (noteState.type) {
          ItemType.LOG -> "log"
          ItemType.TASK -> "task"
        }
    modesSelector.select(selected)
  }
}
