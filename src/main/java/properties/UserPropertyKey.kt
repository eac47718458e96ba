/*
 * Every key equals its entry's name in lower case, for example SUB_STATUS with sub_status, so the
 * constant and the reported property name read the same.
 */
package properties

/** Keys of the user properties reported to analytics. */
enum class UserPropertyKey(val key: String) {
    FREE_TRIAL("free_trial"),
    PREMIUM_USER("premium_user"),
    PROMO_USER("promo_user"),
    FAKE_PURCHASE("fake_purchase"),
    SUB_STATUS("sub_status"),
    SIGNED_IN("signed_in"),
    WEB_USER("web_user"),
    FIRST_OPENED("first_opened"),
    /**
     * Each _DUMMY entry has a key of its own, so it is reported as a property apart from its plain
     * twin.
     */
    FIRST_OPENED_DUMMY("first_opened_dummy"),
    DAYS_SINCE_FIRST_OPENED("days_since_first_opened"),
    DAYS_SINCE_FIRST_OPENED_DUMMY("days_since_first_opened_dummy"),
    QUICK_ADD_ACTIVE("quick_add_active"),
    APP_LOCK("app_lock"),
    BATTERY_OPTIMIZATION("battery_optimization"),
    NOTIFICATIONS_ENABLED("notifications_enabled"),
    PACKAGE_NAME("package_name"),
    PACKAGE_VERSION_NAME("package_version_name"),
    SEED2_1("seed2_1"),
    SEED2_2("seed2_2"),
    SEED2_3("seed2_3"),
    SEED3("seed3"),
    CALENDAR_MODE("calendar_mode"),
    CALENDAR_STATUS("calendar_status"),
    CALENDAR_IMPORT_ENABLED("calendar_import_enabled")
}
