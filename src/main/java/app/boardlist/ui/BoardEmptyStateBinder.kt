/*
 * Chooses which empty-state screen the board shows and fills it in. render reads a BoardState and
 * picks one of four layouts for the lazily shown emptyPageHolder: create list, pick list, task
 * hints, or the full empty page. It then sets the holder's visibility. Each bind method sets texts
 * and click listeners on the inflated view, and every tap reaches the caller only through onCta as
 * an EmptyStateAction.
 */
package app.boardlist.ui

import android.view.View
import android.widget.Button
import android.widget.TextView
import com.obnelor.reflog.AppStrings
import com.obnelor.reflog.DrawableResources
import com.obnelor.reflog.Layouts
import com.obnelor.reflog.ViewIds
import com.obnelor.reflog.features.board.BoardState
import com.obnelor.reflog.features.board.BoardUtils
import com.obnelor.reflog.widgets.EmptyPageContent
import com.obnelor.reflog.widgets.EmptyPageView
import com.obnelor.reflog.widgets.LazyViewContainer
import common.ensureContent
import common.findView
import common.pulse
import app.ui.setVisible
import common.textResource

/**
 * Keeps only the holder and the callback and no board state, so render must run again after each
 * state change for the shown screen to stay current.
 */
class BoardEmptyStateBinder(
        private val emptyPageHolder: LazyViewContainer,
        private val onCta: (EmptyStateAction) -> Unit
) {

    /**
     * Actions reported to onCta; CREATE_TASK is sent from both the first-task layout and the later
     * task hint layout.
     */
    enum class EmptyStateAction {
        CREATE_LIST, SELECT_LIST, ARCHIVE_LIST, CREATE_TASK, OPEN_STATS
    }

    private fun openStats() {
        onCta.invoke(EmptyStateAction.OPEN_STATS)
    }

    private fun openArchive() {
        onCta.invoke(EmptyStateAction.ARCHIVE_LIST)
    }

    private fun bindEmptyState(state: BoardState, view: EmptyPageView) {
        // A missing selection counts as not archived, so the regular texts are used.
        val isArchivedList = BoardUtils.findSelectedList(state)?.isArchived ?: false

        // Archived lists get no secondary button, because a null secondary text is passed to
        // EmptyPageContent.
        val secondaryAction = if (isArchivedList) {
            null
        } else {
            textResource(AppStrings.secondary_choice_text)
        }
        view.showEmpty(
                EmptyPageContent(
                        textResource(if (isArchivedList) AppStrings.empty_archived_list_title else AppStrings.empty_list_title),
                        textResource(if (isArchivedList) AppStrings.empty_archived_list_description else AppStrings.empty_list_description),
                        DrawableResources.emptyBoardIcon,
                        textResource(AppStrings.primary_choice_text),
                        secondaryAction
                )
        )

        // Stats and archive taps are forwarded as OPEN_STATS and ARCHIVE_LIST.
        view.setOnStatsClick { openStats() }
        view.setOnArchiveClick { openArchive() }
    }

    private fun bindPickListEmpty(view: View) {
        // Each hint layout passes its own number and pulse callback to ensureContent: pick list
        // uses 2, create list 1, first task 3 and task hint 4.
        view.ensureContent("empty", 2, ::pulsePickList)

        view.findViewById<TextView>(ViewIds.text).also { textView ->
            textView.setText(AppStrings.pick_list_empty_state_title)
            // Tapping the hint text asks the caller to select a list.
            textView.setOnClickListener(::onPickList)
        }
    }

    private fun pulsePickList(view: View) {
        view.pulse(800L)
    }

    private fun onPickList(view: View) {
        onCta.invoke(EmptyStateAction.SELECT_LIST)
    }

    private fun createEmptyList() {
        // Reached both when expanded mode has no lists and when single-list mode has none.
        emptyPageHolder.show(Layouts.emptyListContainer, this::bindCreateListEmpty)
    }

    private fun bindCreateListEmpty(view: View) {
        view.ensureContent("empty", 1, ::pulseCreateList)

        view.findViewById<TextView>(ViewIds.text).also {
            it.setText(AppStrings.create_list_empty_state_title)
            it.setOnClickListener(::onCreateList)
        }
    }

    private fun pulseCreateList(view: View) {
        view.pulse(800L)
    }

    private fun onCreateList(view: View) {
        onCta.invoke(EmptyStateAction.CREATE_LIST)
    }

    private fun bindFirstTaskEmpty(view: View) {
        view.ensureContent("empty", 3, ::pulseCreateTask)

        (view.findView(ViewIds.title) as TextView).setText(AppStrings.first_time_empty_list_title)
        (view.findView(ViewIds.subtitle) as TextView).setText(AppStrings.first_time_empty_list_text1)
        (view.findView(ViewIds.message) as TextView).setText(AppStrings.first_time_empty_list_text2)
        view.findViewById<Button>(ViewIds.button).also { button ->
            button.setText(AppStrings.first_time_empty_list_action)
            // The first-task hint and the regular task hint differ only in their texts; both
            // buttons report CREATE_TASK.
            button.setOnClickListener(::onCreateFirstTask)
       }
    }

    private fun onCreateFirstTask(view: View) {
        onCta.invoke(EmptyStateAction.CREATE_TASK)
    }

    private fun pulseCreateTask(view: View) {
        view.pulse(800L)
    }

    private fun bindTaskEmpty(view: View) {
        view.ensureContent("empty", 4, ::pulseCreateTaskAlt)

        (view.findView(ViewIds.title) as TextView).setText(AppStrings.create_task_empty_state_title)
        (view.findView(ViewIds.subtitle) as TextView).setText(AppStrings.create_task_empty_state_text1)
        (view.findView(ViewIds.message) as TextView).setText(AppStrings.create_task_empty_state_text2)
        view.findViewById<Button>(ViewIds.button).also { button ->
            button.setText(AppStrings.create_task_empty_state_action)
            button.setOnClickListener(::onCreateTask)
        }
    }

    private fun pulseCreateTaskAlt(view: View) {
        view.pulse(800L)
    }

    private fun onCreateTask(view: View) {
        onCta.invoke(EmptyStateAction.CREATE_TASK)
    }

    // Picks the empty state matching the board state and hides the holder when none applies.
    fun render(state: BoardState) {
        // With all lists expanded, an empty state appears only when there are no lists at all;
        // otherwise the holder is hidden.
        val show = if (state.allListsExpanded && state.lists.isEmpty()) {
            createEmptyList()
            true
        } else if (!state.allListsExpanded) {
            if (state.lists.isEmpty()) {
                createEmptyList()
                true
            } else {
                // Lists exist but none is selected, so the user is prompted to pick one.
                if (BoardUtils.findSelectedList(state) == null && !state.allListsExpanded) {
                    emptyPageHolder.show(Layouts.emptyListContainer, ::bindPickListEmpty)
                    true
                } else {
                    // A selected list that already has tasks needs no empty state.
                    if (BoardUtils.findSelectedList(state) == null || state.tasks.isNotEmpty()) {
                        false
                    } else {
                        val details = state.listDetails
                        // The listDetails taskCount picks the variant. Missing details or 0 gives
                        // the first-task intro, 1 to 5 gives the task hint, and 6 or more gives
                        // the full empty page. For example, 3 shows emptyTaskContainer and 6 shows
                        // emptyPageContainer.
                        if (details != null && details.taskCount >= 1) {
                            if (details.taskCount < 6) {
                                emptyPageHolder.show(Layouts.emptyTaskContainer, ::bindTaskEmpty)
                            } else {
                                emptyPageHolder.showEmptyPage(Layouts.emptyPageContainer, {
                                    bindEmptyState(state, it)
                                })
                            }
                            true
                        } else {
                            emptyPageHolder.show(Layouts.emptyTaskContainer, ::bindFirstTaskEmpty)
                            true
                        }
                    }
                }
            }
        } else {
            false
        }

        // Runs after every branch, so the holder is hidden whenever show is false.
        emptyPageHolder.setVisible(show)
    }
}
