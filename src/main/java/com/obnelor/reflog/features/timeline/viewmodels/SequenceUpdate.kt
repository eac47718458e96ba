/*
 * Recomputes timeline orders for a list of notes and saves only the ones that changed. run records
 * each note's current order and asks OrderSorter to assign orders by list position. It pairs those
 * orders with note ids and passes them through OrderSorter.reorder to get final values. Notes
 * whose final order differs are saved through the view model, and ClearCompleted is dispatched
 * after either the save or the no-change path.
 */
package com.obnelor.reflog.features.timeline.viewmodels

import com.obnelor.reflog.utils.d
import com.obnelor.reflog.utils.withIO
import app.tasks.Note2
import ordering.OrderSorter
import ordering.OrderSorter.OrderEntry

private class SequenceUpdate(private val notes: List<Note2>, private val viewModel: TimelineViewModel2) {

    suspend fun run() {
        d { describeNewSequence(notes) }

        // Snapshot keyed by identifier, taken before sorting, so later changes can be detected per
        // note.
        val initialOrders = mutableMapOf<String, Float>()
        notes.forEach {
            initialOrders[it.identifier] = it.timelineOrder
        }

        val assignedOrders = OrderSorter.assignOrders(notes.map {
            it.timelineOrder
        })

        // Orders are matched to notes by index, so on a size mismatch run stops without saving or
        // dispatching.
        if (assignedOrders.size != notes.size) {
            return
        }

        d { describeAssigned(assignedOrders) }

        // Entry i belongs to notes[i]; the cast throws if that assigned order is null.
        val newOrders = notes.mapIndexed { index, note ->
            OrderEntry(id = note.identifier, order = assignedOrders[index] as Float)
        }
        val expected = OrderSorter.reorder(newOrders)

        val expectedOrders = mutableMapOf<String, Float>()
        expected.forEach {
            expectedOrders[it.id] = it.order
        }

        d { describeAfter(expected) }

        // only notes whose order actually changed are saved
        val toUpdate = mutableMapOf<String, Float?>()
        // Keyed by title only for logging, so notes that share a title collapse into one entry.
        val readableToUpdate = mutableMapOf<String?, Float?>()

        notes.forEach {
            val initial = initialOrders[it.identifier]
            val updated = expectedOrders[it.identifier]
            // A note that is absent from the reorder result is skipped, not saved.
            if (initial != updated && updated != null) {
                toUpdate[it.identifier] = updated
                readableToUpdate[it.title] = updated
            }
        }

        if (toUpdate.isEmpty()) {
            d { nothingToUpdateMessage() }
            viewModel.dispatch(TimelineAction.ClearCompleted)
            return
        }

        d { describeToUpdate(readableToUpdate) }
        // The save runs inside withIO, and ClearCompleted is dispatched only once it returns.
        withIO {
            viewModel.saveOrders(toUpdate)
        }
        viewModel.dispatch(TimelineAction.ClearCompleted)
    }

    private fun describeNewSequence(notes: List<Note2>): String {
        return "new sequence: ${notes.map { it.title to it.timelineOrder }}"
    }

    private fun nothingToUpdateMessage(): String {
        return "nothing to update. reload"
    }

    private fun describeToUpdate(order: Map<String?, Float?>): String {
        return "to update: $order"
    }

    private fun describeAssigned(order: List<Float?>): String {
        return "assigned orders: $order"
    }

    private fun describeAfter(order: List<OrderEntry>): String {
        return "after: ${order.map { it.order }}"
    }
}
