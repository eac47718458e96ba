/*
 * Merges the base trial and the calendar trial, which share one register, into a single
 * FreeTrialStatus. isActive and hasEndDate accept either trial. getEndDate returns the later of
 * the two end dates. isExpired and getStartDate use the calendar trial when it tracks the feature
 * and has an end date, and fall back to the base trial otherwise. Starting a trial and checking
 * eligibility go only to the calendar trial.
 */
package com.obnelor.reflog.data.freetrial

import premium.PremiumFeature
import trial.FreeTrialRegister
import trial.FreeTrialStatus
import java.time.ZonedDateTime

class FreeTrialManager(register: FreeTrialRegister): FreeTrialStatus {

    private val calendarTrial: CalendarFreeTrial = CalendarFreeTrial(register)
    private val baseTrial = BaseFreeTrial(register)

    override fun isActive(feature: PremiumFeature?): Boolean {
        return baseTrial.isActive(feature) || calendarTrial.isActive(feature)
    }

    override fun getEndDate(feature: PremiumFeature?): ZonedDateTime? {
        val dates = listOfNotNull(
                baseTrial.getEndDate(feature),
                calendarTrial.getEndDate(feature))
        // If the base trial ends on day 10 and the calendar trial on day 20, the result is day 20.
        // It is null only when neither trial has an end date.
        return dates.maxOrNull()
    }

    override fun isExpired(feature: PremiumFeature?): Boolean {
        // For CALENDAR with a stored calendar end, the base trial's dates are never consulted
        // here. Without one, even CALENDAR falls back to the base trial.
        if (calendarTrial.isTrackedFeature(feature) && calendarTrial.hasEndDate(feature)) {
            return calendarTrial.isExpired(feature)
        }

        return baseTrial.isExpired(feature)
    }

    override fun getStartDate(feature: PremiumFeature?): ZonedDateTime? {
        if (calendarTrial.isTrackedFeature(feature) && calendarTrial.hasEndDate(feature)) {
            return calendarTrial.getStartDate(feature)
        }

        return baseTrial.getStartDate(feature)
    }

    override fun startTrial(durationInSecs: Long, feature: PremiumFeature) {
        calendarTrial.startTrial(durationInSecs, feature)
    }

    override fun hasEndDate(feature: PremiumFeature?): Boolean {
        return baseTrial.hasEndDate(feature) || calendarTrial.hasEndDate(feature)
    }

    override fun canStartTrial(feature: PremiumFeature): Boolean {
        return calendarTrial.canStartTrial(feature)
    }
}
