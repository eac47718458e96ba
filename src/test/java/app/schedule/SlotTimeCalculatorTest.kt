package app.schedule

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import java.time.LocalTime

/** Dragging a block on the hour grid snaps it to 15-minute slots inside the day. */
class SlotTimeCalculatorTest {

    @Test
    fun dragSnapsDownToTheSlotAndStaysInTheDay() {
        // 120 px an hour: 2 px a minute, so 74 px is 37 minutes after 9:30, i.e. 10:07 -> 10:00.
        assertEquals(LocalTime.of(10, 0), SlotTimeCalculator.snapStartTime(LocalTime.of(9, 30), 74f, 120f))
        // Far past the end of the day the start stays on the last slot that still fits.
        assertEquals(LocalTime.of(23, 45), SlotTimeCalculator.snapStartTime(LocalTime.of(23, 0), 500f, 120f))
        assertEquals(LocalTime.MIDNIGHT, SlotTimeCalculator.snapStartTime(LocalTime.of(0, 10), -100f, 120f))
        assertEquals(LocalTime.of(1, 30), SlotTimeCalculator.offsetToSlotTime(190f, 120f))
    }

    @Test
    fun smallMovesAreNotDrags() {
        assertFalse(SlotTimeCalculator.isSignificantOffset(-9.5f))
        assertTrue(SlotTimeCalculator.isSignificantOffset(-10f))
        assertEquals(600, SlotTimeCalculator.floorToSlot(LocalTime.of(10, 14)))
    }
}
