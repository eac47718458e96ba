/*
 * Builds the analytics events the app reports. Each is an AnalyticsEvent with a fixed snake_case
 * name and properties added through chained put, putNullable and putAll calls. Most functions only
 * build and return the event, and the caller decides when to hand it to Analytics.
 * trackLoginSuccess and trackRegisterSuccess differ: they call Analytics.track themselves. Some
 * property-free events are held in private fields that are created once with the object and handed
 * out by the singleton accessors; the other builders create a fresh event on every call. Typed
 * inputs such as tabs, statuses and premium features are stored by name, and note types are mapped
 * to names through exhaustive when expressions.
 */
package app.analytics

import analytics.Analytics
import android.os.Build
import addons.AddOn
import event.AnalyticsEvent
import premium.PremiumFeature
import notes.NoteType as ItemType
import app.tasks.Note2
import notes.ItemStatus
import notes.isOverdueTask
import notes.isUndatedTask
import billing.product.PurchaseItem
import com.obnelor.reflog.features.settings.tabs.TabType
import java.time.LocalDate
import time.util.DateUtils
import util.normalize

/**
 * A Kotlin object, so its stored event fields are created once, on first access to
 * AnalyticsEvents, and are kept for the life of the process. Apart from those fields the functions
 * keep no state between calls. selectDate reads the current date when it runs, and the alarm and
 * reminder builders read device fields when they run.
 */
object AnalyticsEvents {

    /**
     * Events with no properties are built once here and kept. The matching singleton accessor
     * below returns this same instance on every call, so all callers receive one shared object
     * rather than a new one per call. Changing a name string here changes the reported name for
     * every later use.
     */
    private val deleteLog = AnalyticsEvent("delete_log")
    private val taskReminderDelete = AnalyticsEvent("task_reminder_delete")
    private val addToCalendarLog = AnalyticsEvent("add_to_calendar_log")
    private val duplicateLog = AnalyticsEvent("duplicate_log")
    private val addLog = AnalyticsEvent("add_log")
    private val shareLog = AnalyticsEvent("share_log")
    private val pinToNotification = AnalyticsEvent("pin_to_notification")
    private val createTag = AnalyticsEvent("create_tag")
    private val updateTag = AnalyticsEvent("update_tag")
    private val deleteTag = AnalyticsEvent("delete_tag")
    private val todayIconTapped = AnalyticsEvent("today_icon_tapped")
    private val shareApp = AnalyticsEvent("share_app")
    private val rateApp = AnalyticsEvent("rate_app")
    private val rateAppNeg = AnalyticsEvent("rate_app_neg")
    private val reportBug = AnalyticsEvent("report_bug")
    private val userGuide = AnalyticsEvent("user_guide")
    private val helpCenter = AnalyticsEvent("help_center")
    private val consentConfigurationOpened = AnalyticsEvent("consent_configuration_opened")
    private val andOpenIosStore = AnalyticsEvent("and_open_ios_store")
    private val andOpenWebApp = AnalyticsEvent("and_open_web_app")
    private val deleteBookmark = AnalyticsEvent("delete_bookmark")
    private val assignOrders = AnalyticsEvent("assign_orders")
    private val unfinishedTasksSelectAll = AnalyticsEvent("unfinished_tasks_select_all")
    private val unfinishedTasksDeselectAll = AnalyticsEvent("unfinished_tasks_deselect_all")
    private val calendarPermissionGranted = AnalyticsEvent("calendar_permission_granted")
    private val calendarSyncStarted = AnalyticsEvent("calendar_sync_started")
    private val calendarSyncStopped = AnalyticsEvent("calendar_sync_stopped")
    private val calendarAccountEnable = AnalyticsEvent("calendar_account_enable")
    private val calendarAccountDisable = AnalyticsEvent("calendar_account_disable")
    private val calendarSyncRefreshed = AnalyticsEvent("calendar_sync_refreshed")
    private val calendarShownChanged = AnalyticsEvent("calendar_shown_changed")
    private val showcaseUpgrade = AnalyticsEvent("showcase_upgrade")
    private val showcaseFreeTrial = AnalyticsEvent("showcase_free_trial")
    private val widgetPinRequested = AnalyticsEvent("widget_pin_requested")
    private val widgetPinSuccess = AnalyticsEvent("widget_pin_success")
    private val onboardingBounced = AnalyticsEvent("onboarding_bounced")
    private val customizeTabsReset = AnalyticsEvent("customize_tabs_reset")
    private val customizeTabsSave = AnalyticsEvent("customize_tabs_save")
    private val customizeTabsUpgradeTapped = AnalyticsEvent("customize_tabs_upgrade_tapped")

    /**
     * Most accessors named singleton return the cached field of the same name as it is, with no
     * copy made here. singletonUserPasswordPinVerified and the PIN verification builders further
     * down also carry the prefix, but they construct a new event on each call.
     */
    fun singletonAddLog() = addLog

    fun singletonAssignOrders() = assignOrders

    fun singletonDeleteLog() = deleteLog

    fun singletonDuplicateLog() = duplicateLog

    fun singletonShareLog() = shareLog

    fun singletonTaskReminderDelete() = taskReminderDelete

    fun singletonPinToNotification() = pinToNotification

    fun singletonAddToCalendarLog() = addToCalendarLog

    fun singletonUpdateTag() = updateTag

    fun singletonDeleteTag() = deleteTag

    fun singletonCreateTag() = createTag

    fun singletonTodayIconTapped() = todayIconTapped

    fun singletonShareApp() = shareApp

    fun singletonRateApp() = rateApp

    fun singletonRateAppNeg() = rateAppNeg

    fun singletonReportBug() = reportBug

    fun singletonUserGuide() = userGuide

    fun singletonHelpCenter() = helpCenter

    fun singletonConsentConfigurationOpened() = consentConfigurationOpened

    /**
     * The three add-on purchase outcomes share the key add_on and take its value from the AddOn's
     * id. addonPurchase further down writes the same key from a plain string instead.
     */
    fun addonPurchaseError(sku: AddOn) = AnalyticsEvent("addon_purchase_error")
        .put("add_on", sku.id)

    fun addonPurchaseCompleted(sku: AddOn) = AnalyticsEvent("addon_purchase_completed")
        .put("add_on", sku.id)

