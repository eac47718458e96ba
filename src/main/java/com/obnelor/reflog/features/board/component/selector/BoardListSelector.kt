/*
 * Drives a tappable header that shows the selected board list and lets the user pick a list or
 * create one. State from BoardListSelectorViewModel reaches handleState, which stores it and
 * redraws the icon tint and label for the entry keyed by selectedListName. Taps do nothing until
 * that first initialized state arrives. A tap opens a project picker over the lists that are
 * neither archived nor deleted, or goes straight to the create-list sheet when none remain. Saving
 * in that sheet posts CreateBoardList, and the view model's BoardListCreated event ends in
 * updateBoardList, as does a list the picker reports as created.
 */
package com.obnelor.reflog.features.board.component.selector

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import app.events.subscriptions.Event
import app.ui.parseColorOrNull
import app.sorting.Project
import app.ui.setImageTint
import app.ui.setVisible as setViewVisible
import com.obnelor.reflog.R
import com.obnelor.reflog.base.BaseRouteFragment
import com.obnelor.reflog.features.board.showProjectPicker
import com.obnelor.reflog.features.board.ListDialogs as ListSheetController
import com.obnelor.reflog.features.board.LockedProjectsFeature
import com.obnelor.reflog.features.board.LockedProjectsHelper
import com.obnelor.reflog.features.purchases.PurchaseRouteFactory
import com.google.android.material.bottomsheet.BottomSheetDialog
import guard.FeatureGuard
import premium.PremiumFeature as Feature

class BoardListSelector(
    private val fragment: BaseRouteFragment,
    private val featureGuard: FeatureGuard,
    private val container: ViewGroup,
    private val updateBoardList: (list: Project) -> Unit
) {
    private val iconView: ImageView = container.findViewById(R.id.board_list_selector_icon)
    private val labelView: TextView = container.findViewById(R.id.board_list_selector_label)

    /**
     * Last initialized state from the view model; it stays null until then, so onClick and
     * setSelectedListName draw nothing.
     */
    private var state: BoardListSelectorState? = null
    /**
     * Used as a key into state.boardLists, which the view model keys by list id.
     */
    private var selectedListName: String? = null

    private val viewModel = ViewModelProvider(fragment, BoardListSelectorViewModelFactory())
            .get(BoardListSelectorViewModel::class.java)

    /**
     * The first callback saves the entered name and color; the second runs the CREATE_PROJECT
     * guard and, on upgrade, dismisses the sheet before navigating to the purchase route.
     */
    private val listSheet: ListSheetController = ListSheetController(
        fragment.requireContext(),
        { name, color, sheet -> saveList(name, color, sheet) },
        { sheet ->
            featureGuard.guardFeature(
                fragment.view,
                Feature.CREATE_PROJECT,
                onCancelled = {},
                onUpgrade = { allowed ->
                    sheet.dismiss()
                    fragment.path?.navigate(PurchaseRouteFactory.createRoute(Feature.CREATE_PROJECT, allowed))
                })
        }
    )

    init {
        // viewLifecycleOwner requires the fragment's view, so this selector must be built after
        // that view exists.
        viewModel.observe(fragment.viewLifecycleOwner, this::handleState)
        fragment.addSubscription(viewModel.subscribe(this::processEvents))
        container.setOnClickListener(this::onClick)

        // Loading starts here, and the resulting state reaches handleState later.
        viewModel.postAction(BoardListSelectorViewModel.Action.Initialize(""))
    }

    private fun guardLockedProjects() {
        featureGuard.guardFeature(
            fragment.view,
            Feature.LOCKED_PROJECTS,
            false,
            onCancelled = {},
            onUpgrade = { unlocked ->
                fragment.path?.navigate(PurchaseRouteFactory.createRoute(Feature.LOCKED_PROJECTS, unlocked))
            }
        )
    }

    private fun selectList(allList: List<Project>) {
        // The create sheet receives the negation of the flag that the locked-project check passes
        // back.
        LockedProjectsFeature.guardLockedProjects(featureGuard, allList) {
            listSheet.showCreateList(!it)
        }
    }

    private fun processEvents(event: Any?) {
        when(event) {
            is BoardListSelectorViewModel.Event.BoardListCreated -> {
                updateBoardList(event.list)
            }
        }
    }

    private fun saveList(name: String, color: String?, sheet: BottomSheetDialog) {
        // A blank name leaves the sheet open and creates nothing.
        if (!name.isBlank()) {
            sheet.dismiss()
            viewModel.postAction(BoardListSelectorViewModel.Action.CreateBoardList(name, color))
        }
    }

    private fun handleState(state: BoardListSelectorState?) {
        // Skips the uninitialized default state, so the header keeps its current look until the
        // lists are loaded.
        if (state == null || !state.initialized) {
            return
        }

        this.state = state
        updateState(state)
    }

    private fun updateState(state: BoardListSelectorState) {
        // With no selection, or an id missing from the map, list is null and the default title is
        // shown.
        val list = if (selectedListName != null) {
            state.boardLists.get(selectedListName)
        } else {
            null
        }

        setTitle(list)
    }

    private fun setTitle(list: Project?) {
        // A missing or unparseable color hides the icon instead of tinting it.
        val color = list?.let {
            it.color?.parseColorOrNull()
        }

        if (color != null) {
            iconView.setImageTint(color)
            iconView.setViewVisible(true)

        } else {
            iconView.setViewVisible(false)
        }

        if (list == null) {
            labelView.setText(R.string.board_lists_default_title)

        } else {
            labelView.text = list.name
        }
    }

    private fun onClick(view: View) {
        val boards = state ?: return
        showBoardSheet(boards.boardLists.values.toList(), selectedListName)
    }

    fun setVisible(visible: Boolean) {
        container.setViewVisible(visible)
    }

    private fun showBoardSheet(boards: List<Project>, selectedId: String?) {
        val filtered = boards.filterTo(mutableListOf()) {
            !it.isArchived && !it.isDeleted
        }
        // When every list is archived or deleted, the picker is skipped and the create flow gets
        // the unfiltered lists.
        if (filtered.isEmpty()) {
            selectList(boards)
            return
        }

        // Locked ids come from all lists, not only from the filtered ones the picker shows.
        val lockedIds = LockedProjectsHelper.getLockedProjectIds(boards)

        fragment.requireContext().showProjectPicker(
            filtered,
            false,
            false,
            selectedId,
            {
                // This callback opens the create-list flow rather than applying a selection.
                onBoardsSaved(boards)
            },
            {
                it?.let(::onListCreated)
            },
            lockedIds
        ) {
            guardLockedProjects()
        }
    }

    private fun onBoardsSaved(boards: List<Project>) {
        selectList(boards)
    }

    private fun onListCreated(list: Project) {
        updateBoardList(list)
    }

    fun setSelectedListName(name: String?) {
        this.selectedListName = name
        // Before the first state arrives, only the name is stored, and handleState applies it
        // later.
        this.state?.let {
            updateState(it)
        }
    }
}
