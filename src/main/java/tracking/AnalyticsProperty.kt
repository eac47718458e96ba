package tracking

/** Keys of the onboarding user properties reported to analytics. */
enum class AnalyticsProperty(val key: String) {
    COMPLETED_TASKS_LEVEL("completed_tasks_level"),
    LEVEL_INT("completed_tasks_level_int"),
    LEVEL_INT_DUMMY("completed_tasks_level_int_dummy"),
    INTERACTIVE_ONBOARDING_VERSION("interactive_onboarding_version"),
    ONBOARDING_VERSION("onboarding_version")
}
