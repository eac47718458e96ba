/*
 * Tests how quick add and the editor settle a task's date, time, duration and priority from
 * manual, parsed and default layers. A locked field keeps its manual value, even null; every other
 * field takes the parsed value, else the default. It also covers how selectLocked updates the
 * locked set and how GatedValueMerger combines manual and parsed lists.
 */
package app.scheduling

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import priority.Priority
import java.time.LocalDate
import java.time.LocalTime

/** How quick add and the editor weigh values set by hand against parsed ones. */
class TaskAttributesResolverTest {
    private val today = LocalDate.of(2024, 3, 13)

    @Test
    fun lockedManualThenParsedThenDefault() {
        val resolved = TaskAttributesResolver.resolve(
            TaskAttributeLayers(
                locked = setOf(NoteAttrKind.DATE),
                manualDate = null, parsedDate = today.plusDays(1), defaultDate = today,
                manualTime = LocalTime.of(8, 0), parsedTime = null, defaultTime = LocalTime.of(9, 0),
                manualDurationSeconds = 600, parsedDurationSeconds = 1800, defaultDurationSeconds = null,
                manualPriority = null, parsedPriority = null, defaultPriority = Priority.LOW
            )
        )
        // A date cleared by hand stays cleared; unlocked fields take parsed, else default values.
        assertNull(resolved.date)
        // Time is not locked, so the manual 8:00 is passed over for the default 9:00, since
        // nothing was parsed. Duration likewise takes the parsed 1800 over the manual 600.
        assertEquals(LocalTime.of(9, 0), resolved.time)
        assertEquals(1800, resolved.durationSeconds)
        assertEquals(Priority.LOW, resolved.priority)
        // Giving the date a value locks it; as the next line shows, a null date removes the lock.
        assertEquals(setOf(NoteAttrKind.DATE), LockedFieldsSelector.selectLocked(NoteAttrKind.DATE, emptySet(), today))
        assertEquals(emptySet<NoteAttrKind>(), LockedFieldsSelector.selectLocked(NoteAttrKind.DATE, setOf(NoteAttrKind.DATE), null))
    }

    @Test
    fun manualValuesFirstThenParsedThenDefaultsWithinTheLimit() {
        val merged = GatedValueMerger.mergeEligible(
            manualValues = listOf("default", "m1"), parsedValues = listOf("p1", "m1", "p2", "p3"),
            key = { it }, limit = 3, isDefault = { it == "default" }, isEligible = { it != "p2" }
        )
        // Trace: the default manual value is dropped, m1 comes first, then parsed p1. The second
        // m1 is skipped by key, p2 is not eligible, and p3 reaches the limit of 3.
        assertEquals(listOf("m1", "p1", "p3"), merged)
    }
}
