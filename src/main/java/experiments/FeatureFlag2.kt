/*
 * Lists remote-config feature flags, each as a key plus string values. ExperimentManager uses
 * key() to query the remote source and defaultValue() when the key is absent, parsing the value to
 * a Long where a number is needed. Because every value is a string, numeric, on/off and
 * product-identifier flags share one shape, and an unparsable default reads as 0 through
 * getFeatureLongValue.
 */
package experiments

/**
 * Each entry's key must match the remote config name exactly, since containsKey accepts only
 * whole-key matches. optionalValue is null when an entry omits it.
 */
enum class FeatureFlag2(private val key: String, private val defaultValue: String, private val alternateValue: String, private val optionalValue: String? = null) {
    /**
     * On/off flags follow one convention: isFeatureEnabled and isEnabled treat only the value 1 as
     * enabled, so "1" here means on when the remote key is absent.
     */
    IN_APP_REVIEW_FLOW (key = "google_in_app_review", defaultValue = "1", alternateValue = "0"),

    /**
     * This flag is read as a count, not a switch. With no remote key, getFeatureLongValue returns
     * 7, and isEnabled on it would be false because 7 is not 1.
     */
    IN_APP_REVIEW_MIN_DAYS(key = "and_in_app_review_min_days", defaultValue = "7", alternateValue = "3"),

    DELETE_ACCOUNT(key = "delete_account_feature", defaultValue = "1", alternateValue = "1"),

    /**
     * Numeric strings parse directly, so an absent remote key gives getFeatureLongValue 880 here
     * and for MIN_APP_VERSION.
     */
    LATEST_APP_VERSION(key = "latest_app_version", defaultValue = "880", alternateValue = "880"),

    MIN_APP_VERSION(key = "min_app_version", defaultValue = "880", alternateValue = "880"),

    /**
     * Product identifiers are read as strings through getFeatureStringValue. Read as Longs, they
     * would parse to 0.
     */
    LIFETIME_SUB_SKU(key = "lifetime_sub_sku", defaultValue = "sub_lifetime", alternateValue = "sub_lifetime"),

    YEARLY_SUB_SKU(key = "yearly_sub_prd", defaultValue = "sub_sep23:base-year-jan26", alternateValue = "sub_sep23:base-year-sep23"),

    MONTHLY_SUB_SKU(key = "monthly_sub_prd", defaultValue = "sub_sep23:base-month-jan26", alternateValue = "sub_monthly_may22:p1m", optionalValue = ""),

    /**
     * "none" is a plain string, so getFeatureRawString returns it unchanged and
     * getFeatureLongValue turns it into 0.
     */
    LIFETIME_SUB_SKU_DISCOUNT(key = "lifetime_sub_sku_discount", defaultValue = "none", alternateValue = "none"),

    /**
     * trimMargin strips each line's leading whitespace up to the | marker. alternateValue
     * therefore becomes two lines joined by a newline, with the first line ending in a comma.
     */
    YEARLY_SUB_SKU_DISCOUNT_CSV(key = "yearly_sub_prd_discount_csv", defaultValue = "none", alternateValue = """sub_sep23_eb:base-sub-sep23-eb-year:sub-sep23-eb-year-free-trial,
        |sub_sep23_eb:base-sub-sep23-eb-year""".trimMargin()),

    MONTHLY_SUB_SKU_DISCOUNT_CSV(key = "monthly_sub_prd_discount_csv", defaultValue = "none", alternateValue = """sub_sep23_eb:base-sub-sep23-eb-month:base-sub-sep23-eb-month-free-trial,
        |sub_sep23_eb:base-sub-sep23-eb-month""".trimMargin()),

    REDEEM_CODE(key = "redeem_code", defaultValue = "1", alternateValue = "1"),

    PURCHASE_EVENT_NAME(key = "purchase_event_name", defaultValue = "purchase", alternateValue = "purchase"),

    FEATURE_FREE_TRIAL_DAYS(key = "feature_free_trial_days", defaultValue = "7", alternateValue = "5"),

    /**
     * When this reads 1, ExperimentManager returns every experiment's minValue and logs no
     * experiment event. The default "0" keeps users in experiments.
     */
    EXCLUDE_FROM_EXPERIMENTS(key = "exclude_from_exp", defaultValue = "0", alternateValue = "0", optionalValue = "0"),

    AUTO_ASSIGN_ORDERS(key = "and_auto_assign_orders", defaultValue = "0", alternateValue = "1", optionalValue = "0"),

    /**
     * The default is the four-letter string "null", not a Kotlin null, so getFeatureRawString
     * returns that text and getFeatureLongValue gives 0.
     */
    SHOWCASE_PREMIUM_SUB_PERIOD(key = "showcase_premium_sub_period", defaultValue = "null", alternateValue = "year", optionalValue = "null"),

    FASTER_POLLING(key = "faster_polling", defaultValue = "0", alternateValue = "1", optionalValue = "1"),

    SMART_HUB_ENABLED(key = "smart_hub_enabled", defaultValue = "0", alternateValue = "1", optionalValue = "1"),

    ONBOARDING_VERSION(key = "and_onboarding_version", defaultValue = "version_4", alternateValue = "v5_logo_cal_paywall"),

    ONBOARDING_LOGIN_HIDE(key = "and_ob_login_hide", defaultValue = "0", alternateValue = "1"),

    ONBOARDING_CAL_PREVIEW(key = "and_ob_cal_preview", defaultValue = "0", alternateValue = "1"),