    fun addonPurchaseCancelled(sku: AddOn) = AnalyticsEvent("addon_purchase_cancelled")
        .put("add_on", sku.id)

    fun singletonAndOpenIosStore() = andOpenIosStore

    fun singletonAndOpenWebApp() = andOpenWebApp

    fun singletonDeleteBookmark() = deleteBookmark

    /**
     * Unlike the cached accessors above, this one builds a new instance on every call, even though
     * it carries no properties.
     */
    fun singletonUserPasswordPinVerified() = AnalyticsEvent("user_password_pin_verified")

    fun singletonUserPinVerificationSuccess(action: String) = AnalyticsEvent("user_pin_verification_success")
        .put("action", action)

    fun singletonUserPinVerificationFailed(action: String) = AnalyticsEvent("user_pin_verification_failed")
        .put("action", action)

    /**
     * A null action is reported as the literal string unknown, so every aborted event still has an
     * action property. The success and failure variants above require a non-null action.
     */
    fun singletonUserPinVerificationAborted(action: String?) = AnalyticsEvent("user_pin_verification_aborted")
        .put("action", action ?: "unknown")

    fun userPinGenerationSuccess(action: String) = AnalyticsEvent("user_pin_generation_success")
        .put("action", action)

    fun userPinGenerationFailed(action: String) = AnalyticsEvent("user_pin_generation_failed")
        .put("action", action)

    fun singletonUnfinishedTasksSelectAll() = unfinishedTasksSelectAll

    fun singletonUnfinishedTasksDeselectAll() = unfinishedTasksDeselectAll

    /**
     * Keys are written in the order mode, action, total, updated, while the parameters are ordered
     * action, mode, updated, total. Swapping the two Int arguments would swap the reported counts
     * without any compile error. Example: unfinishedTasksAction(a, m, 3, 5) reports updated 3 and
     * total 5.
     */
    fun unfinishedTasksAction(action: String, mode: String, updated: Int, total: Int) = AnalyticsEvent("unfinished_tasks_action")
        .put("mode", mode)
        .put("action", action)
        .put("total", total)
        .put("updated", updated)

    fun singletonCalendarPermissionGranted() = calendarPermissionGranted

    fun singletonCalendarSyncStarted() = calendarSyncStarted

    fun singletonCalendarSyncStopped() = calendarSyncStopped

    fun singletonCalendarAccountEnable() = calendarAccountEnable

    fun singletonCalendarAccountDisable() = calendarAccountDisable

    fun singletonCalendarSyncRefreshed() = calendarSyncRefreshed

    fun singletonCalendarShownChanged() = calendarShownChanged

    fun singletonShowcaseUpgrade() = showcaseUpgrade

    fun singletonShowcaseFreeTrial() = showcaseFreeTrial

    fun singletonWidgetPinRequested() = widgetPinRequested

    fun singletonWidgetPinSuccess() = widgetPinSuccess

    fun singletonOnboardingBounced() = onboardingBounced

    fun singletonCustomizeTabsReset() = customizeTabsReset

    fun singletonCustomizeTabsSave() = customizeTabsSave

    fun singletonCustomizeTabsUpgradeTapped() = customizeTabsUpgradeTapped

    /**
     * Both tab events store tab.name under the same key tab, so additions and removals of one tab
     * report the same value.
     */
    fun customizeTabsAddTab(tab: TabType) = AnalyticsEvent("customize_tabs_add_tab")
        .put("tab", tab.name)

    fun customizeTabsRemoveTab(tab: TabType) = AnalyticsEvent("customize_tabs_remove_tab")
        .put("tab", tab.name)

    /**
     * The four banner events share the key banner_id with the raw id passed in. Matching that
     * value links a banner's seen, tapped, secondary tap and dismissed events.
     */
    fun bannerSeen(id: String) = AnalyticsEvent("banner_seen")
            .put("banner_id", id)

    fun bannerTapped(id: String) = AnalyticsEvent("banner_tapped")
            .put("banner_id", id)

    fun bannerTappedSecondary(id: String) = AnalyticsEvent("banner_tapped_secondary")
            .put("banner_id", id)

    fun bannerDismissed(id: String) = AnalyticsEvent("banner_dismissed")
            .put("banner_id", id)

    /**
     * The in-app review, update dialog and upgrade nudge events carry no properties. Unlike the
     * cached fields above, they are built anew on each call.
     */
    fun inAppReviewFlowCustomShown() = AnalyticsEvent("in_app_review_flow_custom_shown")

    fun inAppReviewFlowGoogleTentative() = AnalyticsEvent("in_app_review_flow_google_tentative")

    fun updateAvailableDialogShown() = AnalyticsEvent("update_available_dialog_shown")

    fun updateRequiredDialogShown() = AnalyticsEvent("update_required_dialog_shown")

    fun upgradeNudgeCta() = AnalyticsEvent("upgrade_nudge_cta")

    fun upgradeNudgeShown() = AnalyticsEvent("upgrade_nudge_shown")

    /**
     * day_diff is what DateUtils.daysBetween returns for today and the chosen date, passed in that
     * order. Today comes from LocalDate.now(), which uses the system clock and default time zone
     * at the moment the event is built. If the event is built on a different day from the one on
     * which the selection was made, the value shifts accordingly.
     */
    fun selectDate(date: LocalDate, source: String): AnalyticsEvent {
        return AnalyticsEvent("select_date")
                .put("day_diff", DateUtils.daysBetween(LocalDate.now(), date))
                .put("source", source)
    }

    /**
     * Background full sync and polling each report success, error or skipped under separate event
     * names. None of these events carries properties describing the cause.
     */
    fun fullSyncBgSuccess() = AnalyticsEvent("full_sync_bg_success")

    fun fullSyncBgError() = AnalyticsEvent("full_sync_bg_error")

    fun fullSyncBgSkipped() = AnalyticsEvent("full_sync_bg_skipped")

    fun pollingBgSuccess() = AnalyticsEvent("polling_bg_success")

    fun pollingBgError() = AnalyticsEvent("polling_bg_error")

    fun pollingBgSkipped() = AnalyticsEvent("polling_bg_skipped")

