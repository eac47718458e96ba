/*
 * One-time hints the user has already been shown, read from the events the user journey records
 * (RecurringTaskInfoDialog records "recurring_task_info_seen" when it shows the repeating task
 * info).
 */
package onboarding

import app.journey.UserJourneyTracker

class OnboardingFlags private constructor(private val journey: UserJourneyTracker) {

    /** True once the event [key] has been recorded. */
    fun isSeen(key: String): Boolean = journey.isSetFor(key)

    companion object {
        fun instance(): OnboardingFlags = OnboardingFlags(UserJourneyTracker.getInstance())
    }
}
