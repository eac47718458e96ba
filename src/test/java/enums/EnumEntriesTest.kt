/*
 * Checks that ExperimentFlag.getAll gives one shared list of all constants in declaration order.
 * Each index equals the ordinal, and an index equal to the size throws.
 */
package enums

import app.experiments.ExperimentFlag
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test

class EnumEntriesTest {
    @Test
    fun entriesListConstantsInDeclarationOrder() {
        @Suppress("UNCHECKED_CAST")
        val all = ExperimentFlag.getAll() as EnumEntries<ExperimentFlag>
        assertSame(all, ExperimentFlag.getAll())
        assertEquals(ExperimentFlag.values().toList(), all)
        assertEquals(ExperimentFlag.FREE_TRIAL_DAYS.ordinal, all.indexOf(ExperimentFlag.FREE_TRIAL_DAYS))
        assertTrue(ExperimentFlag.LOCKED_PROJECTS in all)
        assertThrows(IndexOutOfBoundsException::class.java) { all[all.size] }
    }
}