    /**
     * name defaults to an empty string, and mode_name is added only when name has at least one
     * character. Example: updateTlConfig("x", true) carries type and status only, while
     * updateTlConfig("x", true, "n") also carries mode_name "n". The also block returns the event
     * created above, and the value returned by the inner put is not used.
     */
    fun updateTlConfig(type: String, status: Boolean, name: String = ""): AnalyticsEvent {
        return AnalyticsEvent("update_tl_config")
                .put("type", type)
                .put("status", status)
                .also {
                    if (name.length > 0) {
                        it.put("mode_name", name)
                    }
                }
    }

    /**
     * Unlike the builders, this records two events itself through Analytics.track and returns
     * nothing. It tracks user_login_success first, then login, both with the same method value.
     * trackRegisterSuccess below follows the same pattern with user_register_success and sign_up.
     */
    fun trackLoginSuccess(source: String) {
        Analytics.track(AnalyticsEvent("user_login_success")
                .put("method", source))
        Analytics.track(AnalyticsEvent("login")
                .put("method", source))
    }

    fun trackRegisterSuccess(source: String) {
        Analytics.track(AnalyticsEvent("user_register_success")
                .put("method", source))
        Analytics.track(AnalyticsEvent("sign_up")
                .put("method", source))
    }

    /**
     * Login and register errors are returned for the caller to track, unlike the success paths
     * above. A failure therefore yields one event, while a success yields two.
     */
    fun userLoginError(source: String) = AnalyticsEvent("user_login_error")
            .put("method", source)

    fun userRegisterError(source: String) = AnalyticsEvent("user_register_error")
            .put("method", source)

    fun userLogout() = AnalyticsEvent("user_logout")

    fun userLogoutForced() = AnalyticsEvent("user_logout_forced")

    fun userAccountDeleted() = AnalyticsEvent("user_account_deleted")

    fun userManualSyncTriggered() = AnalyticsEvent("user_manual_sync_triggered")

    fun subscriptionManageCta(sku: String) = AnalyticsEvent("subscription_manage_cta")
            .put("sku", sku)

    fun freeTrial() = AnalyticsEvent("free_trial")

    /**
     * Preview and apply share the key theme, so a previewed theme can be matched against the one
     * applied.
     */
    fun previewTheme(theme: String) = AnalyticsEvent("preview_theme")
            .put("theme", theme)

    fun applyTheme(theme: String) = AnalyticsEvent("apply_theme")
            .put("theme", theme)

    /**
     * When ob is null, the event has no onboarding property at all rather than an empty or
     * placeholder value. As in updateTlConfig, the also block keeps the original event as the
     * return value.
     */
    fun firstTimeline(ob: String?): AnalyticsEvent {
        return AnalyticsEvent("first_timeline").also {
            if (ob != null) {
                it.put("onboarding", ob)
            }
        }
    }

    fun exportError(type: String): AnalyticsEvent {
        return AnalyticsEvent("export_error").put("type", type)
    }

    /**
     * numLogs and type are stored exactly as passed. No range check is made here, so a count of
     * zero is reported as zero.
     */
    fun exportLogs(numLogs: Int, type: String): AnalyticsEvent {
        return AnalyticsEvent("export_logs").put("num_logs", numLogs).put("type", type)
    }

    fun csvExportEntryPointTapped(source: String): AnalyticsEvent {
        return AnalyticsEvent("csv_export_entry_point_tapped").put("source", source)
    }

    /**
     * Records the whole export filter state at the moment of the tap as one event, while the
     * csvExp builders below record each filter choice separately. Only resultCount is nullable and
     * goes through putNullable; every other argument, including tagCount and isPremium, is always
     * put.
     */
    fun csvExpTap(
        dateRange: String,
        project: String,
        status: String,
        noteType: String,
        priority: String,
        sortOrder: String,
        tagCount: Int,
        resultCount: Int?,
        isPremium: Boolean
    ): AnalyticsEvent {
        return AnalyticsEvent("csv_exp_tap")
            .put("date_range", dateRange)
            .put("project", project)
            .put("status", status)
            .put("note_type", noteType)
            .put("priority", priority)
            .put("sort_order", sortOrder)
            .put("tag_count", tagCount)
            .putNullable("result_count", resultCount)
            .put("is_premium", isPremium)
    }

    /**
     * Each filter builder records the chosen value under the generic key value. csvExpTags stores
     * a count under count instead, and csvExpLockTap stores the field passed in under field.
     */
    fun csvExpDateRange(value: String) = AnalyticsEvent("csv_exp_date_range").put("value", value)

    fun csvExpProject(value: String) = AnalyticsEvent("csv_exp_project").put("value", value)

    fun csvExpStatus(value: String) = AnalyticsEvent("csv_exp_status").put("value", value)

    fun csvExpNoteType(value: String) = AnalyticsEvent("csv_exp_note_type").put("value", value)

    fun csvExpPriority(value: String) = AnalyticsEvent("csv_exp_priority").put("value", value)

    /**
     * Tags are reported only as a count, never as the selected values, which matches tag_count in
     * csvExpTap.
     */
    fun csvExpTags(count: Int) = AnalyticsEvent("csv_exp_tags").put("count", count)

    fun csvExpSortOrder(value: String) = AnalyticsEvent("csv_exp_sort_order").put("value", value)

    fun csvExpLockTap(field: String) = AnalyticsEvent("csv_exp_lock_tap").put("field", field)

    /**
     * durationMs is a Long here, while the task duration events take an Int.
     */
    fun csvExpDone(itemCount: Int, durationMs: Long) = AnalyticsEvent("csv_exp_done")
        .put("item_count", itemCount)
        .put("duration_ms", durationMs)

    /**
     * These search events report only whether the notes or the result list was empty; the search
     * text itself is never stored.
     */
    fun searchLogs(emptyNotes: Boolean) = AnalyticsEvent("search_logs").put("empty_notes", emptyNotes)

    fun searchBoard(emptyNotes: Boolean) = AnalyticsEvent("search_board").put("empty_notes", emptyNotes)

    fun searchTags(emptyResult: Boolean) = AnalyticsEvent("search_tags").put("empty_result", emptyResult)

