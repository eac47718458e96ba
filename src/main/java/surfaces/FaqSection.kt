package surfaces

/**
 * The screens that compete for the foreground after launch; LaunchArbiter lets one of them hold it
 * at a time.
 */
enum class FaqSection {
    ONBOARDING,
    IN_APP_MESSAGE,
    REVIEW_PROMPT
}
