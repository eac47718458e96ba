/*
 * Rewrites the stored scores of a reordered list of notes so the scores follow the list's current
 * order, then asks the timeline to reload. The scores are rescaled as a list and then as id-score
 * entries. They are compared with the originals by note id, and only the changed ones go to
 * UpdateScoresCoroutine through withIO.
 */
package com.obnelor.reflog.features.timeline.viewmodels

import com.obnelor.reflog.utils.d
import com.obnelor.reflog.utils.withIO
import scoring.ScoreCalculator
import notemodel.Note2

/**
 * Assigns new scores to [notes] in their current sequence, saves the ones that changed and reloads.
 */
internal suspend fun runWithScope(stateRef: TimelineViewModel, notes: List<Note2>) {
    d { describeNewSequence(notes) }
    // These are the scores from before rescaling, keyed by id. If two notes share an id, the later
    // one wins.
    val oldOrders = notes.map { it.id to it.score }.toMap()
    val scores = notes.map { it.score }

    val newScores = ScoreCalculator.rescale(scores)
    // New scores are paired with notes by index, so a size mismatch ends the function without
    // saving or dispatching Reload.
    if (newScores.size != notes.size) {
        return
    }

    d { describeAssignedOrders(newScores) }
    val entries = notes.mapIndexed { i, note -> ScoreCalculator.Entry(note.id, newScores[i]) }
    val newUpdates = ScoreCalculator.rescaleEntries(entries)
    val updatedOrders = newUpdates.map { it.id to it.score }.toMap()
    d { describeUpdatedOrders(newUpdates) }

    // This keeps notes that got a new score different from the old one, as id to new score. For
    // example, old 1.0, 2.0, 2.0 and updated 1.0, 2.0, 3.0 leave only the third note.
    val toUpdate = notes
        .map { oldOrders[it.id] to updatedOrders[it.id] }
        .mapIndexed { index, pair -> if (pair.first == pair.second) null else notes[index] to pair.second }
        .filterNotNull()
        .map { (note, order) ->
            if (note != null && order != null) {
                note.id to order
            } else {
                null
            }
        }
        .filterNotNull()
        .toMap()

    if (toUpdate.isEmpty()) {
        d { nothingToUpdateMessage() }
        stateRef.dispatch(TimelineActions.Reload)
        return
    }

    // This is the same selection keyed by title, and it is used only for logging.
    val printableToUpdate = notes.mapNotNull {
        val id = it.id
        val order = updatedOrders[id]
        if (order != null && oldOrders[id] != order) {
            it.title to order
        } else {
            null
        }
    }.toMap()

    d { describeToUpdate(printableToUpdate) }

    withIO(UpdateScoresCoroutine(stateRef, toUpdate))

    // Both the empty path and the saving path end in a reload, and here it comes only after withIO
    // returns.
    stateRef.dispatch(TimelineActions.Reload)
}

private fun describeNewSequence(notes: List<Note2>): String {
    return "new sequence: ${notes.map { it.title to it.score }}"
}

private fun nothingToUpdateMessage(): String {
    return "nothing to update. reload"
}

private fun describeToUpdate(updated: Map<String, Float>): String {
    return "to update: $updated"
}

private fun describeAssignedOrders(assigned: List<Float>): String {
    return "assigned orders: $assigned"
}

private fun describeUpdatedOrders(afterUpdate: List<ScoreCalculator.Entry>): String {
    return "after: ${afterUpdate.map { it.score }}"
}