    /**
     * The note type picks the event name. TASK gives create_task with a reminder flag, and LOG
     * gives create_log without one. The four shared properties are then added to whichever event
     * was chosen. Example: createItem(LOG, s, 2, false, true, true) yields create_log with
     * num_tags 2 and no reminder property, even though applyReminder is true. The when has no else
     * branch, so a new ItemType value must be handled here before the code compiles.
     */
    fun createItem(type: ItemType, source: String, numTags: Int, forBoard: Boolean, fromBookmark: Boolean, applyReminder: Boolean): AnalyticsEvent {
        return when (type) {
            ItemType.TASK -> AnalyticsEvent("create_task").put("reminder", applyReminder)
            ItemType.LOG -> AnalyticsEvent("create_log")
        }
                .put("num_tags", numTags)
                .put("source", source)
                .put("from_bookmark", fromBookmark)
                .put("for_board", forBoard)
    }

    /**
     * Uses the same exhaustive choice of name as createItem. Here both branches carry identical
     * properties: the number of tags added, the number removed, and whether the timestamp changed.
     */
    fun updateItem(type: ItemType, numTagsAdded: Int, numTagsRemoved: Int, timestampUpdated: Boolean): AnalyticsEvent {
        return when (type) {
            ItemType.TASK -> AnalyticsEvent("update_task")
            ItemType.LOG -> AnalyticsEvent("update_log")
        }
                .put("num_tags_added", numTagsAdded)
                .put("num_tags_removed", numTagsRemoved)
                .put("timestamp_updated", timestampUpdated)
    }

    /**
     * The task time and date events carry no properties. The event name alone says whether a value
     * was added, updated or removed.
     */
    fun taskTimeUpdated() = AnalyticsEvent("task_time_updated")

    fun taskTimeAdded() = AnalyticsEvent("task_time_added")

    fun taskTimeRemoved() = AnalyticsEvent("task_time_removed")

    fun taskDateAdded() = AnalyticsEvent("task_date_added")

    fun taskDateUpdated() = AnalyticsEvent("task_date_updated")

    fun taskDateRemoved() = AnalyticsEvent("task_date_removed")

    /**
     * The duration is an Int stored under the generic key value. taskDurationRemoved sends no
     * value.
     */
    fun taskDurationAdded(durationMs: Int) = AnalyticsEvent("task_duration_added")
        .put("value", durationMs)

    fun taskDurationUpdated(durationMs: Int) = AnalyticsEvent("task_duration_updated")
        .put("value", durationMs)

    fun taskDurationRemoved() = AnalyticsEvent("task_duration_removed")

    fun taskSetTime(source: String) = AnalyticsEvent("task_set_time")
        .put("source", source)

    fun taskRescheduled(source: String) = AnalyticsEvent("task_rescheduled")
        .put("source", source)

    /**
     * Both statuses are stored by name, so each event shows one transition, for example PENDING as
     * old_status and DONE as new_status.
     */
    fun taskStatusToggledQuickView(oldStatus: ItemStatus, newStatus: ItemStatus): AnalyticsEvent {
        return AnalyticsEvent("task_status_toggled_quick_view")
                .put("old_status", oldStatus.name)
                .put("new_status", newStatus.name)
    }

    fun checklistItemToggledQuickView() = AnalyticsEvent("checklist_item_toggled_quick_view")

    fun editClickedQuickView() = AnalyticsEvent("edit_clicked_quick_view")

    fun taskQuickViewOpened(source: String) = AnalyticsEvent("task_quick_view_opened")
        .put("source", source)

    /**
     * The event name is chosen by the new status alone. Because this when is used as an expression
     * with no else branch, a new ItemStatus value will not compile until it is given a name here.
     * overdue and unplanned are sent as the integers 1 or 0, not as booleans.
     */
    fun taskStatusChanged(task: Note2, source: String, newStatus: ItemStatus): AnalyticsEvent {
        return when (newStatus) {
            ItemStatus.PENDING -> AnalyticsEvent("task_mark_incomplete")
            ItemStatus.DONE -> AnalyticsEvent("task_mark_complete")
            ItemStatus.CANCELLED -> AnalyticsEvent("task_mark_cancel")
        }
                .put("source", source)
                .put("overdue", if (task.isOverdueTask()) 1 else 0)
                .put("unplanned", if (task.isUndatedTask()) 1 else 0)
    }

    /**
     * These three events carry no properties. The three count events that follow store the Int
     * passed by the caller under count, as given.
     */
    fun taskGeneratorTaskIsDeleted() = AnalyticsEvent("task_generator_task_is_deleted")

    fun taskGeneratorTaskIsNull() = AnalyticsEvent("task_generator_task_is_null")

    fun taskGeneratorTaskIsSynced() = AnalyticsEvent("task_generator_task_is_synced")

    fun taskGeneratorTasksCreated(count: Int) = AnalyticsEvent("task_generator_tasks_created")
        .put("count", count)

    fun taskGeneratorTasksDeleted(count: Int) = AnalyticsEvent("task_generator_tasks_deleted")
        .put("count", count)

    fun taskGeneratorTasksUpdated(count: Int) = AnalyticsEvent("task_generator_tasks_updated")
        .put("count", count)

    /**
     * Every checklist event puts only source, so the event name carries the action and source
     * carries where it happened.
     */
    fun checklistCreated(source: String) = AnalyticsEvent("checklist_created")
        .put("source", source)

    fun checklistItemAdded(source: String) = AnalyticsEvent("checklist_item_added")
        .put("source", source)

    fun checklistItemCompleted(source: String) = AnalyticsEvent("checklist_item_completed")
        .put("source", source)

    fun checklistItemDeleted(source: String) = AnalyticsEvent("checklist_item_deleted")
        .put("source", source)

    fun checklistItemsReordered(source: String) = AnalyticsEvent("checklist_items_reordered")
        .put("source", source)

    fun userPasswordChangeRequested() = AnalyticsEvent("user_password_change_requested")

    fun userPasswordChanged() = AnalyticsEvent("user_password_changed")

    /**
     * applock_added and applock_changed report only the PIN length, never the PIN itself.
     */
    fun applockAdded(pinLength: Int) = AnalyticsEvent("applock_added")
        .put("pin_length", pinLength)

    fun applockChanged(pinLength: Int) = AnalyticsEvent("applock_changed")
        .put("pin_length", pinLength)

    fun applockDisabled() = AnalyticsEvent("applock_disabled")

    /**
     * Unlock failures and successes both use the key method, so the two can be compared for each
     * method value.
     */
    fun applockUnlockFailure(method: String) = AnalyticsEvent("applock_unlock_failure")
        .put("method", method)

