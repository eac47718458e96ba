/*
 * Listens to a view model's events and, when one asks to add checklist items, opens an item sheet
 * whose callback posts one add action for each non-blank title entered. The subscription is
 * registered while the handler is built, so events arrive as soon as it exists. The order to use
 * lives in a variable captured by the sheet's callback, so several titles entered in one sheet get
 * increasing orders.
 */
package com.obnelor.reflog.features.timeline.components

import android.content.Context
import com.obnelor.reflog.base.BaseViewModel
import events.SubscriptionOwner as EventSubscriber
import app.events.TransientEvent
import com.obnelor.reflog.features.checklist.ChecklistItemSheet as ChecklistDialog
import com.obnelor.reflog.features.timeline.viewmodels.TimelineAction
import com.obnelor.reflog.features.timeline.viewmodels.TimelineViewEvent

internal class ChecklistEventsHandler(
    private val context: Context,
    subscriptionHandler: EventSubscriber,
    private val viewModel: BaseViewModel<*>
) {

    init {
        // The subscription returned by the view model is handed to the subscriber owner passed in.
        subscriptionHandler.addSubscription(viewModel.subscribe(::processEvents))
    }

    private fun processEvents(event: Any?) {
        when (event) {
            is TimelineViewEvent.ShowAddChecklist -> showAddItemDialog(event.checklistId, event.parentId, event.newOrder, event.orderLimit)
        }
    }

    private fun showAddItemDialog(checklistId: String, parentId: String, newOrder: Float?, orderLimit: Float?) {

        // Each item added from the same dialog moves the order forward: a tenth of the way
        // towards the limit when there is one, otherwise by 1.
        var currentOrder: Float? = newOrder
        ChecklistDialog(context).showAddDialog { title, _ ->
            if (title.isBlank()) {
                // Blank titles post nothing and leave the order where it was; the callback reports
                // false for them.
                return@showAddDialog false
            }

            viewModel.postAction(
                TimelineAction.AddChecklistItem(checklistId, parentId, title, currentOrder)
            )

            // A null starting order stays null, so every item from this sheet is posted without an
            // order.
            currentOrder?.let {
                if (orderLimit != null) {
                    // With order 1 and limit 2, the items get 1, 1.1, 1.19 and so on, nearing the
                    // limit without reaching it.
                    currentOrder = it + ((orderLimit - it)/10)
                } else {
                    currentOrder = it + 1f
                }

            }

            true
        }
    }
}
