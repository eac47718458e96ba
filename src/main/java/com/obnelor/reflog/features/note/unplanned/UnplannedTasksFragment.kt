package com.obnelor.reflog.features.note.unplanned

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import app.events.TransientEvent
import com.obnelor.reflog.features.note.NoteFactory
import com.obnelor.reflog.features.note.shared.NoteItem
import com.obnelor.reflog.features.note.shared.NoteItemCallbacks
import com.obnelor.reflog.features.tags.detail.TagDetailRoute
import com.obnelor.reflog.features.user.onboarding.OnBoardingController2
import com.obnelor.reflog.utils.withDelay
import com.obnelor.reflog.utils.withIO
import com.obnelor.reflog.utils.withMain
import com.obnelor.routes.RouterPath
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import app.notes.DraftFilters
import selection.MultiSelectionHelper
import app.notes.dao.ColorUtils
import app.tags.MiniTag as Tag2
import java.util.Locale
import com.obnelor.reflog.features.note.unplanned.UnplannedFilter as UnplannedListType

class UnplannedTasksFragment : AppFragment(), CoroutineScope by MainScope() {

    private lateinit var viewModel: UnplannedTasksViewModel2
    private lateinit var onboardingHelper: OnBoardingController2
    private lateinit var selectionHelper: MultiSelectionHelper
    private lateinit var dragEnabledState: MutableStateFlow<Boolean>
    private var itemTouchHelper: ItemTouchHelper? = null
    private var isSelectionActive = false

    private fun onSwiped(position: Int, noteId: String, noteType: String) {
        viewModel.onEvent(UnplannedListEvent.SwipeItem(noteId, noteType))
    }

    private fun processEvents(event: TransientEvent) {
        viewModel.onEvent(event)
    }

    private fun forwardUpdateList(section: NoteSection, items: List<Any>) {
        ObserverProvider.notify(this, NoteSectionViewWrapper(items))
    }

    // Callbacks for the note rows of the list.
    class UnplannedItemCallbacks(
        private val router: RouterPath?,
        private val fragment: UnplannedTasksFragment,
        private val listType: UnplannedListType
    ) : NoteItemCallbacks {
        override fun onStartDrag(holder: RecyclerView.ViewHolder) {
            // With no touch helper attached, drag requests are dropped.
            fragment.itemTouchHelper?.startDrag(holder)
        }

        override fun onTagClicked(tag: Tag2) {
            router?.pushPathToRouter(TagDetailRoute(tag.id))
        }

        /**
         * Returns true to report the long click as handled after toggling selection.
         */
        override fun onNoteLongClick(note: NoteItem): Boolean {
            fragment.selectionHelper.toggleSelection(note.id)
            return true
        }

        override fun onNoteClick(note: NoteItem) {
            router?.pushPathToRouter(NoteFactory.createNoteById(note.id))
        }

        /**
         * Dragging is allowed only while no selection is active and only on the unplanned tasks or
         * unplanned notes lists; every other list type, such as completed board-list tasks, never
         * drags.
         */
        override fun isDragEnabled(): Boolean =
            !fragment.isSelectionActive &&
                    (listType == UnplannedListType.UNPLANNED_TASKS ||
                            listType == UnplannedListType.UNPLANNED_NOTES)

        override fun getDragEnabledState(): StateFlow<Boolean> = fragment.dragEnabledState

        /**
         * The status comes from the task's checklist plus the new checked flag. The onboarding
         * check runs only when that status counts as completed, and only after a delay of 30.
         */
        override fun onCheckChanged(task: NoteItem, checked: Boolean) {
            val taskStatus = ColorUtils.resolveStatus(task.checklist, checked)
            fragment.viewModel.onEvent(
                CalendarEvents.HideGhostEvent(task.id, taskStatus, false)
            )

            if (DraftFilters.isCompleted(taskStatus)) {
                withDelay(30) {
                    fragment.onboardingHelper.runOnboardingCheck(fragment)
                }
            }
        }
    }

    // Builds the section's items on the IO dispatcher and hands them to the adapter on the main thread.
    fun loadTasks(section: NoteSection, adapter: UnplannedAdapter, locale: Locale) {
        // The metadata load and item building run on IO. The adapter update and observer
        // notification then return to main, adapter first, so observers see the list it already
        // holds.
        launch {
            withIO {
                val list = adapter.list
                val listSummaryMap = viewModel.loadMetadata()
                val sortOrder = adapter.sortOrder
                // Params are passed as an empty map, so buildItems gets no params from this path.
                val res = section.buildItems(list, listSummaryMap, sortOrder, locale, emptyMap())
                withMain {
                    adapter.setList(res)
                    forwardUpdateList(section, res)
                }
            }
        }
    }
}