    fun applockUnlocked(method: String) = AnalyticsEvent("applock_unlocked")
        .put("method", method)

    /**
     * createReminder and updateReminder have the same shape, a repeat mode string and an Int
     * interval, and differ only in event name.
     */
    fun createReminder(repeatMode: String, repeatInterval: Int): AnalyticsEvent {
        return AnalyticsEvent("create_reminder")
                .put("repeat_mode", repeatMode)
                .put("repeat_interval", repeatInterval)
    }

    /**
     * enable is stored as a boolean, but default_reminder is the string yes or no. deleteReminder
     * below uses the same yes/no strings, so queries on default_reminder must compare strings
     * rather than booleans.
     */
    fun toggleReminder(enable: Boolean, defaultValue: Boolean): AnalyticsEvent {
        return AnalyticsEvent("toggle_reminder")
                .put("enable", enable)
                .put("default_reminder", if (defaultValue) "yes" else "no")
    }

    fun updateReminder(repeatMode: String, repeatInterval: Int): AnalyticsEvent {
        return AnalyticsEvent("update_reminder")
                .put("repeat_mode", repeatMode)
                .put("repeat_interval", repeatInterval)
    }

    fun deleteReminder(repeatMode: String, defaultValue: Boolean): AnalyticsEvent {
        return AnalyticsEvent("delete_reminder")
                .put("repeat_mode", repeatMode)
                .put("default_reminder", if (defaultValue) "yes" else "no")
    }

    fun repeatingTaskCreated(mode: String, repeatInterval: Int): AnalyticsEvent {
        return AnalyticsEvent("repeating_task_created")
                .put("repeat_mode", mode)
                .put("repeat_interval", repeatInterval)
    }

    fun repeatingTaskDeleted(mode: String): AnalyticsEvent {
        return AnalyticsEvent("repeating_task_deleted")
                .put("repeat_mode", mode)
    }

    /**
     * The four boolean flags say which parts of the repeating task changed. Several can be true at
     * once, and the event is still produced when all four are false.
     */
    fun repeatingTaskUpdated(repeatMode: String, repeatInterval: Int, basicDetailsUpdated: Boolean, repetitionUpdated: Boolean, checklistUpdated: Boolean, endDateUpdated: Boolean): AnalyticsEvent {
        return AnalyticsEvent("repeating_task_updated")
                .put("repeat_interval", repeatInterval)
                .put("repeat_mode", repeatMode)
                .put("basic_details_updated", basicDetailsUpdated)
                .put("repetition_updated", repetitionUpdated)
                .put("checklist_updated", checklistUpdated)
                .put("end_date_updated", endDateUpdated)
    }

    /**
     * pattern is stored as given under reminder_pattern, the same key taskReminderSet uses.
     */
    fun repeatingTaskReminderAdded(pattern: String): AnalyticsEvent {
        return AnalyticsEvent("repeating_task_reminder_added")
                .put("reminder_pattern", pattern)
    }

    fun repeatingTaskReminderUpdated(pattern: String): AnalyticsEvent {
        return AnalyticsEvent("repeating_task_reminder_updated")
                .put("reminder_pattern", pattern)
    }

    fun repeatingTaskReminderDeleted() = AnalyticsEvent("repeating_task_reminder_deleted")

    /**
     * The connect start, permission denied and connect success events share the key source.
     * calendarHiddenCount carries a count instead.
     */
    fun calendarConnectStart(source: String) = AnalyticsEvent("calendar_connect_start")
        .put("source", source)

    fun calendarPermissionDenied(source: String) = AnalyticsEvent("calendar_permission_denied")
        .put("source", source)

    fun calendarConnectSuccess(source: String) = AnalyticsEvent("calendar_connect_success")
        .put("source", source)

    fun calendarHiddenCount(count: Int) = AnalyticsEvent("calendar_hidden_count")
        .put("count", count)

    fun calendarNudgeSeen(source: String) = AnalyticsEvent("calendar_nudge_seen")
        .put("source", source)

    fun calendarNudgeDismissed(source: String) = AnalyticsEvent("calendar_nudge_dismissed")
        .put("source", source)

    /**
     * card is stored under type and candidateCount under candidates. share_card_shared uses the
     * same type key, so an opened sheet and a share can be matched by card.
     */
    fun shareCardSheetOpened(card: String, candidateCount: Int) = AnalyticsEvent("share_card_sheet_opened")
        .put("type", card)
        .put("candidates", candidateCount)

    /**
     * All five optional settings default to null and go through putNullable, so each card passes
     * only the settings that apply to it. type and tint are always put.
     */
    fun shareCardShared(
        card: String,
        tint: String,
        habits: Int? = null,
        monthOffset: Int? = null,
        groupBy: String? = null,
        weekOffset: Int? = null,
        events: Boolean? = null
    ): AnalyticsEvent {
        return AnalyticsEvent("share_card_shared")
            .put("type", card)
            .put("tint", tint)
            .putNullable("habits", habits)
            .putNullable("month_offset", monthOffset)
            .putNullable("group_by", groupBy)
            .putNullable("week_offset", weekOffset)
            .putNullable("events", events)
    }

    fun shareCardCalendarHintTapped() = AnalyticsEvent("share_card_calendar_hint_tapped")

    /**
     * The page events store the page name under the key screen, while started and completed carry
     * version.
     */
    fun onboardingStarted(version: String) = AnalyticsEvent("onboarding_started")
            .put("version", version)

    fun onboardingPageContinue(name: String) = AnalyticsEvent("onboarding_page_continue")
            .put("screen", name)

    fun onboardingPageSkip(name: String) = AnalyticsEvent("onboarding_page_skip")
            .put("screen", name)

    fun onboardingPageBack(name: String) = AnalyticsEvent("onboarding_page_back")
            .put("screen", name)

    /**
     * version is put first, and the caller's map is then added through putAll. Any keys in params,
     * including one named version, are passed to putAll after version has been set.
     */
    fun onboardingCompleted(version: String, params: Map<String, Any>): AnalyticsEvent {
        return AnalyticsEvent("onboarding_completed")
                .put("version", version)
                .putAll(params)
    }

    fun settingsBatteryOptimizationOpened() = AnalyticsEvent("settings_battery_optimization_opened")

    fun settingsNotificationsOpened() = AnalyticsEvent("settings_notifications_opened")

