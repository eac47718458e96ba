/*
 * Implements FreeTrialStatus for one app-wide trial that ignores the feature argument in every
 * query. Start and end times are stored in a FreeTrialRegister as epoch seconds under fixed keys,
 * and a stored 0, which is also the default for a missing key, means unset. The protected helpers
 * read and write under any keys passed in, so subclasses can reuse them with their own per-feature
 * keys. This class never writes its own keys: startTrial does nothing and canStartTrial is always
 * false.
 */
package com.obnelor.reflog.data.freetrial

import premium.PremiumFeature
import trial.FreeTrialRegister
import trial.FreeTrialStatus
import com.obnelor.reflog.utils.zeroAsNull
import java.time.ZonedDateTime
import time.util.EpochConverter

open class BaseFreeTrial(private val register: FreeTrialRegister): FreeTrialStatus {

    /**
     * This is true only when an end date exists and lies before now. A missing end date gives
     * false, so a trial that never started is not expired.
     */
    private fun isPastEnd(feature: PremiumFeature?): Boolean {
        val endDate = getEndDate(feature)
        val currTime = ZonedDateTime.now()
        return endDate != null && endDate < currTime
    }

    /**
     * Resolves to "premium_free_trial_ends_on_v1". The start key below follows the same pattern.
     */
    private fun baseEndKey(): String {
        return "${RESERVED_PREFIX_PREF}_$END_KEY"
    }

    private fun baseStartKey(): String {
        return "${RESERVED_PREFIX_PREF}_$START_KEY"
    }

    /**
     * True only when both a start and an end are stored and the end is still in the future.
     */
    override fun isActive(feature: PremiumFeature?): Boolean {
        return isTrialActive(baseStartKey(), baseEndKey())
    }

    override fun getEndDate(feature: PremiumFeature?): ZonedDateTime? {
        return readEndDate(baseEndKey())
    }

    override fun isExpired(feature: PremiumFeature?): Boolean {
        return isPastEnd(feature)
    }

    override fun getStartDate(feature: PremiumFeature?): ZonedDateTime? {
        return readStartDate(baseStartKey())
    }

    override fun startTrial(durationInSecs: Long, feature: PremiumFeature) {
        // no-op for the base trial
    }

    override fun hasEndDate(feature: PremiumFeature?): Boolean {
        return getEndDate(feature) != null
    }

    override fun canStartTrial(feature: PremiumFeature): Boolean {
        // the base trial can't be started
        return false
    }

    /**
     * A missing key reads as 0, and zeroAsNull maps 0 to null, so both cases count as unset.
     */
    protected fun isStartKeyUnset(startKey: String): Boolean {
        val startDate = register.getLong(startKey, 0).zeroAsNull()
        return startDate == null
    }

    protected fun readEndDate(endKey: String): ZonedDateTime? {
        // A missing or zero value yields null instead of a date at epoch 0.
        return register.getLong(endKey, 0).toInt().zeroAsNull()?.let { EpochConverter.fromEpochSeconds(it) }
    }

    protected fun readStartDate(startKey: String): ZonedDateTime? {
        return register.getLong(startKey, 0).toInt().zeroAsNull()?.let { EpochConverter.fromEpochSeconds(it) }
    }

    /**
     * If the start is unset, the result is false even when an end value is stored.
     */
    protected fun isTrialActive(startKey: String, endKey: String): Boolean {
        val startDate = register.getLong(startKey, 0).zeroAsNull()
        if (startDate != null) {
            val endDate = register.getLong(endKey, 0).zeroAsNull()
            if (endDate != null) {
                return EpochConverter.fromEpochSeconds(endDate) > ZonedDateTime.now()
            }
        }

        return false
    }

    /**
     * Both times come from one reading of now, so the end is exactly durationInSecs after the
     * start; for example, 604800 puts the end seven days later. Calling this again overwrites both
     * values.
     */
    protected fun saveTrial(durationInSecs: Long, startKey: String, endKey: String) {
        val start = ZonedDateTime.now()
        val end = start.plusSeconds(durationInSecs)

        register.putLong(startKey, start.toEpochSecond())
        register.putLong(endKey, end.toEpochSecond())
    }

    companion object {
        private const val RESERVED_PREFIX_PREF = "premium_free_trial"
        private const val START_KEY = "started_on_v1"
        private const val END_KEY = "ends_on_v1"
    }
}
