package surfaces

/**
 * What may take the screen when the app starts, for LaunchArbiter: one surface holds it at a time,
 * and queued blocks run in ascending [priority] (onboarding first).
 */
enum class FaqSection(val priority: Int) {
    ONBOARDING(0),
    IN_APP_MESSAGE(1),
    REVIEW_PROMPT(2),
    WHATS_NEW(3),
    UPGRADE_NUDGE(4),
}