    /**
     * The featureguard events all store the feature by name. source is nullable and goes through
     * putNullable, while feature is always present.
     */
    fun featureUpgrade(feature: PremiumFeature, source: String?): AnalyticsEvent {
        return AnalyticsEvent("featureguard_upgrade")
                .put("feature", feature.name)
                .putNullable("source", source)
    }

    fun featureNotNow(feature: PremiumFeature, source: String?): AnalyticsEvent {
        return AnalyticsEvent("featureguard_not_now")
                .put("feature", feature.name)
                .putNullable("source", source)
    }

    fun featureSecondaryAction(feature: PremiumFeature, source: String?): AnalyticsEvent {
        return AnalyticsEvent("featureguard_secondary_action")
                .put("feature", feature.name)
                .putNullable("source", source)
    }

    /**
     * featureguardSee adds a nullable type on top of the feature and source that the other
     * featureguard events carry.
     */
    fun featureguardSee(feature: PremiumFeature, source: String?, type: String?): AnalyticsEvent {
        return AnalyticsEvent("featureguard_see")
                .put("feature", feature.name)
                .putNullable("source", source)
                .putNullable("type", type)
    }

    /**
     * A null offerId is stored as the string unknown. A non-null one is passed through normalize
     * first, so the stored value can differ from the id the caller holds.
     */
    fun featureOfferTap(offerId: String?, feature: PremiumFeature, source: String?): AnalyticsEvent {
        return AnalyticsEvent("featureguard_offertap")
                .put("offer_id", offerId?.let { normalize(it) } ?: "unknown")
                .put("feature", feature.name)
                .putNullable("source", source)
    }

    fun featureFreeTrial(feature: PremiumFeature): AnalyticsEvent {
        return AnalyticsEvent("feature_free_trial")
                .put("feature", feature.name)
    }

    /**
     * The event name is built from the action, so each action becomes its own event rather than a
     * shared event with an action property. Example: bulkAction("delete", 4) yields an event named
     * bulk_delete with total 4. An empty action gives the name bulk_.
     */
    fun bulkAction(action: String, total: Int): AnalyticsEvent {
        return AnalyticsEvent("bulk_$action")
                .put("total", total)
    }

    /**
     * The target type is reported as a lowercase label, and LOG is reported as note, not log.
     * Queries on type must therefore use task and note.
     */
    fun convertType(toType: ItemType, undo: Boolean): AnalyticsEvent {
        return AnalyticsEvent("convert_type")
                .put("undo", undo)
                .put("type", when (toType) {
                    ItemType.TASK -> {
                        "task"
                    }
                    ItemType.LOG -> {
                        "note"
                    }
                })
    }

    fun createBookmark(selectedTags: Int): AnalyticsEvent {
        return AnalyticsEvent("create_bookmark")
                .put("num_tags", selectedTags)
    }

    fun updateBookmark(numTagsAdded: Int, numTagsRemoved: Int): AnalyticsEvent {
        return AnalyticsEvent("update_bookmark")
                .put("num_tags_added", numTagsAdded)
                .put("num_tags_removed", numTagsRemoved)
    }

    /**
     * The nullable date is stored under the key diff through putNullable. source and
     * reminder_pattern are put regardless of date.
     */
    fun taskReminderSet(source: String, pattern: String, date: Long?): AnalyticsEvent {
        return AnalyticsEvent("task_reminder_set")
            .put("source", source)
            .putNullable("diff", date)
                .put("reminder_pattern", pattern)
    }

    /**
     * The two consent flags are stored under descriptive keys: uxe as usage_analytics and ce as
     * marketing_measurement.
     */
    fun consentSaved(uxe: Boolean, ce: Boolean): AnalyticsEvent {
        return AnalyticsEvent("consent_saved")
                .put("usage_analytics", uxe)
                .put("marketing_measurement", ce)
    }

    /**
     * The same price is written three times, under value, price and cprice, together with the
     * currency and the product id as sku. purchaseRecurring and freeTrialRecurring repeat this
     * layout and add period.
     */
    fun purchaseLifetime(productId: String, price: Double, currency: String): AnalyticsEvent {
        return AnalyticsEvent("purchase_lifetime")
                .put("currency", currency)
                .put("value", price)
                .put("price", price)
                .put("cprice", price)
                .put("sku", productId)
    }

    fun purchaseRecurring(productId: String, price: Double, currency: String, period: String): AnalyticsEvent {
        return AnalyticsEvent("purchase_recurring")
                .put("currency", currency)
                .put("value", price)
                .put("price", price)
                .put("cprice", price)
                .put("sku", productId)
                .put("period", period)
    }

    fun freeTrialRecurring(productId: String, price: Double, currency: String, period: String): AnalyticsEvent {
        return AnalyticsEvent("free_trial_recurring")
                .put("currency", currency)
                .put("value", price)
                .put("price", price)
                .put("cprice", price)
                .put("sku", productId)
                .put("period", period)
    }

    /**
     * noteType is a plain string here, not the ItemType that createItem takes.
     */
    fun quickAddExpanded(noteType: String): AnalyticsEvent {
        return AnalyticsEvent("quick_add_expanded").put("note_type", noteType)
    }

    /**
     * hadTextChanges is reported under the key had_content.
     */
    fun quickAddDiscarded(hadTextChanges: Boolean): AnalyticsEvent {
        return AnalyticsEvent("quick_add_discarded").put("had_content", hadTextChanges)
    }

    /**
     * The quick-add and note NLP events carry no properties. Each field (date, duration, priority,
     * project, reminder, tags, time) appears in one name with manual and in one with nlp.
     */
    fun quickAddTaskCreated() = AnalyticsEvent("quick_add_task_created")

    fun quickAddRepeatingTaskCreated() = AnalyticsEvent("quick_add_repeating_task_created")

    fun quickAddNoteCreated() = AnalyticsEvent("quick_add_note_created")

    fun quickAddConvertToNote() = AnalyticsEvent("quick_add_convert_to_note")

    fun quickAddManualDate() = AnalyticsEvent("quick_add_manual_date")

    fun quickAddManualDuration() = AnalyticsEvent("quick_add_manual_duration")

    fun quickAddManualPriority() = AnalyticsEvent("quick_add_manual_priority")

