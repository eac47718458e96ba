package app.experiments;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * Each flag holds a key, an expKey and a min/max pair. In every constant min is at most max. Where
 * they are equal the range is one value; for example, FREE_TRIAL_DAYS is 10 to 10.
 */
public enum ExperimentFlag {
    TASK_REMINDER_SHEET_FREE_QUOTA("reminder_sheet_quota", "z_exp_reminder_sheet_quota", 0, 1),
    UPGRADE_NUDGE_THRESHOLD("upgrade_nudge_thresh", "z_exp_upgrade_nudge_thresh", 2, 2),
    UPGRADE_NUDGE_FIRST_THRESHOLD("upgrade_nudge_first_thresh", "z_exp_upgrade_nudge_first_thresh", 4, 4),
    FREE_TRIAL_DAYS("free_trial_days", "z_exp_free_trial_days", 10, 10),
    DISABLE_MONTHLY_SUB("disable_monthly_sub", "z_exp_disable_monthly_sub", 0, 0),
    DISABLE_LIFETIME_SUB("disable_lifetime_sub", "z_exp_disable_lifetime_sub", 0, 1),
    ONBOARDING_GOOGLE_REGISTER("ob_google_register", "z_exp_ob_google_register", 1, 1),
    ONBOARDING_MOVE_SKIP_TO_BOTTOM("ob_move_skip_bottom", "z_exp_ob_move_skip_bottom", 0, 1),
    UPGRADE_NUDGE_PAYWALL("upgrade_nudge_paywall", "z_exp_upgrade_nudge_paywall", 1, 1),
    EXPLORE_PREMIUM_CTA("explore_premium_cta", "z_exp_explore_premium_cta", 0, 1),
    PREMIUM_TAB("premium_tab", "z_exp_premium_tab", 0, 1),
    CALENDAR_PAGE_BEFORE_AFTER("and_cal_page_bef_aft", "z_exp_and_cal_bef_aft", 0, 1),
    ONBOARDING_PAYWALL_V3_SKIP_CTA_VARIANT("and_ob_pw_skip_cta_var", "z_exp_and_ob_pw_skip_cta_var", 0, 1),
    HIDE_TASK_COMPLETED_MESSAGES("and_hide_task_comp_msgs", "z_exp_and_hide_task_comp_msgs", 0, 0),
    FREE_QUOTA_MESSAGE_V2("and_free_quota_message_v2", "z_exp_and_free_quota_message_v2", 0, 0),
    LOCKED_PROJECTS("and_locked_projects", "z_exp_locked_projects", 0, 1);

    private final String key;
    private final String expKey;
    private final long min;
    private final long max;

    /**
     * Built once at class load from values(), in declaration order. getAll returns this same index
     * on every call, and new constants are picked up without further changes.
     */
    private static final EnumEntries<ExperimentFlag> VALUES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<ExperimentFlag> getAll() {
        return VALUES;
    }

    ExperimentFlag(final String key, final String expKey, final long min, final long max) {
        this.key = key;
        this.expKey = expKey;
        this.min = min;
        this.max = max;
    }

    public final String getExpKey() {
        return expKey;
    }

    public final String getKey() {
        return key;
    }

    public final long getMinValue() {
        return min;
    }

}
