package trial

import premium.PremiumFeature
import java.time.ZonedDateTime

/**
 * The free-trial state of the premium features: whether a trial runs, when it started and ends,
 * and whether one may still be started.
 */
interface FreeTrialStatus {
    fun isActive(feature: PremiumFeature?): Boolean
    fun getEndDate(feature: PremiumFeature?): ZonedDateTime?
    fun isExpired(feature: PremiumFeature?): Boolean
    fun getStartDate(feature: PremiumFeature?): ZonedDateTime?
    fun startTrial(durationInSecs: Long, feature: PremiumFeature)
    fun hasEndDate(feature: PremiumFeature?): Boolean
    fun canStartTrial(feature: PremiumFeature): Boolean
}