    fun quickAddManualProject() = AnalyticsEvent("quick_add_manual_project")

    fun quickAddManualRecurrence() = AnalyticsEvent("quick_add_manual_recurrence")

    fun quickAddManualReminder() = AnalyticsEvent("quick_add_manual_reminder")

    fun quickAddManualTags() = AnalyticsEvent("quick_add_manual_tags")

    fun quickAddManualTime() = AnalyticsEvent("quick_add_manual_time")

    fun quickAddChecklistSubmitted() = AnalyticsEvent("quick_add_checklist_submitted")

    fun quickAddRecurrenceSubmitted() = AnalyticsEvent("quick_add_recurrence_submitted")

    fun quickAddTemplateTapped() = AnalyticsEvent("quick_add_template_tapped")

    fun quickAddAutocompleteCreateProject() = AnalyticsEvent("quick_add_autocomplete_create_project")

    fun quickAddAutocompleteCreateTag() = AnalyticsEvent("quick_add_autocomplete_create_tag")

    fun quickAddNlpDate() = AnalyticsEvent("quick_add_nlp_date")

    fun quickAddNlpDuration() = AnalyticsEvent("quick_add_nlp_duration")

    fun quickAddNlpPriority() = AnalyticsEvent("quick_add_nlp_priority")

    fun quickAddNlpProject() = AnalyticsEvent("quick_add_nlp_project")

    fun quickAddNlpReminder() = AnalyticsEvent("quick_add_nlp_reminder")

    fun quickAddNlpTags() = AnalyticsEvent("quick_add_nlp_tags")

    fun quickAddNlpTime() = AnalyticsEvent("quick_add_nlp_time")

    fun quickAddReminderUpsell() = AnalyticsEvent("quick_add_reminder_upsell")

    fun quickAddRepeatingTaskUpsell() = AnalyticsEvent("quick_add_repeating_task_upsell")

    fun noteNlpDate() = AnalyticsEvent("note_nlp_date")

    fun noteNlpDuration() = AnalyticsEvent("note_nlp_duration")

    fun noteNlpPriority() = AnalyticsEvent("note_nlp_priority")

    fun noteNlpProject() = AnalyticsEvent("note_nlp_project")

    fun noteNlpReminder() = AnalyticsEvent("note_nlp_reminder")

    fun noteNlpTags() = AnalyticsEvent("note_nlp_tags")

    fun noteNlpTime() = AnalyticsEvent("note_nlp_time")

    fun noteNlpEnabled() = AnalyticsEvent("note_nlp_enabled")

    fun noteNlpDisabled() = AnalyticsEvent("note_nlp_disabled")

    /**
     * boardListAllLists reports board_all_lists_selected, a name that does not follow the
     * board_list_ prefix of the functions around it.
     */
    fun boardItemDragDrop() = AnalyticsEvent("board_item_drag_drop")

    fun boardListDragDrop() = AnalyticsEvent("board_list_drag_drop")

    fun boardListAllLists() = AnalyticsEvent("board_all_lists_selected")

    fun boardListCreate() = AnalyticsEvent("board_list_create")

    /**
     * action and source are both caller-supplied strings and are stored unchanged.
     */
    fun boardListDraftAction(action: String, source: String) = AnalyticsEvent("board_list_draft_action")
        .put("action", action)
        .put("source", source)

    fun boardListSelected(source: String) = AnalyticsEvent("board_list_selected")
        .put("source", source)

    fun boardListArchived() = AnalyticsEvent("board_list_archived")

    fun boardListUnarchived() = AnalyticsEvent("board_list_unarchived")

    fun boardListDuplicated() = AnalyticsEvent("board_list_duplicated")

    fun boardListDeleted() = AnalyticsEvent("board_list_deleted")

    fun boardListSorted(order: String) = AnalyticsEvent("board_list_sorted")
        .put("order", order)

    /**
     * Takes the product id as a plain string, unlike the AddOn-based purchase events near the top,
     * but writes it under the same add_on key.
     */
    fun addonPurchase(sku: String) = AnalyticsEvent("addon_purchase")
        .put("add_on", sku)

    /**
     * The parameters come in scheme, host order, but host is put first. deeplinkError stores the
     * same pair and adds error_type.
     */
    fun deeplinkOpen(scheme: String, host: String) = AnalyticsEvent("deeplink_open")
        .put("host", host)
        .put("scheme", scheme)

    fun deeplinkError(scheme: String, host: String, error: String) = AnalyticsEvent("deeplink_error")
        .put("host", host)
        .put("scheme", scheme)
        .put("error_type", error)

    /**
     * trayOpacity is stored under opacity as given. No range check is made here.
     */
    fun widgetSettingsApplied(trayOpacity: Int) = AnalyticsEvent("widget_settings_applied")
        .put("opacity", trayOpacity)

    /**
     * The coupon, referral and redeem events store the entered code unchanged under the key code.
     */
    fun codeCouponFailure(code: String) = AnalyticsEvent("code_coupon_failure")
        .put("code", code)

    fun codeCouponSuccess(code: String) = AnalyticsEvent("code_coupon_success")
        .put("code", code)

    fun codeReferralFailure(code: String) = AnalyticsEvent("code_referral_failure")
        .put("code", code)

    fun codeReferralSuccess(code: String) = AnalyticsEvent("code_referral_success")
        .put("code", code)

    fun codeRedeemError(code: String) = AnalyticsEvent("code_redeem_error")
        .put("code", code)

    /**
     * When type is present it goes through normalize; otherwise it falls back to Unknown with a
     * capital U. That string differs from the lowercase unknown used by featureOfferTap and the
     * other fallbacks in this object.
     */
    fun codeRedeemFailure(code: String, type: String?) = AnalyticsEvent("code_redeem_failure")
        .put("code", code)
        .put("type", type?.let { normalize(it) } ?: "Unknown")

    fun codeRedeemSuccess(code: String, type: String?) = AnalyticsEvent("code_redeem_success")
        .put("code", code)
        .put("type", type?.let { normalize(it) } ?: "Unknown")

    /**
     * Besides channel and elapsed time, the alarm sound and reminder events record
     * Build.MANUFACTURER and Build.VERSION.SDK_INT. These are read from the running device when
     * the event is built, which lets delivery results be grouped by device maker and API level.
     */
    fun alarmSoundMissed(channel: String, time: Long) = AnalyticsEvent("alarm_sound_missed")
        .put("channel", channel)
        .put("elapsed_ms", time)
        .put("manufacturer", Build.MANUFACTURER)
        .put("sdk_int", Build.VERSION.SDK_INT)

