/*
 * Tracks a separate trial for each feature, limited to the features in calendarFeatures. Every
 * override first returns false or null, or does nothing, when the feature is null or not in that
 * set. Only then does it reach the register, through the inherited helpers and keys built from the
 * feature's info id. Those keys contain a "-id" segment, which keeps them apart from the base
 * trial's keys. A feature's trial can be started only while its start key is still unset.
 */
package com.obnelor.reflog.data.freetrial

import premium.PremiumFeature
import trial.FreeTrialRegister
import java.time.ZonedDateTime

class CalendarFreeTrial(register: FreeTrialRegister) : BaseFreeTrial(register) {

    /**
     * This set holds only PremiumFeature.CALENDAR, and every check in this class consults it.
     */
    private val calendarFeatures = setOf(
            PremiumFeature.CALENDAR
    )

    private fun isPastEnd(feature: PremiumFeature?): Boolean {
        if (feature == null || !calendarFeatures.contains(feature)) {
            return false
        }
        val endDate = getEndDate(feature)
        val currTime = ZonedDateTime.now()
        return endDate != null && endDate < currTime
    }

    /**
     * Gives "premium_free_trial-<id>_ends_on_v1", where the id comes from feature.getInfo(). The
     * base trial's end key lacks the "-<id>" part.
     */
    private fun endKey(feature: PremiumFeature): String {
        return "$RESERVED_PREFIX_PREF-${feature.getInfo().id}_$END_KEY"
    }

    private fun startKey(feature: PremiumFeature): String {
        return "$RESERVED_PREFIX_PREF-${feature.getInfo().id}_$START_KEY"
    }

    override fun isActive(feature: PremiumFeature?): Boolean {
        if (feature == null || !calendarFeatures.contains(feature)) {
            return false
        }
        return isTrialActive(startKey(feature), endKey(feature))
    }

    override fun getEndDate(feature: PremiumFeature?): ZonedDateTime? {
        if (feature == null || !calendarFeatures.contains(feature)) {
            return null
        }
        return readEndDate(endKey(feature))
    }

    /**
     * The guard here repeats the one in isPastEnd, so untracked features give false either way.
     */
    override fun isExpired(feature: PremiumFeature?): Boolean {
        if (feature == null || !calendarFeatures.contains(feature)) {
            return false
        }
        return isPastEnd(feature)
    }

    override fun getStartDate(feature: PremiumFeature?): ZonedDateTime? {
        if (feature == null || !calendarFeatures.contains(feature)) {
            return null
        }
        return readStartDate(startKey(feature))
    }

    /**
     * Untracked features are ignored without any signal. For a tracked feature, saveTrial
     * overwrites any earlier start and end.
     */
    override fun startTrial(durationInSecs: Long, feature: PremiumFeature) {
        if (!calendarFeatures.contains(feature)) {
            return
        }
        saveTrial(durationInSecs, startKey(feature), endKey(feature))
    }

    override fun hasEndDate(feature: PremiumFeature?): Boolean {
        return feature != null && calendarFeatures.contains(feature) && getEndDate(feature) != null
    }

    /**
     * Once startTrial has stored a nonzero start, this stays false for that feature.
     */
    override fun canStartTrial(feature: PremiumFeature): Boolean {
        if (!calendarFeatures.contains(feature)) {
            return false
        }

        return isStartKeyUnset(startKey(feature))
    }

    /**
     * FreeTrialManager uses this check to decide when the calendar trial's answers take priority
     * over the base trial's.
     */
    fun isTrackedFeature(feature: PremiumFeature?): Boolean {
        return feature != null && calendarFeatures.contains(feature)
    }

    companion object {
        private const val RESERVED_PREFIX_PREF = "premium_free_trial"
        private const val START_KEY = "started_on_v1"
        private const val END_KEY = "ends_on_v1"
    }
}
