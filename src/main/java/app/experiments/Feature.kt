/*
 * Lists the remotely configurable features, each with its remote key and a default string that
 * ExperimentManager returns when the store lacks the key. Numeric reads parse that default with
 * toLongOrNull, so text defaults count as 0, and switch-like entries are on only when the value is
 * 1. Each entry's key is also used as an Analytics property name when overrides are pushed, so two
 * entries sharing a key would overwrite each other's property.
 */
package app.experiments

enum class Feature(
    val key: String,
    val defaultValue: String,
    val alternateValue: String,
    val optionalValue: String? = null
) {
    /**
     * The default "1" means this feature reads as enabled whenever the store has no value for its
     * key.
     */
    IN_APP_REVIEW_FLOW("google_in_app_review", "1", "0"),
    IN_APP_REVIEW_MIN_DAYS("and_in_app_review_min_days", "7", "3"),
    DELETE_ACCOUNT("delete_account_feature", "1", "1"),
    /**
     * Read numerically, the default parses to 880 when the key is missing.
     */
    LATEST_APP_VERSION("latest_app_version", "880", "880"),
    MIN_APP_VERSION("min_app_version", "880", "880"),
    LIFETIME_SUB_SKU("lifetime_sub_sku", "sub_lifetime", "sub_lifetime"),
    /**
     * ExperimentManager's reads fall back to defaultValue, and this text value reads as 0 through
     * getFeatureLongValue.
     */
    YEARLY_SUB_SKU(
        "yearly_sub_prd",
        "sub_sep23:base-year-jan26",
        "sub_sep23:base-year-sep23"
    ),
    MONTHLY_SUB_SKU(
        "monthly_sub_prd",
        "sub_sep23:base-month-jan26",
        "sub_monthly_may22:p1m",
        "",
    ),
    LIFETIME_SUB_SKU_DISCOUNT("lifetime_sub_sku_discount", "none", "none"),
    /**
     * trimIndent strips the shared indent and the blank first and last lines, which leaves two
     * comma-separated entries on separate lines.
     */
    YEARLY_SUB_SKU_DISCOUNT_CSV(
        "yearly_sub_prd_discount_csv",
        "none",
        """
            sub_sep23_eb:base-sub-sep23-eb-year:sub-sep23-eb-year-free-trial,
            sub_sep23_eb:base-sub-sep23-eb-year
        """.trimIndent()
    ),
    MONTHLY_SUB_SKU_DISCOUNT_CSV(
        "monthly_sub_prd_discount_csv",
        "none",
        """
            sub_sep23_eb:base-sub-sep23-eb-month:base-sub-sep23-eb-month-free-trial,
            sub_sep23_eb:base-sub-sep23-eb-month
        """.trimIndent()
    ),
    REDEEM_CODE("redeem_code", "1", "1"),
    PURCHASE_EVENT_NAME("purchase_event_name", "purchase", "purchase"),
    /**
     * Falls back to 7 as a number when the key is absent.
     */
    FEATURE_FREE_TRIAL_DAYS("feature_free_trial_days", "7", "5"),

    // 1 -> the user is excluded from experiments
    EXCLUDE_FROM_EXPERIMENTS("exclude_from_exp", "0", "0", "0"),
    AUTO_ASSIGN_ORDERS("and_auto_assign_orders", "0", "1", "0"),
    /**
     * "null" here is a literal four-letter string, not Kotlin null, so string reads return it as
     * text and numeric reads give 0.
     */
    SHOWCASE_PREMIUM_SUB_PERIOD("showcase_premium_sub_period", "null", "year", "null"),
    FASTER_POLLING("faster_polling", "0", "1", "1"),
    SMART_HUB_ENABLED("smart_hub_enabled", "0", "1", "1"),

    // Onboarding
    ONBOARDING_VERSION("and_onboarding_version", "version_4", "v5_logo_cal_paywall"),
    ONBOARDING_LOGIN_HIDE("and_ob_login_hide", "0", "1"),
    ONBOARDING_CAL_PREVIEW("and_ob_cal_preview", "0", "1"),
    ONBOARDING_PAYWALL_HIDDEN("and_ob_hide_paywall", "0", "0"),
    ONBOARDING_GHOST_TASKS_DAYS("and_ob_tl_ghost_tasks_days", "0", "1"),
    ONBOARDING_GHOST_EVENTS_DAYS("and_ob_tl_ghost_events_days", "0", "1"),
    ONBOARDING_REMINDER_TIME_SPLIT("and_ob_reminder_split", "0", "1"),
    ONBOARDING_TASKS_PAGE("and_ob_tasks_today", "0", "1", "1"),
    ONBOARDING_NOTIFICATION_PREVIEW("and_ob_notification_preview", "0", "1"),

    // Quickadd fab
    QUICKADD_FAB("and_quickadd_fab", "1", "1", "1"),

    // Number of repeating tasks for free users
    FREE_REPEATING_TASKS_LIMIT("and_rtask_limit", "3", "3"),

    // Number of repeating reminders for free users
    FREE_REPEATING_REMINDERS_LIMIT("and_rreminder_limit", "3", "3"),

    NOTE_CREATE_NLP("note_create_nlp", "0", "1"),

    // parse zhcn in nlp
    NLP_ZH("and_nlp_zh", "0", "1"),

    CSV_EXPORT_ENABLED("and_csv_export_enabled", "0", "1", "1"),

    SMART_HUB_OFFER_ENABLED("and_smart_hub_offer", "0", "1", "1"),

    WORKSPACE_OFFER_ENABLED("and_workspace_offer", "0", "1", "1"),
    ADDON_SHEET_V3("and_addon_sheet_v3", "0", "1", "1"),

    // show monthly price
    SHOW_MONTHLY_PRICE("and_show_monthly_price", "0", "1", "1"),
    PRICING_MONTHLY_MINIMAL("and_pricing_monthly_minimal", "0", "1", "1"),
    PRICING_DIFF_UPGRADE_CTA("and_pricing_diff_upgrade_cta", "0", "1", "1"),
    /**
     * With no remote value, the string read returns "unknown" and the numeric read returns 0.
     */
    USER_PREMIUM_PROP("user_premium_prop", "unknown", "unknown", "unknown"),

    // make reminder "go async"
    REMINDER_GO_ASYNC_DELIVERY("and_reminder_go_async", "0", "1", "1"),

    SILENT_TWIN_CHANNEL_ENABLED("and_silent_twin_channel", "0", "1", "1"),

    REMINDER_NAME_IN_BODY("and_reminder_name_in_body", "0", "1"),

    SHARE_CARDS("and_share_cards", "0", "1", "1"),

    // allow free users to create share cards
    SHARE_CARD_FREEMIUM("and_share_card_freemium", "0", "0"),

    REPEATING_LISTS_V2("and_repeating_lists_v2", "0", "1", "1"),

    STATS_PAGE("and_stats_page", "0", "1", "1"),
}
