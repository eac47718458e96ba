/*
 * Chooses and fills the placeholder that covers the board when there is nothing to show. update
 * walks the BoardState through a fixed order of cases: no lists, no selected list, or a selected
 * list with no bookmarked drafts. Each case shows one layout through LazyViewContainer, then the
 * container's visibility is set to match. Each layout's button and tap handler report an
 * EmptyStateAction through onCta; the caller acts on it.
 */
package app.board.view

import android.view.View
import android.widget.Button
import android.widget.TextView
import app.experiments.Feature
import app.experiments.FeatureChecks
import app.ui.TextResources
import app.ui.bindTagSimple
import app.ui.findTypedView
import app.ui.pulse
import app.ui.setVisible
import com.obnelor.reflog.R
import com.obnelor.reflog.features.board.BoardState
import com.obnelor.reflog.features.board.findSelectedProject
import com.obnelor.reflog.widgets.EmptyPageView
import com.obnelor.reflog.widgets.EmptyState
import com.obnelor.reflog.widgets.LazyViewContainer

class EmptyStateBinder(
    private val emptyPageHolder: LazyViewContainer,
    private val onCta: Function1<EmptyStateAction, Unit>
) {

    /**
     * Archived projects switch the texts to the archive variants and drop the secondary CTA text.
     * With the stats feature on, the primary button opens stats and the secondary one archives.
     * With it off, the secondary text moves to the primary button, which then archives, and no
     * secondary button is set. For example, stats off and project archived gives primaryCta null
     * and secondaryCta null.
     */
    private fun bindEmptyState(state: BoardState, emptyState: EmptyPageView) {
        val project = findSelectedProject(state)
        val disableMode = project?.isArchived ?: false
        val statsEnabled = FeatureChecks.isFeatureEnabled(Feature.STATS_PAGE)
        val secondaryCta = if (disableMode) null else TextResources.fromResId(R.string.list_empty_secondary_cta)
        val primaryCta = (if (statsEnabled) {
            TextResources.fromResId(R.string.stats_page_title)
        } else {
            null
        }) ?: secondaryCta
        val emptyStateData = EmptyState(
            title = TextResources.fromResId(if (disableMode) R.string.archive_empty_title else R.string.list_empty_page_title),
            desc = TextResources.fromResId(if (disableMode) R.string.archive_empty_desc else R.string.list_empty_page_desc),
            icon = R.drawable.ic_two_tone_tasks_48dp,
            primaryCta = primaryCta,
            secondaryCta = if (statsEnabled) secondaryCta else null
        )
        emptyState.setContent(emptyStateData)
        emptyState.onPrimaryCta {
            if (statsEnabled) {
                onCta(EmptyStateAction.OPEN_STATS)
            } else {
                onCta(EmptyStateAction.ARCHIVE_LIST)
            }
        }
        emptyState.onSecondaryCta {
            onCta(EmptyStateAction.ARCHIVE_LIST)
        }
    }

    private fun bindSelectListEmpty(view: View) {
        // Each empty layout passes its own number (1 to 4) to bindTagSimple, and each tap callback
        // runs the same 800L pulse.
        view.bindTagSimple("empty", 2) { itemView: View ->
            animateSelectListTap(itemView)
        }
        val tapButton = view.findViewById<TextView>(R.id.empty_tap_btn)
        tapButton.setText(R.string.select_list_btn_empty)
        tapButton.setOnClickListener {
            openSelectList(it)
        }
    }

    private fun animateSelectListTap(view: View) {
        view.pulse(800L)
    }

    private fun openSelectList(view: View) {
        onCta(EmptyStateAction.SELECT_LIST)
    }

    /**
     * The create-list and select-list cases share the same layout; only the button text and the
     * reported action differ.
     */
    private fun showCreateListEmpty() {
        emptyPageHolder.showLayout(R.layout.empty_empty_state_list) { parent ->
            bindCreateListEmpty(parent as View)
        }
    }

    private fun bindCreateListEmpty(view: View) {
        view.bindTagSimple("empty", 1) { itemView: View ->
            animateCreateListTap(itemView)
        }
        val tapButton = view.findViewById<TextView>(R.id.empty_tap_btn)
        tapButton.setText(R.string.create_list_btn_empty)
        tapButton.setOnClickListener {
            openCreateList(it)
        }
    }

    private fun animateCreateListTap(view: View) {
        view.pulse(800L)
    }

    private fun openCreateList(view: View) {
        onCta(EmptyStateAction.CREATE_LIST)
    }

    fun update(state: BoardState) {
        // Branch order matters, because the first match wins. In show-all mode the placeholder
        // appears only when listMap is empty. Outside show-all mode, the cases are checked in this
        // order: empty listMap, then no selected project, then a selected project with no
        // bookmarked drafts.
        val showEmptyState = when {
            state.showAllMode && state.listMap.isEmpty() -> {
                showCreateListEmpty()
                true
            }
            state.showAllMode -> false
            state.listMap.isEmpty() -> {
                showCreateListEmpty()
                true
            }
            findSelectedProject(state) == null && !state.showAllMode -> {
                emptyPageHolder.showLayout(R.layout.empty_empty_state_list) { parent ->
                    bindSelectListEmpty(parent as View)
                }
                true
            }
            findSelectedProject(state) != null && state.bookmarkedDrafts.isEmpty() -> {
                val progress = state.currentListProgress
                // The listed progress count picks the layout. A count of 1 to 5 gives the
                // alternate create-task texts, and 6 or more gives the full EmptyPageView with
                // CTAs. A null progress or a count of 0 gives the first create-task texts.
                if (progress != null && progress.count >= 1) {
                    if (progress.count < 6) {
                        emptyPageHolder.showLayout(R.layout.empty_empty_state) { parent ->
                            bindCreateTaskEmptyAlt(parent as View)
                        }
                    } else {
                        emptyPageHolder.showEmptyPage(R.layout.empty_stub_empty_state) { parent ->
                            bindEmptyState(state, parent as EmptyPageView)
                        }
                    }
                } else {
                    emptyPageHolder.showLayout(R.layout.empty_empty_state) { parent ->
                        bindCreateTaskEmpty(parent as View)
                    }
                }
                true
            }
            else -> false
        }

        // Runs for every state, so any branch returning false hides a placeholder that an earlier
        // call showed.
        emptyPageHolder.setVisible(showEmptyState)
    }

    private fun bindCreateTaskEmpty(view: View) {
        view.bindTagSimple("empty", 3) { itemView: View ->
            animateCreateTaskTap(itemView)
        }

        view.findTypedView<TextView>(R.id.empty_title).setText(R.string.board_empty_title_1)
        view.findTypedView<TextView>(R.id.empty_desc).setText(R.string.board_empty_desc_2)
        view.findTypedView<TextView>(R.id.empty_tap_desc).setText(R.string.board_empty_tap_desc_1)

        val tapButton = view.findViewById<Button>(R.id.empty_action_btn)
        tapButton.setText(R.string.board_empty_tap_btn_1)
        tapButton.setOnClickListener {
            openCreateTask(it)
        }
    }

    private fun animateCreateTaskTap(view: View) {
        view.pulse(800L)
    }

    private fun openCreateTask(view: View) {
        onCta(EmptyStateAction.CREATE_TASK)
    }

    /**
     * Differs from bindCreateTaskEmpty only in its tag number and strings; both report
     * CREATE_TASK.
     */
    private fun bindCreateTaskEmptyAlt(view: View) {
        view.bindTagSimple("empty", 4) { itemView: View ->
            animateCreateTaskAltTap(itemView)
        }

        view.findTypedView<TextView>(R.id.empty_title).setText(R.string.board_empty_title_2)
        view.findTypedView<TextView>(R.id.empty_desc).setText(R.string.board_empty_desc_3)
        view.findTypedView<TextView>(R.id.empty_tap_desc).setText(R.string.board_empty_tap_desc_2)

        val tapButton = view.findViewById<Button>(R.id.empty_action_btn)
        tapButton.setText(R.string.board_empty_tap_btn_2)
        tapButton.setOnClickListener {
            openCreateTaskAlt(it)
        }
    }

    private fun animateCreateTaskAltTap(view: View) {
        view.pulse(800L)
    }

    private fun openCreateTaskAlt(view: View) {
        onCta(EmptyStateAction.CREATE_TASK)
    }

    /**
     * Values passed to onCta. The caller, not this class, performs the action.
     */
    enum class EmptyStateAction {
        CREATE_LIST,
        SELECT_LIST,
        ARCHIVE_LIST,
        CREATE_TASK,
        OPEN_STATS
    }
}
