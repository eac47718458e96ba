/*
 * Listens to the view model's transient events through subscriptionHandler and, on
 * ShowAddItemDialog, opens a dialog that can add several checklist items in a row. Each accepted
 * entry dispatches AddChecklistItem with the current order, then moves the order forward so the
 * next entry is placed after it.
 */
package com.obnelor.reflog.features.timeline.components

import android.content.Context

import com.obnelor.reflog.base.BaseViewModel
import com.obnelor.reflog.base.events.SubscriptionHandler
import app.events.TransientEvent
import com.obnelor.reflog.features.checklist.ChecklistItemCreator
import com.obnelor.reflog.features.timeline.viewmodels.TimelineActions
import com.obnelor.reflog.features.timeline.viewmodels.TimelineEvent

internal class ChecklistEventHandler(
    private val context: Context,
    subscriptionHandler: SubscriptionHandler,
    private val viewModel: BaseViewModel<*>
) {

    init {
        // The subscription is made at construction and handed to subscriptionHandler.
        subscriptionHandler.add(viewModel.subscribe(::processEvents))
    }

    private fun processEvents(event: TransientEvent) {
        when (event) {
            is TimelineEvent.ShowAddItemDialog -> showAddItemDialog(
                event.checklistId,
                event.parentId,
                event.currentOrder,
                event.nextOrder
            )
        }
    }

    private fun showAddItemDialog(checklistId: String, parentId: String, currentOrder: Float?, nextOrder: Float?) {
        // A local var shadows the parameter so the order can keep advancing across several entries
        // in the same dialog.
        var currentOrder = currentOrder
        val dialog = ChecklistItemCreator(context)

        dialog.show { text, _ ->
            if (text.isBlank()) {
                // Blank text returns false, dispatches nothing and leaves the order unchanged.
                return@show false
            }

            viewModel.dispatch(TimelineActions.AddChecklistItem(checklistId, parentId, text, currentOrder))

            // Step a tenth of the way towards the next item, or by 1 when there is none
            currentOrder = currentOrder?.let {
                // nextOrder stays fixed, so the step stays the same for every entry. With current
                // 2 and next 3 the step is 0.1, giving orders 2, 2.1, 2.2 and so on. A null
                // current order stays null.
                val suggestedOrder = if (nextOrder != null) {
                        (nextOrder - it) / 10
                    } else {
                        1F
                    }
                it + suggestedOrder
            }

            // true is returned only after the item has been dispatched.
            return@show true
        }
    }
}
