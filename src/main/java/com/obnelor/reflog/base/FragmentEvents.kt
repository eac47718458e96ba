/*
 * Extension functions that connect a fragment to a view model's event gate or to the result bus.
 * Each one passes the handle returned by its subscribe call to the fragment's addSubscription. The
 * fragment's bags then end it with the view or with the fragment, depending on when it was made.
 */
package com.obnelor.reflog.base

import androidx.fragment.app.Fragment
import com.obnelor.reflog.R
import app.tasks.Note2 as Note
import com.obnelor.reflog.features.note.NoteEvent
import com.obnelor.reflog.features.note.NoteScreen
import com.obnelor.reflog.utils.SnackbarAction
import com.obnelor.reflog.utils.showSnackbar
import app.events.subscriptions.Event
import app.events.subscriptions.ScreenRoute
import events.SubscriptionOwner
import app.events.subscriptions.UiEvent
import app.ui.TextResources

fun Fragment.isAlive(): Boolean {
    return activity?.let {
        // This return leaves isAlive itself. The result is true only while the activity is not
        // finishing and the fragment is not being removed; with no activity, the elvis gives
        // false.
        return !(it.isFinishing || isRemoving)
    } ?: false
}

fun BaseRouteFragment.processRoutingEvents(viewModel: BaseViewModel<*>) {
    addSubscription(viewModel.subscribe {
        val event = it as? Event
        when (event) {
            is ScreenRoute.OpenPath -> {
                routerPath()?.navigate(event.path)
            }
        }
    })
}

fun<T> T.processSharedEvents(viewModel: BaseViewModel<*>) where T: Fragment, T: SubscriptionOwner {
    addSubscription(viewModel.subscribe {
        val event = it as? Event
        when (event) {
            is UiEvent.ShowSnackbar -> {
                // Snackbars are shown only while the fragment has a view; events that arrive
                // without one are dropped.
                view?.let { view ->
                    val context = requireContext()
                    view.showSnackbar(
                            TextResources.resolveString(context, event.message),
                            action = event.undo?.let { actionId ->
                                SnackbarAction(TextResources.fromResId(R.string.undo),
                                    {
                                        viewModel.postAction(actionId)
                                    }
                                )
                            }
                    )
                }
            }
        }
    })
}

fun BaseRouteFragment.observeNoteUpdates(onNewNote: (Note) -> Unit) {
    val resultBus = ResultBus.getFirstInstance()
    addSubscription(resultBus.subscribe("note_updated_ui") {
        val value = it as? NoteEvent.Created
        value ?: return@subscribe

        if (value.source == NoteScreen.NOTE_DETAILS) {
            onNewNote.invoke(value.note)
        }

        // This is reached for any Created note, whatever its source. Because this listener is
        // still subscribed, unsubscribe keeps the key and emits EmptyHolder, which subscribe never
        // passes on.
        resultBus.unsubscribe("note_updated_ui")
    })
}
