/*
 * Watches note selection on a fragment and offers a snackbar action that jumps to the screen where
 * the selected note belongs. observeSelection hooks showMoveSnackbar into the fragment.
 * showMoveSnackbar chooses a destination from the note's kind, project and due date, compared
 * against the current screen title, and its action calls navigateTo. navigateTo sends board routes
 * through tabs, selects the timeline tab for timeline tab routes, and navigates directly in all
 * other cases.
 */
package com.obnelor.reflog.features.note.shared

import com.obnelor.reflog.AppStrings
import com.obnelor.reflog.base.BaseRouteFragment
import com.obnelor.reflog.base.FragmentHelper
import com.obnelor.reflog.features.board.BoardRoute
import com.obnelor.reflog.features.note.unplanned.NotesRoute
import com.obnelor.reflog.features.note.unplanned.UnplannedNoteType
import com.obnelor.reflog.features.timeline.TimelineRoute
import com.obnelor.reflog.features.timeline.TimelineTabRoute
import com.obnelor.reflog.utils.SnackbarAction
import com.obnelor.reflog.utils.showSnackbar
import com.obnelor.routes.Router
import com.obnelor.routes.Route
import notemodel.Note
import notemodel.isNote
import notemodel.isTask
import resources.ImageResources

object NoteNavigator {

    private fun navigateTo(router: Router, route: Route) {

        // A board route opens as a tab when that tab exists. A timeline tab route only selects the
        // existing tab and passes none of its own data.
        if (route is BoardRoute) {
            return showTab(router, "board", route)
        }

        if (route is TimelineTabRoute) {
            return router.selectTab("timeline", true, false)
        }

        router.navigate(route)
    }

    // Offers a snackbar action that opens the screen where the note now belongs.
    private fun showMoveSnackbar(fragment: BaseRouteFragment, note: Note) {
        if (!FragmentHelper.hasRoute(fragment)) {
            return
        }

        val currentRoute = fragment.route ?: return

        val currentTitle = fragment.title

        // The order matters because the task and note checks run first. For example, a task with a
        // due date viewed on the timeline still points to unplanned tasks. Only items that are
        // neither, or that already sit on their unplanned screen, reach the project and due-date
        // cases. An item with both a project and a date goes to the board unless the screen is the
        // board or the timeline.
        val newRoute = if (note.isTask && currentTitle != "unplanned tasks") {
            AppStrings.unplannedTasks to UnplannedNoteType()
        } else if (note.isNote && currentTitle != "unplanned notes") {
            AppStrings.unplannedNotes to NotesRoute()
        } else if (note.projectRef == null && note.dueDate != null && currentTitle != "timeline") {
            AppStrings.timeline to TimelineRoute.create()
        } else if (note.projectRef != null && note.dueDate == null && currentTitle != "board") {
            AppStrings.board to BoardRoute(note.projectRef!!.boardId)
        } else if (note.projectRef != null && note.dueDate != null && (currentTitle != "board" && currentTitle != "timeline")) {
            AppStrings.board to BoardRoute(note.projectRef!!.boardId)
        } else {
            null
        }

        newRoute ?: return

        val (stringRes, route) = newRoute

        // Routes are compared by class only, so a route to a different board of the same class
        // also suppresses the snackbar.
        if (route::class.java == currentRoute::class.java) {
            return
        }

        val router = fragment.route?.navigator ?: return

        // The destination label is wrapped in quotes before being placed into the moved-to
        // message.
        val message = fragment.getString(AppStrings.movedTo, "\"${fragment.getString(stringRes)}\"")

        val rootView = fragment.view

        rootView?.showSnackbar(
                message,
                action = SnackbarAction(ImageResources.of(AppStrings.undo)) {
                    navigateTo(router, route)
                }
        )
    }

    private fun showTab(router: Router, tabKey: String, route: Route) {
        // An existing tab gets the route added and is then selected. Without that tab, the route
        // is pushed as a normal navigation.
        if (router.hasTab(tabKey)) {
            router.addTab(tabKey, route, true)
            router.selectTab(tabKey, true, false)
        } else {
            router.navigate(route)
        }
    }

    fun observeSelection(fragment: BaseRouteFragment) {
        FragmentHelper.observeNoteSelection(fragment) { showMoveSnackbar(fragment, it) }
    }
}
