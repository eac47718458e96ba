package com.obnelor.reflog.features.reminders.relative

import app.alarm.Alarm
import app.events.UiEffect
import app.relative.RelativeRelation
import org.junit.Assert.assertEquals
import org.junit.Test

/** The set of relative reminders on a task: a reminder already present is refused with a snackbar. */
class ReminderReducerTest {
    private val tenBefore = Alarm(RelativeRelation.BEFORE, 600)
    private val onTheDay = Alarm(RelativeRelation.ON_THE_DAY, 9 * 3600)

    @Test
    fun duplicatesAreRefusedAndReported() {
        val effects = mutableListOf<UiEffect>()
        val one = ReminderReducer.reduce(emptySet(), ReminderAction.AddAction(tenBefore)) { effects.add(it) }
        assertEquals(setOf(tenBefore), one)
        assertEquals(0, effects.size)

        assertEquals(one, ReminderReducer.reduce(one, ReminderAction.AddAction(Alarm(RelativeRelation.BEFORE, 600))) { effects.add(it) })
        val two = ReminderReducer.reduce(one, ReminderAction.AddAction(onTheDay)) { effects.add(it) }
        // Changing one reminder into the other would merge them, so it is refused too.
        assertEquals(two, ReminderReducer.reduce(two, ReminderAction.UpdateAction(tenBefore, onTheDay)) { effects.add(it) })
        assertEquals(2, effects.count { it is UiEffect.ShowSnackbar })
    }

    @Test
    fun updateReplacesAndRemoveDrops() {
        val later = Alarm(RelativeRelation.BEFORE, 1800)
        val updated = ReminderReducer.reduce(setOf(tenBefore, onTheDay), ReminderAction.UpdateAction(tenBefore, later)) {}
        assertEquals(setOf(later, onTheDay), updated)
        assertEquals(setOf(onTheDay), ReminderReducer.reduce(updated, ReminderAction.RemoveAction(later)) {})
    }
}
