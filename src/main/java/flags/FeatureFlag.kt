/*
 * Defines a fixed catalogue of remote-config flags, each pairing a lookup key with a default
 * value, an alternate value and an optional extra value. Every value is a string, so on/off flags
 * use "0" or "1" and numbers, product ids and variant names are also text that callers must parse.
 * Entries that leave out an extra value get null.
 */
package flags

/**
 * Only key, value and alternateValue are readable outside the enum, because extraValue is private.
 */
enum class FeatureFlag(
  val key: String,
  val value: String,
  val alternateValue: String,
  private val extraValue: String? = null
) {
  IN_APP_REVIEW_FLOW(key = "google_in_app_review", value = "1", alternateValue = "0"),
  IN_APP_REVIEW_MIN_DAYS(key = "and_in_app_review_min_days", value = "7", alternateValue = "3"),
  REVIEW_TIMING_V2(key = "and_review_timing_v2", value = "0", alternateValue = "1"),
  /**
   * Here value and alternateValue are the same, so choosing between them does not change the
   * result.
   */
  DELETE_ACCOUNT(key = "delete_account_feature", value = "1", alternateValue = "1"),
  /**
   * Version numbers are text, and this entry and MIN_APP_VERSION hold the same number in both
   * slots.
   */
  LATEST_APP_VERSION(key = "latest_app_version", value = "880", alternateValue = "880"),
  MIN_APP_VERSION(key = "min_app_version", value = "880", alternateValue = "880"),
  LIFETIME_SUB_SKU(key = "lifetime_sub_sku", value = "sub_lifetime", alternateValue = "sub_lifetime"),
  /**
   * Each SKU value has the form product:basePlan. For example, "sub_sep23:base-year-jan26" has the
   * same shape as SkuDetailsWrapper.getCacheKey for product sub_sep23 with base plan
   * base-year-jan26 and no offer.
   */
  YEARLY_SUB_SKU(key = "yearly_sub_prd", value = "sub_sep23:base-year-jan26", alternateValue = "sub_sep23:base-year-sep23"),
  /**
   * The alternate product prefix sub_monthly_may22 matches SubscriptionSkus.MONTHLY_MAY22. The
   * extra value is set to an empty string rather than left as null.
   */
  MONTHLY_SUB_SKU(key = "monthly_sub_prd", value = "sub_sep23:base-month-jan26", alternateValue = "sub_monthly_may22:p1m", extraValue = ""),
  LIFETIME_SUB_SKU_DISCOUNT(key = "lifetime_sub_sku_discount", value = "none", alternateValue = "none"),
  /**
   * The alternate holds two entries separated by a comma followed by a newline. The first entry
   * has product, base plan and offer, and the second has only product and base plan. Splitting on
   * the comma alone leaves a newline at the start of the second entry.
   */
  YEARLY_SUB_SKU_DISCOUNT_CSV(
    key = "yearly_sub_prd_discount_csv", value = "none",
    alternateValue = "sub_sep23_eb:base-sub-sep23-eb-year:sub-sep23-eb-year-free-trial,\nsub_sep23_eb:base-sub-sep23-eb-year"
  ),
  MONTHLY_SUB_SKU_DISCOUNT_CSV(
    key = "monthly_sub_prd_discount_csv", value = "none",
    alternateValue = "sub_sep23_eb:base-sub-sep23-eb-month:base-sub-sep23-eb-month-free-trial,\nsub_sep23_eb:base-sub-sep23-eb-month"
  ),
  REDEEM_CODE(key = "redeem_code", value = "1", alternateValue = "1"),
  PURCHASE_EVENT_NAME(key = "purchase_event_name", value = "purchase", alternateValue = "purchase"),
  /**
   * Trial length is a day count stored as text, and it is 0 in both slots.
   */
  FREE_TRIAL_DAYS(key = "free_trial_days", value = "0", alternateValue = "0"),
  ONBOARDING_GOOGLE_REGISTER(key = "ob_google_register", value = "1", alternateValue = "1"),
  UPGRADE_NUDGE_PAYWALL(key = "upgrade_nudge_paywall", value = "1", alternateValue = "1"),
  FEATURE_FREE_TRIAL_DAYS(key = "feature_free_trial_days", value = "7", alternateValue = "5"),
  EXCLUDE_FROM_EXPERIMENTS(key = "exclude_from_exp", value = "0", alternateValue = "0", extraValue = "0"),
  AUTO_ASSIGN_ORDERS(key = "and_auto_assign_orders", value = "0", alternateValue = "1", extraValue = "0"),
  /**
   * "null" here is the four-letter string, not a Kotlin null, while "year" names a period.
   */
  SHOWCASE_PREMIUM_SUB_PERIOD(key = "showcase_premium_sub_period", value = "null", alternateValue = "year", extraValue = "null"),
  FASTER_POLLING(key = "faster_polling", value = "0", alternateValue = "1", extraValue = "1"),
  SMART_HUB_ENABLED(key = "smart_hub_enabled", value = "0", alternateValue = "1", extraValue = "1"),
  /**
   * This flag picks among named onboarding variants rather than being an on/off switch.
   */
  ONBOARDING_VERSION(key = "and_onboarding_version", value = "version_4", alternateValue = "v5_logo_cal_paywall"),
  ONBOARDING_LOGIN_HIDE(key = "and_ob_login_hide", value = "0", alternateValue = "1"),
  ONBOARDING_PAYWALL_HIDDEN(key = "and_ob_hide_paywall", value = "0", alternateValue = "0"),
  ONBOARDING_REMINDER_TIME_SPLIT(key = "and_ob_reminder_split", value = "0", alternateValue = "1"),
  ONBOARDING_TASKS_PAGE(key = "and_ob_tasks_today", value = "0", alternateValue = "1", extraValue = "1"),
  ONBOARDING_TIMELINE_REVEAL(key = "and_ob_timeline_reveal", value = "0", alternateValue = "1"),
  ONBOARDING_TIMELINE_REVEAL_REVIEW(key = "and_ob_timeline_reveal_review", value = "0", alternateValue = "1"),
  QUICKADD_FAB(key = "and_quickadd_fab", value = "1", alternateValue = "1", extraValue = "1"),
  /**
   * Free-tier limits are counts stored as text. For example, "3" must be parsed to the number 3
   * before any comparison.
   */
  FREE_REPEATING_TASKS_LIMIT(key = "and_rtask_limit", value = "3", alternateValue = "3"),
  FREE_REPEATING_REMINDERS_LIMIT(key = "and_rreminder_limit", value = "3", alternateValue = "3"),
  NOTE_CREATE_NLP(key = "note_create_nlp", value = "0", alternateValue = "1"),
  NLP_ZH(key = "and_nlp_zh", value = "0", alternateValue = "1"),
  CSV_EXPORT_ENABLED(key = "and_csv_export_enabled", value = "0", alternateValue = "1", extraValue = "1"),
  WORKSPACE_OFFER_ENABLED(key = "and_workspace_offer", value = "0", alternateValue = "1", extraValue = "1"),
  SHOW_MONTHLY_PRICE(key = "and_show_monthly_price", value = "0", alternateValue = "1", extraValue = "1"),
  PRICING_MONTHLY_MINIMAL(key = "and_pricing_monthly_minimal", value = "0", alternateValue = "1", extraValue = "1"),
  PRICING_DIFF_UPGRADE_CTA(key = "and_pricing_diff_upgrade_cta", value = "0", alternateValue = "1", extraValue = "1"),
  PLAN_CARD_V2(key = "and_plan_card_v2", value = "0", alternateValue = "1"),
  SUB_STATUS_API(key = "and_sub_status_api", value = "0", alternateValue = "1"),
  SUB_LIFECYCLE_EVENTS(key = "and_sub_lifecycle_events", value = "0", alternateValue = "1"),
  /**
   * The same "unknown" text fills all three slots.
   */
  USER_PREMIUM_PROP(key = "user_premium_prop", value = "unknown", alternateValue = "unknown", extraValue = "unknown"),
  SILENT_TWIN_CHANNEL_ENABLED(key = "and_silent_twin_channel", value = "0", alternateValue = "1", extraValue = "1"),
  REMINDER_NAME_IN_BODY(key = "and_reminder_name_in_body", value = "0", alternateValue = "1"),
  TEMPLATE_FREEMIUM(key = "and_template_freemium", value = "0", alternateValue = "1"),
  FREE_TEMPLATES_LIMIT(key = "and_template_limit", value = "2", alternateValue = "2"),
  /**
   * This limit differs between the slots: 3 by default and 2 as the alternate.
   */
  FREE_PROJECTS_LIMIT(key = "and_project_limit", value = "3", alternateValue = "2"),
  TIMEBLOCK_FREEMIUM(key = "and_timeblock_freemium", value = "0", alternateValue = "1"),
  TIMELINE_HORIZON_FREEMIUM(key = "and_timeline_horizon_freemium", value = "0", alternateValue = "1"),
  CALENDAR_FREEMIUM(key = "and_calendar_freemium", value = "0", alternateValue = "1"),
  CALENDAR_INLINE_UPSELL(key = "and_calendar_inline_upsell", value = "1", alternateValue = "1"),
  CALENDAR_DISCOVERY_NUDGES(key = "and_calendar_discovery_nudges", value = "1", alternateValue = "1"),
  FEATURE_SHEET_V4(key = "and_feature_sheet_v4", value = "0", alternateValue = "1"),
  FEATURE_SHEET_OFFER_FIRST(key = "and_feature_sheet_offer_first", value = "0", alternateValue = "1"),
  PROMOTED_OFFER_PERIOD(key = "and_promoted_offer_period", value = "", alternateValue = ""),
  WHATS_NEW_MIN_SHEET_ID(key = "and_whats_new_min_sheet_id", value = "0", alternateValue = "0"),
  /**
   * The semicolon ends the enum constants, and no further members follow.
   */
  WIDGET_ACTIVITY_ROUTE(key = "and_widget_activity_route", value = "0", alternateValue = "1");
}
