/*
 * Checks the app-wide trial of BaseFreeTrial, asked with a null feature. The trial reads its start
 * and end as epoch seconds from a SharedPrefsFreeTrialRegister, which store writes directly. In
 * the cases shown, the trial is active only while its end is ahead and a start is recorded, and
 * startTrial does not create a trial.
 */
package com.obnelor.reflog.data.freetrial

import premium.PremiumFeature
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.time.ZonedDateTime

@RunWith(RobolectricTestRunner::class)
class BaseFreeTrialTest {

    private val register = SharedPrefsFreeTrialRegister(RuntimeEnvironment.getApplication())
    private val trial = BaseFreeTrial(register)

    /**
     * A null date is stored as 0 rather than removed. The third case shows that an end paired with
     * a 0 start grants nothing.
     */
    private fun store(start: ZonedDateTime?, end: ZonedDateTime?) {
        register.putLong("premium_free_trial_started_on_v1", start?.toEpochSecond() ?: 0)
        register.putLong("premium_free_trial_ends_on_v1", end?.toEpochSecond() ?: 0)
    }

    @Test
    fun appWideTrial_isActiveOnlyBeforeItsEnd_andExpiredAfter() {
        val now = ZonedDateTime.now()
        store(now.minusDays(2), now.plusDays(1))
        assertTrue(trial.isActive(null))
        assertFalse(trial.isExpired(PremiumFeature.CALENDAR))
        // The end date is compared in whole seconds, because store keeps only epoch seconds and
        // drops the nanoseconds of now.
        assertEquals(now.plusDays(1).toEpochSecond(), trial.getEndDate(null)!!.toEpochSecond())

        store(now.minusDays(8), now.minusDays(1))
        assertFalse(trial.isActive(null))
        assertTrue(trial.isExpired(null))

        // an end without a recorded start grants nothing
        store(null, now.plusDays(1))
        assertFalse(trial.isActive(null))
    }

    @Test
    fun appWideTrial_cannotBeStartedFromTheApp() {
        assertFalse(trial.canStartTrial(PremiumFeature.CALENDAR))
        // 7 * 86_400 is seven days in seconds; even so, the call leaves no start date and no end
        // date.
        trial.startTrial(7 * 86_400L, PremiumFeature.CALENDAR)
        assertFalse(trial.isActive(PremiumFeature.CALENDAR))
        assertNull(trial.getStartDate(null))
        assertFalse(trial.hasEndDate(null))
    }
}