    fun alarmSoundPlayed(channel: String, time: Long) = AnalyticsEvent("alarm_sound_played")
        .put("channel", channel)
        .put("elapsed_ms", time)
        .put("manufacturer", Build.MANUFACTURER)
        .put("sdk_int", Build.VERSION.SDK_INT)

    /**
     * The alarmClock argument is stored under the key is_snooze. Unlike its neighbours, this event
     * has no elapsed_ms.
     */
    fun reminderAlarmReceived(path: String, type: String, alarmClock: Boolean) = AnalyticsEvent("reminder_alarm_received")
        .put("path", path)
        .put("type", type)
        .put("is_snooze", alarmClock)
        .put("manufacturer", Build.MANUFACTURER)
        .put("sdk_int", Build.VERSION.SDK_INT)

    fun reminderNotificationPosted(path: String, type: String, time: Long) = AnalyticsEvent("reminder_notification_posted")
        .put("path", path)
        .put("type", type)
        .put("elapsed_ms", time)
        .put("manufacturer", Build.MANUFACTURER)
        .put("sdk_int", Build.VERSION.SDK_INT)

    /**
     * Apart from reason, this event carries the same fields as reminderNotificationPosted, so the
     * two can be compared by path and type.
     */
    fun reminderNotificationFailed(path: String, type: String, reason: String, time: Long) = AnalyticsEvent("reminder_notification_failed")
        .put("path", path)
        .put("type", type)
        .put("reason", reason)
        .put("elapsed_ms", time)
        .put("manufacturer", Build.MANUFACTURER)
        .put("sdk_int", Build.VERSION.SDK_INT)

    /**
     * snooze_length is the Int passed by the caller, stored as given.
     */
    fun reminderSnoozed(length: Int) = AnalyticsEvent("reminder_snoozed")
        .put("snooze_length", length)

    /**
     * day is a Long stored under day_offset, the same key timeblockLockedView uses below.
     */
    fun timelineHorizonCardView(day: Long) = AnalyticsEvent("timeline_horizon_card_view")
        .put("day_offset", day)

    /**
     * The timeblock events carry no properties, except timeblockLockedView, which takes a day
     * offset.
     */
    fun timeblockAlldayToTimed() = AnalyticsEvent("timeblock_allday_to_timed")

    fun timeblockTimedToAllday() = AnalyticsEvent("timeblock_timed_to_allday")

    fun timeblockDurationChanged() = AnalyticsEvent("timeblock_duration_changed")

    fun timeblockEnter() = AnalyticsEvent("timeblock_enter")

    fun timeblockExit() = AnalyticsEvent("timeblock_exit")

    fun timeblockLockedView(day: Long) = AnalyticsEvent("timeblock_locked_view")
        .put("day_offset", day)

    fun timeblockLockedViewAsList() = AnalyticsEvent("timeblock_locked_view_as_list")

    fun timeblockTaskDragged() = AnalyticsEvent("timeblock_task_dragged")

    /**
     * card_id links the action, dismissal and impression events of one card. The impression event
     * also stores the caller's Int under position.
     */
    fun smarthubCardAction(cardId: String, action: String) = AnalyticsEvent("smarthub_card_action")
        .put("card_id", cardId)
        .put("action", action)

    fun smarthubCardDismissed(cardId: String) = AnalyticsEvent("smarthub_card_dismissed")
        .put("card_id", cardId)

    fun smarthubCardImpression(cardId: String, position: Int) = AnalyticsEvent("smarthub_card_impression")
        .put("card_id", cardId)
        .put("position", position)

    /**
     * Each stats event puts a single caller-supplied string, except statsPanelShown, which has
     * none.
     */
    fun statsOpened(source: String) = AnalyticsEvent("stats_opened")
        .put("source", source)

    fun statsBarSelected(chart: String) = AnalyticsEvent("stats_bar_selected")
        .put("chart", chart)

    fun statsHabitOpened(source: String) = AnalyticsEvent("stats_habit_opened")
        .put("source", source)

    fun statsProjectOpened(source: String) = AnalyticsEvent("stats_project_opened")
        .put("source", source)

    fun statsTagOpened(source: String) = AnalyticsEvent("stats_tag_opened")
        .put("source", source)

    fun statsRangeChanged(range: String) = AnalyticsEvent("stats_range_changed")
        .put("range", range)

    fun statsBreakdownTab(tab: String) = AnalyticsEvent("stats_breakdown_tab")
        .put("tab", tab)

    fun statsPanelShown() = AnalyticsEvent("stats_panel_shown")

    /**
     * feature is always present. range and tab default to null, so a call passing only feature
     * sends both nulls through putNullable.
     */
    fun statsLockedTapped(feature: String, range: String? = null, tab: String? = null) = AnalyticsEvent("stats_locked_tapped")
        .put("feature", feature)
        .putNullable("range", range)
        .putNullable("tab", tab)

    /**
     * The event name is supplied by the caller, so one builder serves several purchase events.
     * productId is written twice, as sku and item_id, and price three times. A null item gives
     * item_category unknown.
     */
    fun ecommercePurchase(eventName: String, price: Double, currency: String, txnId: String, productId: String, item: PurchaseItem?): AnalyticsEvent {
        return AnalyticsEvent(eventName)
            .put("currency", currency)
            .put("transaction_id", txnId)
            .put("value", price)
            .put("price", price)
            .put("cprice", price)
            .put("sku", productId)
            .put("item_id", productId)
            .put("item_category", item?.category ?: "unknown")
    }

    /**
     * Uses a fixed name and the same triple price fields as the other purchase events, with
     * numFakePurchases stored under fake. It adds no item_id or item_category.
     */
    fun ecommercePurchaseAll(value: Double, currency: String, txnId: String, productId: String, numFakePurchases: Int): AnalyticsEvent {
        return AnalyticsEvent("ecommerce_purchase_all")
            .put("currency", currency)
            .put("transaction_id", txnId)
            .put("value", value)
            .put("price", value)
            .put("cprice", value)
            .put("sku", productId)
            .put("fake", numFakePurchases)
    }
}
