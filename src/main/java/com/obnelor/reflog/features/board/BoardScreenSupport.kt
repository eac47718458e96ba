package com.obnelor.reflog.features.board

import android.view.View
import app.toolbar.AppBarOption
import app.toolbar.AppToolbar
import app.ui.UiText
import com.obnelor.reflog.base.BaseFragmentUtils
import com.obnelor.reflog.base.BaseRouteFragment
import com.obnelor.reflog.base.BaseViewModel
import com.obnelor.reflog.features.note.NoteFactory
import com.obnelor.reflog.features.note.NoteRoute
import com.obnelor.reflog.features.quickadd.QuickAddAvailability
import com.obnelor.reflog.features.quickadd.checkCanCreateProject
import com.obnelor.reflog.features.timeline.actions.TimelineActionType
import com.obnelor.reflog.features.timeline.actions.parseType
import com.obnelor.reflog.features.timeline.actions.toFabMenuAction
import com.obnelor.reflog.widgets.FabMenu
import com.obnelor.reflog.widgets.FabMenuAction
import guard.FeatureGuard
import premium.PremiumFeature
import app.sorting.Project
import com.obnelor.reflog.utils.showSnackbar
import app.ui.fadeOut
import app.ui.fadeInAndThen

/*
 * The board screen's calls in the names it uses, on the helpers that do those jobs.
 */

/** The board's FAB menu rows: one per action type, in the given order. */
fun FabMenu.setup(anchor: View, types: List<TimelineActionType>) {
    setActions(anchor, types.map { it.toFabMenuAction(context) })
}

fun FabMenu.setOnAction(action: (FabMenuAction) -> Unit) {
    onAction = action
}

fun FabMenu.setActionVisible(type: TimelineActionType, show: Boolean) {
    setItemVisible(type.toFabMenuAction(context), show)
}

/** Finds the action type of a FAB menu row by its id. */
object BoardFabActions {
    fun find(id: String): TimelineActionType? = id.parseType()
}

/** A note (log entry) created in the given list. */
fun NoteFactory.createNoteWithText(listId: String?): NoteRoute = createLogWithText(listId)

fun QuickAddAvailability.isEnabled(): Boolean = isAvailable()

/** Opens quick add with the given list as the new task's project. */
internal fun QuickAddHelper.show(listId: String?) = showWithTitle(listId)

/** Hands the view model's navigation and snackbar events to the fragment. */
fun BaseFragmentUtils.bind(fragment: BaseRouteFragment, viewModel: BaseViewModel<*>) =
    bindViewModel(fragment, viewModel)

/**
 * The board takes the stored theme from its activity, which sets it as it is created, and a theme
 * picked on the Themes screen recreates that activity. The board keeps no ThemesViewModel of its
 * own: one never given the stored settings would save its default state with each pick.
 */
object BoardThemeApplier {
    fun applyTo(fragment: BaseRouteFragment) {
    }
}

/** Free users may create projects up to the free-project limit. */
object FeatureGuardHelper {
    fun checkProjectLimit(featureGuard: FeatureGuard, projects: Collection<Project>, onChecked: (Boolean) -> Unit) {
        checkCanCreateProject(featureGuard, projects, onChecked)
    }
}

/**
 * Runs onGranted when the feature is open; otherwise the guard shows its upgrade prompt and
 * onResult gets whether the user went on to purchase.
 */
fun FeatureGuard.withFeatureAccess(
    anchor: View?,
    feature: PremiumFeature,
    showFreeTrailDialog: Boolean = true,
    onGranted: () -> Unit,
    onResult: (Boolean) -> Unit
) {
    guardFeature(
        view = anchor,
        feature = feature,
        onSuccess = onGranted,
        onUpgrade = onResult
    )
}

/** The board toolbar's options: search and more on every page; settings on the all-projects page. */
object BoardToolbarOptions {
    fun defaultOptions(): List<AppBarOption> = listOf(AppBarOption.searchOption, AppBarOption.moreOption)

    fun allProjectsOptions(): AppBarOption = AppBarOption.settingsOption

    fun projectOptions(): AppBarOption = AppBarOption.moreOption
}

fun AppToolbar.setMenu(options: List<AppBarOption>) = setOptionList(options)

/** The board title: the page name with the mode label above it, and the page's option. */
fun AppToolbar.setTitle(label: UiText, title: UiText, option: AppBarOption?) =
    setTitleAndSubtitle(title, label, option)

/** The open list's colour dot beside the title; null removes it. */
fun AppToolbar.setIndicator(icon: Int?) = setTitleIconRes(icon)

fun BoardAdapter.submit(drafts: List<app.tasks.Note2>) = setDrafts(drafts)

/** Takes the reordered list after a drag step and moves the row without rebinding the others. */
fun BoardAdapter.moveItem(drafts: List<app.tasks.Note2>, fromPosition: Int, toPosition: Int) {
    setDraftsInRange(drafts, minOf(fromPosition, toPosition), 0)
    notifyItemMoved(fromPosition, toPosition)
}

/** The router the path is attached to; null once detached. */
fun com.obnelor.routes.RouterPath.getRouter(): com.obnelor.routes.Router? = router

fun showSnackbar(view: View, message: CharSequence) = view.showSnackbar(message)

fun showSnackbar(view: View, message: Int) = view.showSnackbar(message)

/** A list name as one line for the toolbar: runs of blanks and line breaks become one space. */
fun app.ui.TextResources.normalize(text: String): String = text.trim().replace(Regex("\\s+"), " ")

/** The board's drafts, all statuses. */
val BoardState2.draftItems: List<app.tasks.Note2>
    get() = drafts

/** The date and time sheet, reporting the picked pair. */
fun com.obnelor.reflog.features.note.shared.DateSelectionView.Companion.showSheet(
    fragment: androidx.fragment.app.Fragment,
    current: java.time.LocalDate?,
    time: java.time.LocalTime?,
    onSelected: (java.time.LocalDate?, java.time.LocalTime?) -> Unit
) = show(fragment, current, time, onSelected = onSelected)

/** Back to the board title after the selection mode's own title; null keeps the board title. */
fun AppToolbar.setCustomTitle(title: UiText?) {
    if (title != null) setTitle(title)
}

/** Fades the view out and hides it. */
fun v5.ViewAnimations.animateOut(view: View, onEnd: () -> Unit) = view.fadeOut(onEnd = onEnd)

/** Shows the view and fades it in. */
fun v5.ViewAnimations.animateIn(view: View, onEnd: () -> Unit) = view.fadeInAndThen(onEnd = onEnd)