    ONBOARDING_PAYWALL_HIDDEN(key = "and_ob_hide_paywall", defaultValue = "0", alternateValue = "0"),

    ONBOARDING_GHOST_TASKS_DAYS(key = "and_ob_tl_ghost_tasks_days", defaultValue = "0", alternateValue = "1"),

    ONBOARDING_GHOST_EVENTS_DAYS(key = "and_ob_tl_ghost_events_days", defaultValue = "0", alternateValue = "1"),

    ONBOARDING_REMINDER_TIME_SPLIT(key = "and_ob_reminder_split", defaultValue = "0", alternateValue = "1"),

    ONBOARDING_TASKS_PAGE(key = "and_ob_tasks_today", defaultValue = "0", alternateValue = "1", optionalValue = "1"),

    ONBOARDING_NOTIFICATION_PREVIEW(key = "and_ob_notification_preview", defaultValue = "0", alternateValue = "1"),

    QUICKADD_FAB(key = "and_quickadd_fab", defaultValue = "1", alternateValue = "1", optionalValue = "1"),

    FREE_REPEATING_TASKS_LIMIT(key = "and_rtask_limit", defaultValue = "3", alternateValue = "3"),

    FREE_REPEATING_REMINDERS_LIMIT(key = "and_rreminder_limit", defaultValue = "3", alternateValue = "3"),

    NOTE_CREATE_NLP(key = "note_create_nlp", defaultValue = "0", alternateValue = "1"),

    NLP_ZH(key = "and_nlp_zh", defaultValue = "0", alternateValue = "1"),

    CSV_EXPORT_ENABLED(key = "and_csv_export_enabled", defaultValue = "0", alternateValue = "1", optionalValue = "1"),

    SMART_HUB_OFFER_ENABLED(key = "and_smart_hub_offer", defaultValue = "0", alternateValue = "1", optionalValue = "1"),

    WORKSPACE_OFFER_ENABLED(key = "and_workspace_offer", defaultValue = "0", alternateValue = "1", optionalValue = "1"),

    SHOW_MONTHLY_PRICE(key = "and_show_monthly_price", defaultValue = "0", alternateValue = "1", optionalValue = "1"),

    PRICING_MONTHLY_MINIMAL(key = "and_pricing_monthly_minimal", defaultValue = "0", alternateValue = "1", optionalValue = "1"),

    PRICING_DIFF_UPGRADE_CTA(key = "and_pricing_diff_upgrade_cta", defaultValue = "0", alternateValue = "1", optionalValue = "1"),

    /**
     * Like every entry, its string value is pushed as a user property under its key after each
     * activation.
     */
    USER_PREMIUM_PROP(key = "user_premium_prop", defaultValue = "unknown", alternateValue = "unknown", optionalValue = "unknown"),

    REMINDER_GO_ASYNC_DELIVERY(key = "and_reminder_go_async", defaultValue = "0", alternateValue = "1", optionalValue = "1"),

    SILENT_TWIN_CHANNEL_ENABLED(key = "and_silent_twin_channel", defaultValue = "0", alternateValue = "1", optionalValue = "1"),

    REMINDER_NAME_IN_BODY(key = "and_reminder_name_in_body", defaultValue = "0", alternateValue = "1"),

    SHARE_CARDS(key = "and_share_cards", defaultValue = "0", alternateValue = "1", optionalValue = "1"),

    REPEATING_LISTS_V2(key = "and_repeating_lists_v2", defaultValue = "0", alternateValue = "1", optionalValue = "1"),

    STATS_PAGE(key = "and_stats_page", defaultValue = "0", alternateValue = "1", optionalValue = "1"),

    TEMPLATE_FREEMIUM(key = "and_template_freemium", defaultValue = "0", alternateValue = "1"),

    FREE_TEMPLATES_LIMIT(key = "and_template_limit", defaultValue = "2", alternateValue = "2"),

    /**
     * Here the alternate limit differs from the default, 2 versus 3. Only defaultValue is
     * consulted by ExperimentManager when the remote key is absent.
     */
    FREE_PROJECTS_LIMIT(key = "and_project_limit", defaultValue = "3", alternateValue = "2"),

    TIMEBLOCK_FREEMIUM(key = "and_timeblock_freemium", defaultValue = "0", alternateValue = "1"),

    TIMELINE_HORIZON_FREEMIUM(key = "and_timeline_horizon_freemium", defaultValue = "0", alternateValue = "1"),

    CALENDAR_FREEMIUM(key = "and_calendar_freemium", defaultValue = "0", alternateValue = "1"),

    CALENDAR_INLINE_UPSELL(key = "and_calendar_inline_upsell", defaultValue = "1", alternateValue = "1"),

    CALENDAR_DISCOVERY_NUDGES(key = "and_calendar_discovery_nudges", defaultValue = "1", alternateValue = "1"),

    FEATURE_SHEET_V4(key = "and_feature_sheet_v4", defaultValue = "0", alternateValue = "1"),

    FEATURE_SHEET_OFFER_FIRST(key = "and_feature_sheet_offer_first", defaultValue = "0", alternateValue = "1");

    /**
     * ExperimentManager passes key() to containsKey and to the getters, so changing an entry's key
     * string changes which remote value it reads.
     */
    fun key(): String = key

    fun alternateValue(): String = alternateValue

    /**
     * This is the fallback returned whenever the remote source lacks the key, both as a raw string
     * and parsed to a Long.
     */
    fun defaultValue(): String = defaultValue

}
