/*
 * Collects the app's analytics event definitions in one place; each member turns call-site data
 * into an AnalyticsEvent with a fixed name and a set of keyed parameters. Most members are
 * functions that build the event and hand it back for the caller to log, and parameterless ones
 * are often properties. userLoginSuccess and userRegisterSuccess instead log their events
 * themselves through logEvent. Non-null data is chained on through put, nullable data through
 * putOptional, and enums are reported by their name. The purchase section turns billing types into
 * price, currency and product parameters, and subscriptionEvents fans one subscription lifecycle
 * change out into a list of events, using a private period-name helper to add a plan-specific
 * variant.
 */
package analytics

import android.os.Build
import billing3.Period2
import com.obnelor.reflog.features.purchase.OfferType
import com.obnelor.reflog.features.purchase.SubCharge
import com.obnelor.reflog.features.purchase.SubLifecycleEvent
import com.obnelor.reflog.features.settings.tabs.SettingsTab
import dates.daysBetween
import app.logging.Event as AnalyticsEvent
import notes.ItemStatus
import app.tasks.Note2
import notes.NoteType
import app.tasks.isOverdue
import app.tasks.isUnplanned
import premium.PremiumFeature
import billing2.PurchaseRequest
import utils.toAnalyticsValue
import java.time.LocalDate

/**
 * Because this is an object, each val event is constructed once, on first access to
 * AnalyticsEvents, and the same instance is returned to every caller. Each fun constructs a new
 * AnalyticsEvent on every call. Keep this difference in mind when turning a val into a function
 * that takes parameters, or the reverse.
 */
object AnalyticsEvents {

    // Routine
    fun onboardingStarted(version: String) = AnalyticsEvent("onboarding_started")
        .put("version", version)
    /**
     * The version key is put before the caller's map is merged in with putAll, so the fixed key
     * and every entry of params end up on the same onboarding_completed event.
     */
    fun onboardingCompleted(version: String, params: Map<String, Any>) = AnalyticsEvent("onboarding_completed")
        .put("version", version)
        .putAll(params)
    /**
     * All onboarding page events report the page under the same screen key, so back, blocked back,
     * continue and skip for one page can be compared through that single value.
     */
    fun onboardingPageBack(name: String) = AnalyticsEvent("onboarding_page_back")
        .put("screen", name)
    fun onboardingPageBackBlocked(name: String) = AnalyticsEvent("onboarding_page_back_blocked")
        .put("screen", name)
    fun onboardingPageContinue(name: String) = AnalyticsEvent("onboarding_page_continue")
        .put("screen", name)
    fun onboardingPageSkip(name: String) = AnalyticsEvent("onboarding_page_skip")
        .put("screen", name)
    /**
     * A single shared instance with no parameters, built when the object is first touched.
     */
    val onboardingBounced = AnalyticsEvent("onboarding_bounced")
    /**
     * The four banner events differ only in name and all carry the id under banner_id, so seen,
     * tapped, secondary tap and dismissal for one banner line up on that key.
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
     * Scheme and host are sent as two separate parameters rather than as one URI; deeplinkError
     * further down reuses the same two keys and adds error_type.
     */
    fun deeplinkOpen(scheme: String, host: String) = AnalyticsEvent("deeplink_open")
        .put("host", host)
        .put("scheme", scheme)
    val todayIconTapped = AnalyticsEvent("today_icon_tapped")

    // In-app reviews
    fun inAppReviewFlowCustomShown() = AnalyticsEvent("in_app_review_flow_custom_shown")
    /**
     * Neither review event carries parameters, so the event name alone tells which review flow was
     * reached.
     */
    fun inAppReviewFlowGoogleTentative() = AnalyticsEvent("in_app_review_flow_google_tentative")

    // Updates
    fun updateAvailableDialogShown() = AnalyticsEvent("update_available_dialog_shown")
    /**
     * Update dialog events carry no parameters, so the two prompts are told apart only by name.
     */
    fun updateRequiredDialogShown() = AnalyticsEvent("update_required_dialog_shown")

    // Applock
    fun applockAdded(pinLength: Int) = AnalyticsEvent("applock_added")
        .put("pin_length", pinLength)
    /**
     * Both applockAdded and applockChanged receive only the PIN length as an Int, so the event
     * records how long the PIN is and never its digits.
     */
    fun applockChanged(pinLength: Int) = AnalyticsEvent("applock_changed")
        .put("pin_length", pinLength)
    fun applockDisabled() = AnalyticsEvent("applock_disabled")
    /**
     * Unlock success and unlock failure share the method key, so the two can be compared per
     * unlock method.
     */
    fun applockUnlocked(method: String) = AnalyticsEvent("applock_unlocked")
        .put("method", method)
    fun applockUnlockFailure(method: String) = AnalyticsEvent("applock_unlock_failure")
        .put("method", method)

    // Theme
    fun applyTheme(theme: String) = AnalyticsEvent("apply_theme")
        .put("theme", theme)
    /**
     * Preview and apply both use the theme key, so a preview can be paired with a later apply of
     * the same theme.
     */
    fun previewTheme(theme: String) = AnalyticsEvent("preview_theme")
        .put("theme", theme)

    // Create
    fun boardListCreate() = AnalyticsEvent("board_list_create")
    /**
     * The when is used as an expression that returns the base event, so it must cover every
     * NoteType. The four puts after it apply to both branches, while reminder is added only for
     * tasks. For example, a log created from a bookmark with two tags gives create_log with
     * num_tags 2, from_bookmark true and no reminder key.
     */
    fun createItem(type: NoteType, source: String, numTags: Int, forBoard: Boolean, fromBookmark: Boolean, reminder: Boolean) =
        when (type) {
            // The reminder flag is put inside the TASK branch, before the shared parameters are
            // chained on.
            NoteType.TASK -> AnalyticsEvent("create_task")
                .put("reminder", reminder)
            NoteType.LOG -> AnalyticsEvent("create_log")
        }
            .put("num_tags", numTags)
            .put("source", source)
            .put("from_bookmark", fromBookmark)
            .put("for_board", forBoard)
    /**
     * The target type is reported as a fixed label rather than the enum name, so NoteType.LOG
     * appears as note and NoteType.TASK as task; the undo flag is passed through unchanged.
     */
    fun convertType(toType: NoteType, undo: Boolean) = AnalyticsEvent("convert_type")
        .put("undo", undo)
        .put("type", when (toType) {
            NoteType.TASK -> "task"
            NoteType.LOG -> "note"
        })

    // Update
    fun updateItem(type: NoteType, numTagsAdded: Int, numTagsRemoved: Int, timestampUpdated: Boolean) =
        when (type) {
            // As in createItem, the when must cover every NoteType and only selects the name.
            // Update events carry no reminder flag, tag changes are split into separate added and
            // removed counts, and timestamp_updated is sent as a boolean.
            NoteType.TASK -> AnalyticsEvent("update_task")
            NoteType.LOG -> AnalyticsEvent("update_log")
        }
            .put("num_tags_added", numTagsAdded)
            .put("num_tags_removed", numTagsRemoved)
            .put("timestamp_updated", timestampUpdated)
    /**
     * enable goes in as a boolean but default_reminder is turned into the string yes or no, so
     * toggleReminder(true, false) gives enable true and default_reminder no.
     */
    fun toggleReminder(enable: Boolean, defaultReminder: Boolean) = AnalyticsEvent("toggle_reminder")
        .put("enable", enable)
        .put("default_reminder", if (defaultReminder) "yes" else "no")
    /**
     * updateReminder and createReminder send the same two keys: repeat_mode as given and
     * repeat_interval as an Int.
     */
    fun updateReminder(repeatMode: String, repeatInterval: Int) = AnalyticsEvent("update_reminder")
        .put("repeat_mode", repeatMode)
        .put("repeat_interval", repeatInterval)
    /**
     * Like toggleReminder, deleteReminder writes the default flag as yes or no rather than as a
     * boolean.
     */
    fun deleteReminder(repeatMode: String, defaultReminder: Boolean) = AnalyticsEvent("delete_reminder")
        .put("repeat_mode", repeatMode)
        .put("default_reminder", if (defaultReminder) "yes" else "no")
    fun createReminder(repeatMode: String, repeatInterval: Int) = AnalyticsEvent("create_reminder")
        .put("repeat_mode", repeatMode)
        .put("repeat_interval", repeatInterval)
    /**
     * Shared parameterless event, built once with the object.
     */
    val pinToNotification = AnalyticsEvent("pin_to_notification")
    /**
     * Starting a purchase takes a raw sku string, while the completed, error and cancelled events
     * below take a PurchaseRequest and send its id. All four use the add_on key, so one add-on's
     * purchase path can be followed through them.
     */
    fun addonPurchase(sku: String) = AnalyticsEvent("addon_purchase")
        .put("add_on", sku)
    fun addonPurchaseCompleted(sku: PurchaseRequest) = AnalyticsEvent("addon_purchase_completed")
        .put("add_on", sku.productId)
    fun addonPurchaseError(sku: PurchaseRequest) = AnalyticsEvent("addon_purchase_error")
        .put("add_on", sku.productId)
    fun addonPurchaseCancelled(sku: PurchaseRequest) = AnalyticsEvent("addon_purchase_cancelled")
        .put("add_on", sku.productId)
    /**
     * These action events have no parameters and are shared instances built once for the object's
     * lifetime.
     */
    val createTag = AnalyticsEvent("create_tag")
    val updateTag = AnalyticsEvent("update_tag")
    val deleteTag = AnalyticsEvent("delete_tag")
    val deleteBookmark = AnalyticsEvent("delete_bookmark")
    val deleteTaskReminder = AnalyticsEvent("task_reminder_delete")
    val deleteLog = AnalyticsEvent("delete_log")
    val duplicateLog = AnalyticsEvent("duplicate_log")
    val shareLog = AnalyticsEvent("share_log")
    val addToCalendarLog = AnalyticsEvent("add_to_calendar_log")
    val assignOrders = AnalyticsEvent("assign_orders")
    /**
     * day_diff is computed from the system clock's current date at the moment this function runs,
     * passing today to daysBetween as the first argument and the chosen date as the second. The
     * same date logged on different days therefore yields different values.
     */
    fun selectDate(date: LocalDate, source: String) = AnalyticsEvent("select_date")
        .put("day_diff", daysBetween(LocalDate.now(), date))
        .put("source", source)
    /**
     * Each search event sends only a boolean about an empty outcome, not the search text.
     */
    fun searchLogs(emptyNotes: Boolean) = AnalyticsEvent("search_logs")
        .put("empty_notes", emptyNotes)
    fun searchBoard(emptyNotes: Boolean) = AnalyticsEvent("search_board")
        .put("empty_notes", emptyNotes)
    fun searchTags(emptyResult: Boolean) = AnalyticsEvent("search_tags")
        .put("empty_result", emptyResult)
    val addLog = AnalyticsEvent("add_log")
    /**
     * The bookmark parameters mirror the note events: a tag count on create, and separate added
     * and removed counts on update.
     */
    fun createBookmark(numTags: Int) = AnalyticsEvent("create_bookmark")
        .put("num_tags", numTags)
    fun updateBookmark(numTagsAdded: Int, numTagsRemoved: Int) = AnalyticsEvent("update_bookmark")
        .put("num_tags_added", numTagsAdded)
        .put("num_tags_removed", numTagsRemoved)
    /**
     * The event name is built from action, so bulkAction("delete", 5) produces bulk_delete with
     * total 5, and every distinct action string creates a distinct event name.
     */
    fun bulkAction(action: String, total: Int) = AnalyticsEvent("bulk_$action")
        .put("total", total)
    /**
     * source and order are passed through as the caller's strings.
     */
    fun boardListSelected(source: String) = AnalyticsEvent("board_list_selected")
        .put("source", source)
    fun boardListSorted(order: String) = AnalyticsEvent("board_list_sorted")
        .put("order", order)
    /**
     * The board list and board item events below carry no parameters.
     */
    fun boardListDeleted() = AnalyticsEvent("board_list_deleted")
    fun boardListArchived() = AnalyticsEvent("board_list_archived")
    fun boardListUnarchived() = AnalyticsEvent("board_list_unarchived")
    fun boardListDuplicated() = AnalyticsEvent("board_list_duplicated")
    fun boardListDragDrop() = AnalyticsEvent("board_list_drag_drop")
    fun boardAllListsSelected() = AnalyticsEvent("board_all_lists_selected")
    fun boardItemDragDrop() = AnalyticsEvent("board_item_drag_drop")
    /**
     * One event name covers all draft actions, and action and source tell them apart as
     * parameters, unlike bulkAction, which puts the action into the name.
     */
    fun boardListDraftAction(action: String, source: String) = AnalyticsEvent("board_list_draft_action")
        .put("action", action)
        .put("source", source)
    /**
     * Date and time edits each have separate added, updated and removed events with no parameters.
     */
    fun taskDateUpdated() = AnalyticsEvent("task_date_updated")
    fun taskDateRemoved() = AnalyticsEvent("task_date_removed")
    fun taskDateAdded() = AnalyticsEvent("task_date_added")
    fun taskTimeUpdated() = AnalyticsEvent("task_time_updated")
    fun taskTimeRemoved() = AnalyticsEvent("task_time_removed")
    fun taskTimeAdded() = AnalyticsEvent("task_time_added")
    fun taskSetTime(source: String) = AnalyticsEvent("task_set_time")
        .put("source", source)
    /**
     * Duration events send the caller's Int under value; removal sends nothing.
     */
    fun taskDurationUpdated(value: Int) = AnalyticsEvent("task_duration_updated")
        .put("value", value)
    fun taskDurationAdded(value: Int) = AnalyticsEvent("task_duration_added")
        .put("value", value)
    fun taskDurationRemoved() = AnalyticsEvent("task_duration_removed")
    /**
     * diff is nullable and so goes through putOptional, while source and pattern are always put.
     */
    fun taskReminderSet(source: String, pattern: String, diff: Long?) = AnalyticsEvent("task_reminder_set")
        .put("source", source)
        .putOptional("diff", diff)
        .put("reminder_pattern", pattern)
    /**
     * The three generator events report under count how many tasks were created, updated or
     * deleted.
     */
    fun taskGeneratorTasksCreated(count: Int) = AnalyticsEvent("task_generator_tasks_created")
        .put("count", count)
    fun taskGeneratorTasksUpdated(count: Int) = AnalyticsEvent("task_generator_tasks_updated")
        .put("count", count)
    fun taskGeneratorTasksDeleted(count: Int) = AnalyticsEvent("task_generator_tasks_deleted")
        .put("count", count)
    /**
     * These three events carry no parameters and are told apart only by name.
     */
    fun taskGeneratorTaskIsNull() = AnalyticsEvent("task_generator_task_is_null")
    fun taskGeneratorTaskIsDeleted() = AnalyticsEvent("task_generator_task_is_deleted")
    fun taskGeneratorTaskIsSynced() = AnalyticsEvent("task_generator_task_is_synced")
    fun taskQuickViewOpened(source: String) = AnalyticsEvent("task_quick_view_opened")
        .put("source", source)
    /**
     * Statuses are sent by their enum names, so toggling from PENDING to DONE gives old_status
     * PENDING and new_status DONE.
     */
    fun taskStatusToggledQuickView(oldStatus: ItemStatus, newStatus: ItemStatus) = AnalyticsEvent("task_status_toggled_quick_view")
        .put("old_status", oldStatus.name)
        .put("new_status", newStatus.name)
    /**
     * The new status picks the event name, and the when must cover every ItemStatus. The overdue
     * and unplanned flags are read from the task as passed in and sent as 1 or 0 instead of
     * booleans. For example, marking an overdue task that is not unplanned as DONE gives
     * task_mark_complete with overdue 1 and unplanned 0.
     */
    fun taskStatusChanged(task: Note2, source: String, newStatus: ItemStatus) = when (newStatus) {
        ItemStatus.PENDING -> AnalyticsEvent("task_mark_incomplete")
        ItemStatus.DONE -> AnalyticsEvent("task_mark_complete")
        ItemStatus.CANCELLED -> AnalyticsEvent("task_mark_cancel")
    }
        .put("source", source)
        .put("overdue", if (task.isOverdue()) 1 else 0)
        .put("unplanned", if (task.isUnplanned()) 1 else 0)
    /**
     * source is the caller's string, passed through as given.
     */
    fun taskRescheduled(source: String) = AnalyticsEvent("task_rescheduled")
        .put("source", source)

    // Unfinished tasks
    val unfinishedTasksSelectAll = AnalyticsEvent("unfinished_tasks_select_all")
    /**
     * Shared parameterless instances created once with the object.
     */
    val unfinishedTasksDeselectAll = AnalyticsEvent("unfinished_tasks_deselect_all")
    /**
     * updated and total are sent side by side, so the share of tasks actually changed by an action
     * can be derived from one event.
     */
    fun unfinishedTasksAction(action: String, mode: String, updated: Int, total: Int) = AnalyticsEvent("unfinished_tasks_action")
        .put("mode", mode)
        .put("action", action)
        .put("total", total)
        .put("updated", updated)

    // Repeating tasks
    fun repeatingTaskCreated(repeatMode: String, repeatInterval: Int) = AnalyticsEvent("repeating_task_created")
        .put("repeat_mode", repeatMode)
        .put("repeat_interval", repeatInterval)
    /**
     * Each of the four flags is sent as its own boolean, so a single update can report several
     * changed parts at once.
     */
    fun repeatingTaskUpdated(repeatMode: String, repeatInterval: Int, basicDetailsUpdated: Boolean, repetitionUpdated: Boolean, checklistUpdated: Boolean, endDateUpdated: Boolean) = AnalyticsEvent("repeating_task_updated")
        .put("repeat_interval", repeatInterval)
        .put("repeat_mode", repeatMode)
        .put("basic_details_updated", basicDetailsUpdated)
        .put("repetition_updated", repetitionUpdated)
        .put("checklist_updated", checklistUpdated)
        .put("end_date_updated", endDateUpdated)
    /**
     * Deletion keeps only the repeat mode. The reminder add and update events send the pattern
     * under reminder_pattern, the same key taskReminderSet uses.
     */
    fun repeatingTaskDeleted(repeatMode: String) = AnalyticsEvent("repeating_task_deleted")
        .put("repeat_mode", repeatMode)
    fun repeatingTaskReminderAdded(pattern: String) = AnalyticsEvent("repeating_task_reminder_added")
        .put("reminder_pattern", pattern)
    fun repeatingTaskReminderUpdated(pattern: String) = AnalyticsEvent("repeating_task_reminder_updated")
        .put("reminder_pattern", pattern)
    fun repeatingTaskReminderDeleted() = AnalyticsEvent("repeating_task_reminder_deleted")

    // Checklist
    fun checklistCreated(source: String) = AnalyticsEvent("checklist_created")
        .put("source", source)
    /**
     * Checklist events carry the source of the action, except the quick view toggle, which sends
     * no parameters.
     */
    fun checklistItemAdded(source: String) = AnalyticsEvent("checklist_item_added")
        .put("source", source)
    fun checklistItemCompleted(source: String) = AnalyticsEvent("checklist_item_completed")
        .put("source", source)
    fun checklistItemsReordered(source: String) = AnalyticsEvent("checklist_items_reordered")
        .put("source", source)
    fun checklistItemToggledQuickView() = AnalyticsEvent("checklist_item_toggled_quick_view")
    fun checklistItemDeleted(source: String) = AnalyticsEvent("checklist_item_deleted")
        .put("source", source)

    /**
     * No parameters.
     */
    fun obRevealReviewRequested() = AnalyticsEvent("ob_reveal_review_requested")

    // Preview
    fun editClickedQuickView() = AnalyticsEvent("edit_clicked_quick_view")

    // Timeblock
    fun timeblockEnter() = AnalyticsEvent("timeblock_enter")
    /**
     * Timeblock events carry no parameters, except the two below that send a day offset.
     */
    fun timeblockExit() = AnalyticsEvent("timeblock_exit")
    fun timeblockTaskDragged() = AnalyticsEvent("timeblock_task_dragged")
    fun timeblockDurationChanged() = AnalyticsEvent("timeblock_duration_changed")
    fun timeblockAlldayToTimed() = AnalyticsEvent("timeblock_allday_to_timed")
    fun timeblockTimedToAllday() = AnalyticsEvent("timeblock_timed_to_allday")
    /**
     * dayOffset is a Long sent as given under day_offset; timelineHorizonCardView uses the same
     * key.
     */
    fun timeblockLockedView(dayOffset: Long) = AnalyticsEvent("timeblock_locked_view")
        .put("day_offset", dayOffset)
    fun timeblockLockedViewAsList() = AnalyticsEvent("timeblock_locked_view_as_list")
    fun timelineHorizonCardView(dayOffset: Long) = AnalyticsEvent("timeline_horizon_card_view")
        .put("day_offset", dayOffset)

    // User
    fun userLogout() = AnalyticsEvent("user_logout")
    /**
     * These account events carry no parameters.
     */
    fun userLogoutForced() = AnalyticsEvent("user_logout_forced")
    fun userAccountDeleted() = AnalyticsEvent("user_account_deleted")
    fun userPasswordChangeRequested() = AnalyticsEvent("user_password_change_requested")
    fun userPasswordChanged() = AnalyticsEvent("user_password_changed")
    fun userPasswordPinVerified() = AnalyticsEvent("user_password_pin_verified")
    /**
     * The caller's source string is stored under the key method, the same key the success events
     * use.
     */
    fun userLoginError(source: String) = AnalyticsEvent("user_login_error")
        .put("method", source)
    fun userRegisterError(source: String) = AnalyticsEvent("user_register_error")
        .put("method", source)

    // Logs the app's own event together with the standard one
    fun userLoginSuccess(source: String) {
        // Both events are sent from here through logEvent, and the function returns Unit, so
        // unlike most members it gives the caller nothing to log. user_login_success goes first,
        // then login, each with the same method value.
        AnalyticsEvent("user_login_success").put("method", source).logEvent()
        AnalyticsEvent("login").put("method", source).logEvent()
    }

    /**
     * Same pattern as userLoginSuccess: user_register_success then sign_up, both logged here with
     * the same method.
     */
    fun userRegisterSuccess(source: String) {
        AnalyticsEvent("user_register_success").put("method", source).logEvent()
        AnalyticsEvent("sign_up").put("method", source).logEvent()
    }

    fun userManualSyncTriggered() = AnalyticsEvent("user_manual_sync_triggered")
    /**
     * Coupon and referral events record the entered code unchanged under code.
     */
    fun codeCouponSuccess(code: String) = AnalyticsEvent("code_coupon_success")
        .put("code", code)
    fun codeCouponFailure(code: String) = AnalyticsEvent("code_coupon_failure")
        .put("code", code)
    fun codeReferralSuccess(code: String) = AnalyticsEvent("code_referral_success")
        .put("code", code)
    fun codeReferralFailure(code: String) = AnalyticsEvent("code_referral_failure")
        .put("code", code)
    /**
     * A null type becomes the literal Unknown, and a non-null one goes through toAnalyticsValue
     * first; codeRedeemFailure does the same.
     */
    fun codeRedeemSuccess(code: String, type: String?) = AnalyticsEvent("code_redeem_success")
        .put("code", code)
        .put("type", type?.toAnalyticsValue() ?: "Unknown")
    fun codeRedeemFailure(code: String, type: String?) = AnalyticsEvent("code_redeem_failure")
        .put("code", code)
        .put("type", type?.toAnalyticsValue() ?: "Unknown")
    /**
     * The error event carries only the code, with no type.
     */
    fun codeRedeemError(code: String) = AnalyticsEvent("code_redeem_error")
        .put("code", code)
    fun userPinVerificationSuccess(action: String) = AnalyticsEvent("user_pin_verification_success")
        .put("action", action)
    fun userPinVerificationFailed(action: String) = AnalyticsEvent("user_pin_verification_failed")
        .put("action", action)
    /**
     * Unlike its neighbours, action may be null here, and it is replaced by lowercase unknown
     * rather than the Unknown the redeem events use.
     */
    fun userPinVerificationAborted(action: String?) = AnalyticsEvent("user_pin_verification_aborted")
        .put("action", action ?: "unknown")
    fun userPinGenerationSuccess(action: String) = AnalyticsEvent("user_pin_generation_success")
        .put("action", action)
    fun userPinGenerationFailed(action: String) = AnalyticsEvent("user_pin_generation_failed")
        .put("action", action)

    // Note NLP
    fun noteNlpDate() = AnalyticsEvent("note_nlp_date")
    /**
     * These NLP events carry no parameters.
     */
    fun noteNlpDisabled() = AnalyticsEvent("note_nlp_disabled")
    fun noteNlpDuration() = AnalyticsEvent("note_nlp_duration")
    fun noteNlpEnabled() = AnalyticsEvent("note_nlp_enabled")
    fun noteNlpPriority() = AnalyticsEvent("note_nlp_priority")
    fun noteNlpProject() = AnalyticsEvent("note_nlp_project")
    fun noteNlpReminder() = AnalyticsEvent("note_nlp_reminder")
    fun noteNlpTags() = AnalyticsEvent("note_nlp_tags")
    fun noteNlpTime() = AnalyticsEvent("note_nlp_time")

    /**
     * Quick add events mostly have no parameters; the Nlp and Manual groups below differ only in
     * name, one event per field in each.
     */
    fun quickAddNoteCreated() = AnalyticsEvent("quick_add_note_created")
    fun quickAddTaskCreated() = AnalyticsEvent("quick_add_task_created")
    fun quickAddChecklistSubmitted() = AnalyticsEvent("quick_add_checklist_submitted")
    fun quickAddRecurrenceSubmitted() = AnalyticsEvent("quick_add_recurrence_submitted")
    fun quickAddRepeatingTaskCreated() = AnalyticsEvent("quick_add_repeating_task_created")
    fun quickAddConvertToNote() = AnalyticsEvent("quick_add_convert_to_note")
    fun quickAddAutocompleteCreateTag() = AnalyticsEvent("quick_add_autocomplete_create_tag")
    fun quickAddAutocompleteCreateProject() = AnalyticsEvent("quick_add_autocomplete_create_project")
    fun quickAddReminderUpsell() = AnalyticsEvent("quick_add_reminder_upsell")
    fun quickAddRepeatingTaskUpsell() = AnalyticsEvent("quick_add_repeating_task_upsell")
    /**
     * noteType is a plain string here rather than a NoteType.
     */
    fun quickAddExpanded(noteType: String) = AnalyticsEvent("quick_add_expanded")
        .put("note_type", noteType)
    /**
     * hadContent is sent as a boolean.
     */
    fun quickAddDiscarded(hadContent: Boolean) = AnalyticsEvent("quick_add_discarded")
        .put("had_content", hadContent)
    fun quickAddTemplateTapped() = AnalyticsEvent("quick_add_template_tapped")
    fun quickAddNlpDate() = AnalyticsEvent("quick_add_nlp_date")
    fun quickAddNlpReminder() = AnalyticsEvent("quick_add_nlp_reminder")
    fun quickAddNlpPriority() = AnalyticsEvent("quick_add_nlp_priority")
    fun quickAddNlpTags() = AnalyticsEvent("quick_add_nlp_tags")
    fun quickAddNlpProject() = AnalyticsEvent("quick_add_nlp_project")
    fun quickAddNlpTime() = AnalyticsEvent("quick_add_nlp_time")
    fun quickAddNlpDuration() = AnalyticsEvent("quick_add_nlp_duration")
    fun quickAddManualDate() = AnalyticsEvent("quick_add_manual_date")
    fun quickAddManualReminder() = AnalyticsEvent("quick_add_manual_reminder")
    fun quickAddManualPriority() = AnalyticsEvent("quick_add_manual_priority")
    fun quickAddManualTags() = AnalyticsEvent("quick_add_manual_tags")
    fun quickAddManualProject() = AnalyticsEvent("quick_add_manual_project")
    fun quickAddManualTime() = AnalyticsEvent("quick_add_manual_time")
    fun quickAddManualDuration() = AnalyticsEvent("quick_add_manual_duration")
    fun quickAddManualRecurrence() = AnalyticsEvent("quick_add_manual_recurrence")
    /**
     * A null offerId becomes unknown, and a non-null one goes through toAnalyticsValue. feature is
     * sent by enum name, and source only through putOptional.
     */
    fun featureGuardOfferTap(offerId: String?, feature: PremiumFeature, source: String?) = AnalyticsEvent("featureguard_offertap")
        .put("offer_id", offerId?.toAnalyticsValue() ?: "unknown")
        .put("feature", feature.name)
        .putOptional("source", source)
    /**
     * Feature guard events always carry the feature name; source and, for this one, type are
     * nullable and go through putOptional.
     */
    fun featureGuardSee(feature: PremiumFeature, source: String?, type: String?) = AnalyticsEvent("featureguard_see")
        .put("feature", feature.name)
        .putOptional("source", source)
        .putOptional("type", type)
    fun featureGuardSecondaryAction(feature: PremiumFeature, source: String?) = AnalyticsEvent("featureguard_secondary_action")
        .put("feature", feature.name)
        .putOptional("source", source)
    fun featureGuardNotNow(feature: PremiumFeature, source: String?) = AnalyticsEvent("featureguard_not_now")
        .put("feature", feature.name)
        .putOptional("source", source)
    fun featureGuardUpgrade(feature: PremiumFeature, source: String?) = AnalyticsEvent("featureguard_upgrade")
        .put("feature", feature.name)
        .putOptional("source", source)

    // Stats
    fun statsOpened(source: String) = AnalyticsEvent("stats_opened").put("source", source)
    /**
     * Each stats event carries at most one caller-supplied string.
     */
    fun statsBarSelected(chart: String) = AnalyticsEvent("stats_bar_selected").put("chart", chart)
    fun statsTagOpened(source: String) = AnalyticsEvent("stats_tag_opened").put("source", source)
    fun statsProjectOpened(source: String) = AnalyticsEvent("stats_project_opened").put("source", source)
    fun statsHabitOpened(source: String) = AnalyticsEvent("stats_habit_opened").put("source", source)
    fun statsPanelShown() = AnalyticsEvent("stats_panel_shown")
    fun statsRangeChanged(range: String) = AnalyticsEvent("stats_range_changed").put("range", range)
    /**
     * range and tab default to null and go through putOptional, so statsLockedTapped("x") passes
     * only feature as a non-null value.
     */
    fun statsLockedTapped(feature: String, range: String? = null, tab: String? = null) = AnalyticsEvent("stats_locked_tapped")
        .put("feature", feature)
        .putOptional("range", range)
        .putOptional("tab", tab)
    fun statsBreakdownTab(tab: String) = AnalyticsEvent("stats_breakdown_tab").put("tab", tab)

    // Share cards
    fun shareCardSheetOpened(card: String, candidates: Int) = AnalyticsEvent("share_card_sheet_opened")
        .put("type", card)
        .put("candidates", candidates)
    /**
     * Both share card events store the card under the key type. card and tint are always put,
     * while the five default-null extras reach the event only through putOptional, so a call
     * naming just card and tint passes null for each of them.
     */
    fun shareCardShared(
        card: String,
        tint: String,
        habits: Int? = null,
        monthOffset: Int? = null,
        groupBy: String? = null,
        weekOffset: Int? = null,
        events: Boolean? = null
    ) = AnalyticsEvent("share_card_shared")
        .put("type", card)
        .put("tint", tint)
        .putOptional("habits", habits)
        .putOptional("month_offset", monthOffset)
        .putOptional("group_by", groupBy)
        .putOptional("week_offset", weekOffset)
        .putOptional("events", events)
    /**
     * No parameters.
     */
    fun shareCardCalendarHintTapped() = AnalyticsEvent("share_card_calendar_hint_tapped")

    // Smart hub
    fun smarthubCardAction(cardId: String, action: String) = AnalyticsEvent("smarthub_card_action")
        .put("card_id", cardId)
        .put("action", action)
    /**
     * Smart hub events key on card_id; the action event adds action and the impression event adds
     * position.
     */
    fun smarthubCardDismissed(cardId: String) = AnalyticsEvent("smarthub_card_dismissed")
        .put("card_id", cardId)
    /**
     * position is the Int passed by the caller.
     */
    fun smarthubCardImpression(cardId: String, position: Int) = AnalyticsEvent("smarthub_card_impression")
        .put("card_id", cardId)
        .put("position", position)

    /**
     * No parameters on these three.
     */
    fun whatsNewShown() = AnalyticsEvent("whats_new_shown")
    fun whatsNewDismiss() = AnalyticsEvent("whats_new_dismiss")
    fun whatsNewReviewTap() = AnalyticsEvent("whats_new_review_tap")

    /**
     * snoozeLength is sent as passed, with no conversion here.
     */
    fun reminderSnoozed(snoozeLength: Int) = AnalyticsEvent("reminder_snoozed")
        .put("snooze_length", snoozeLength)
    /**
     * The name is built from action, so reviewPrequal("yes") is logged as review_prequal_yes.
     */
    fun reviewPrequal(action: String) = AnalyticsEvent("review_prequal_$action")
    fun reviewFeedbackEmail() = AnalyticsEvent("review_feedback_email")

    /**
     * Shared parameterless instances built once with the object.
     */
    val shareApp = AnalyticsEvent("share_app")
    val rateApp = AnalyticsEvent("rate_app")
    val rateAppNeg = AnalyticsEvent("rate_app_neg")
    val reportBug = AnalyticsEvent("report_bug")
    val userGuide = AnalyticsEvent("user_guide")
    val helpCenter = AnalyticsEvent("help_center")
    val consentConfigurationOpened = AnalyticsEvent("consent_configuration_opened")
    val andOpenIosStore = AnalyticsEvent("and_open_ios_store")
    val andOpenWebApp = AnalyticsEvent("and_open_web_app")
    val customizeTabsSave = AnalyticsEvent("customize_tabs_save")
    /**
     * Tabs are reported by enum name under tab.
     */
    fun customizeTabsAddTab(tab: SettingsTab) = AnalyticsEvent("customize_tabs_add_tab").put("tab", tab.name)
    fun customizeTabsRemoveTab(tab: SettingsTab) = AnalyticsEvent("customize_tabs_remove_tab").put("tab", tab.name)
    val customizeTabsReset = AnalyticsEvent("customize_tabs_reset")
    val customizeTabsUpgradeTapped = AnalyticsEvent("customize_tabs_upgrade_tapped")
    /**
     * Each consent choice is sent as a separate boolean.
     */
    fun consentSaved(usageAnalytics: Boolean, marketingMeasurement: Boolean) = AnalyticsEvent("consent_saved")
        .put("usage_analytics", usageAnalytics)
        .put("marketing_measurement", marketingMeasurement)

    // Calendar
    val calendarPermissionGranted = AnalyticsEvent("calendar_permission_granted")
    /**
     * Calendar events without parameters are shared vals; the functions below take a source or a
     * count.
     */
    val calendarSyncStarted = AnalyticsEvent("calendar_sync_started")
    val calendarSyncStopped = AnalyticsEvent("calendar_sync_stopped")
    val calendarAccountEnable = AnalyticsEvent("calendar_account_enable")
    val calendarAccountDisable = AnalyticsEvent("calendar_account_disable")
    val calendarSyncRefreshed = AnalyticsEvent("calendar_sync_refreshed")
    val calendarShownChanged = AnalyticsEvent("calendar_shown_changed")
    /**
     * source is passed through as given for the connect, permission denial and nudge events.
     */
    fun calendarConnectStart(source: String) = AnalyticsEvent("calendar_connect_start")
        .put("source", source)
    fun calendarConnectSuccess(source: String) = AnalyticsEvent("calendar_connect_success")
        .put("source", source)
    fun calendarPermissionDenied(source: String) = AnalyticsEvent("calendar_permission_denied")
        .put("source", source)
    fun calendarNudgeSeen(source: String) = AnalyticsEvent("calendar_nudge_seen")
        .put("source", source)
    fun calendarNudgeDismissed(source: String) = AnalyticsEvent("calendar_nudge_dismissed")
        .put("source", source)
    /**
     * count is sent as given.
     */
    fun calendarHiddenCount(count: Int) = AnalyticsEvent("calendar_hidden_count")
        .put("count", count)

    // Premium banners
    val showcaseUpgrade = AnalyticsEvent("showcase_upgrade")
    val showcaseFreeTrial = AnalyticsEvent("showcase_free_trial")
    /**
     * feature goes in by its enum name.
     */
    fun featureFreeTrial(feature: PremiumFeature) = AnalyticsEvent("feature_free_trial")
        .put("feature", feature.name)
    fun freeTrial() = AnalyticsEvent("free_trial")

    // Widget
    val widgetPinRequested = AnalyticsEvent("widget_pin_requested")
    val widgetPinSuccess = AnalyticsEvent("widget_pin_success")
    /**
     * opacity is the caller's Int.
     */
    fun widgetSettingsApplied(opacity: Int) = AnalyticsEvent("widget_settings_applied")
        .put("opacity", opacity)

    // Export
    fun exportLogs(numLogs: Int, type: String) = AnalyticsEvent("export_logs")
        .put("num_logs", numLogs)
        .put("type", type)
    /**
     * Like exportLogs above, the error event keys the export format under type, but without a log
     * count.
     */
    fun exportError(type: String) = AnalyticsEvent("export_error")
        .put("type", type)

    // CSV Export
    fun csvExportEntryPointTapped(source: String) = AnalyticsEvent("csv_export_entry_point_tapped")
        .put("source", source)
    /**
     * Each filter choice is sent as the caller's value string; tags report only a count.
     */
    fun csvExpDateRange(value: String) = AnalyticsEvent("csv_exp_date_range").put("value", value)
    fun csvExpProject(value: String) = AnalyticsEvent("csv_exp_project").put("value", value)
    fun csvExpStatus(value: String) = AnalyticsEvent("csv_exp_status").put("value", value)
    fun csvExpNoteType(value: String) = AnalyticsEvent("csv_exp_note_type").put("value", value)
    fun csvExpPriority(value: String) = AnalyticsEvent("csv_exp_priority").put("value", value)
    fun csvExpSortOrder(value: String) = AnalyticsEvent("csv_exp_sort_order").put("value", value)
    fun csvExpTags(count: Int) = AnalyticsEvent("csv_exp_tags").put("count", count)
    /**
     * Every filter is put as a non-null value except result_count, which is nullable and goes
     * through putOptional; is_premium records the caller's flag.
     */
    fun csvExpTap(dateRange: String, project: String, status: String, noteType: String, priority: String, sortOrder: String, tagCount: Int, resultCount: Int?, isPremium: Boolean) = AnalyticsEvent("csv_exp_tap")
        .put("date_range", dateRange)
        .put("project", project)
        .put("status", status)
        .put("note_type", noteType)
        .put("priority", priority)
        .put("sort_order", sortOrder)
        .put("tag_count", tagCount)
        .putOptional("result_count", resultCount)
        .put("is_premium", isPremium)
    /**
     * durationMs is a Long taken as given.
     */
    fun csvExpDone(itemCount: Int, durationMs: Long) = AnalyticsEvent("csv_exp_done")
        .put("item_count", itemCount)
        .put("duration_ms", durationMs)
    fun csvExpLockTap(field: String) = AnalyticsEvent("csv_exp_lock_tap").put("field", field)

    /**
     * Uses the same host and scheme keys as deeplinkOpen, plus error_type from error.
     */
    fun deeplinkError(scheme: String, host: String, error: String) = AnalyticsEvent("deeplink_error")
        .put("host", host)
        .put("scheme", scheme)
        .put("error_type", error)

    // Periodic sync
    fun fullSyncBgSuccess() = AnalyticsEvent("full_sync_bg_success")
    /**
     * Background sync outcomes carry no parameters; each of the two jobs has success, error and
     * skipped events.
     */
    fun fullSyncBgError() = AnalyticsEvent("full_sync_bg_error")
    fun fullSyncBgSkipped() = AnalyticsEvent("full_sync_bg_skipped")
    fun pollingBgSuccess() = AnalyticsEvent("polling_bg_success")
    fun pollingBgError() = AnalyticsEvent("polling_bg_error")
    fun pollingBgSkipped() = AnalyticsEvent("polling_bg_skipped")

    // Upgrade nudge
    fun upgradeNudgeShown() = AnalyticsEvent("upgrade_nudge_shown")
    fun upgradeNudgeCta() = AnalyticsEvent("upgrade_nudge_cta")

    // Manage subscription
    fun subscriptionManageCta(sku: String) = AnalyticsEvent("subscription_manage_cta")
        .put("sku", sku)

    /**
     * name defaults to the empty string, and mode_name is put only when name is non-empty, so
     * updateTlConfig("x", true) never attempts that key.
     */
    fun updateTlConfig(type: String, status: Boolean, name: String = ""): AnalyticsEvent {
        val event = AnalyticsEvent("update_tl_config")
            .put("type", type)
            .put("status", status)
        if (name.isNotEmpty()) {
            event.put("mode_name", name)
        }
        return event
    }

    // Reminders
    fun reminderAlarmReceived(path: String, type: String, isSnooze: Boolean) = AnalyticsEvent("reminder_alarm_received")
        .put("path", path)
        .put("type", type)
        .put("is_snooze", isSnooze)
        .put("manufacturer", Build.MANUFACTURER)
        .put("sdk_int", Build.VERSION.SDK_INT)
    /**
     * Like reminderAlarmReceived above, these reminder and alarm events add the device
     * manufacturer and SDK level from Build, read when the event is built, alongside the caller's
     * data; elapsedMs is a Long taken as given.
     */
    fun reminderNotificationFailed(path: String, type: String, reason: String, elapsedMs: Long) = AnalyticsEvent("reminder_notification_failed")
        .put("path", path)
        .put("type", type)
        .put("reason", reason)
        .put("elapsed_ms", elapsedMs)
        .put("manufacturer", Build.MANUFACTURER)
        .put("sdk_int", Build.VERSION.SDK_INT)
    fun reminderNotificationPosted(path: String, type: String, elapsedMs: Long) = AnalyticsEvent("reminder_notification_posted")
        .put("path", path)
        .put("type", type)
        .put("elapsed_ms", elapsedMs)
        .put("manufacturer", Build.MANUFACTURER)
        .put("sdk_int", Build.VERSION.SDK_INT)
    /**
     * Played and missed share the channel and elapsed_ms keys, so the two can be compared per
     * channel.
     */
    fun alarmSoundPlayed(channel: String, elapsedMs: Long) = AnalyticsEvent("alarm_sound_played")
        .put("channel", channel)
        .put("elapsed_ms", elapsedMs)
        .put("manufacturer", Build.MANUFACTURER)
        .put("sdk_int", Build.VERSION.SDK_INT)
    fun alarmSoundMissed(channel: String, elapsedMs: Long) = AnalyticsEvent("alarm_sound_missed")
        .put("channel", channel)
        .put("elapsed_ms", elapsedMs)
        .put("manufacturer", Build.MANUFACTURER)
        .put("sdk_int", Build.VERSION.SDK_INT)

    // Settings
    fun settingsBatteryOptimizationOpened() = AnalyticsEvent("settings_battery_optimization_opened")
    fun settingsNotificationsOpened() = AnalyticsEvent("settings_notifications_opened")

    /**
     * onboarding is put only when non-null; unlike most members, this null check is done here
     * rather than through putOptional.
     */
    fun firstTimeline(onboarding: String?): AnalyticsEvent {
        val event = AnalyticsEvent("first_timeline")
        if (onboarding != null) {
            event.put("onboarding", onboarding)
        }
        return event
    }

    /**
     * The same value is sent under value, price and cprice; fake is the caller's Int, passed
     * through.
     */
    fun ecommercePurchaseAll(value: Double, currency: String, txnId: String, productId: String, fake: Int): AnalyticsEvent {
        return AnalyticsEvent("ecommerce_purchase_all")
            .put("currency", currency)
            .put("transaction_id", txnId)
            .put("value", value)
            .put("price", value)
            .put("cprice", value)
            .put("sku", productId)
            .put("fake", fake)
    }

    /**
     * offerType is reported by its value property, not its name, and period here is a plain
     * string.
     */
    fun purchaseRecurring(productId: String, value: Double, currency: String, period: String, offerType: OfferType, discount: Int): AnalyticsEvent {
        return AnalyticsEvent("purchase_recurring")
            .put("currency", currency)
            .put("value", value)
            .put("price", value)
            .put("cprice", value)
            .put("sku", productId)
            .put("period", period)
            .put("offer_type", offerType.value)
            .put("discount", discount)
    }

    /**
     * Lifetime purchases carry no period, offer or discount, only the price triple, currency and
     * sku.
     */
    fun purchaseLifetime(productId: String, value: Double, currency: String): AnalyticsEvent {
        return AnalyticsEvent("purchase_lifetime")
            .put("currency", currency)
            .put("value", value)
            .put("price", value)
            .put("cprice", value)
            .put("sku", productId)
    }

    /**
     * The event name comes from the caller. productId goes under both sku and item_id, and
     * item_category is the period's label, so a call with a null period gives item_category
     * unknown.
     */
    fun purchaseEvent(eventName: String, value: Double, currency: String, txnId: String, productId: String, period: Period2?, offerType: OfferType, discount: Int): AnalyticsEvent {
        return AnalyticsEvent(eventName)
            .put("currency", currency)
            .put("transaction_id", txnId)
            .put("value", value)
            .put("price", value)
            .put("cprice", value)
            .put("sku", productId)
            .put("item_id", productId)
            .put("item_category", period?.label ?: "unknown")
            .put("offer_type", offerType.value)
            .put("discount", discount)
    }

    /**
     * Uses the same price triple as the purchase events, with period as a string.
     */
    fun freeTrialRecurring(productId: String, value: Double, currency: String, period: String): AnalyticsEvent {
        return AnalyticsEvent("free_trial_recurring")
            .put("currency", currency)
            .put("value", value)
            .put("price", value)
            .put("cprice", value)
            .put("sku", productId)
            .put("period", period)
    }

    /**
     * Private overload used by subscriptionEvents; it sends only sku, currency and price, all
     * taken from the charge.
     */
    private fun purchaseEvent(eventName: String, charge: SubCharge): AnalyticsEvent {
        var event = AnalyticsEvent(eventName)
            .put("sku", charge.productSku)
            .putOptional("currency", charge.currency)

        // priceMicros is turned into a Double before dividing so fractional units survive:
        // 4_990_000 becomes 4.99, and a null priceMicros stays null and goes to putOptional.
        val priceInCurrency = charge.priceMicros?.toDouble()?.div(1_000_000)
        // The reassignment keeps the value returned by putOptional as the event to return.
        event = event.putOptional("price", priceInCurrency)

        return event
    }

    /**
     * Each lifecycle change maps to a list of events. The when has no else, so every
     * SubLifecycleEvent subtype needs a branch. Trial branches give one event each, while renewals
     * and cancellations give a generic event plus, when the period has a name, a period-specific
     * one.
     */
    fun subscriptionEvents(event: SubLifecycleEvent): List<AnalyticsEvent> {
        return when (event) {
            is SubLifecycleEvent.TrialCancelled -> {
                // Trial cancellation carries no charge data.
                return listOf(
                    AnalyticsEvent("trial_cancelled")
                )
            }
            is SubLifecycleEvent.TrialConverted -> {
                // Conversion sends the charge through the private purchaseEvent.
                return listOf(
                    purchaseEvent(eventName = "trial_converted", charge = event.charge)
                )
            }
            is SubLifecycleEvent.Renewed -> {
                // A null period, or one with no name, leaves suffix null.
                val suffix = event.period?.subscriptionPeriodName()

                // listOfNotNull drops a missing suffix, so a monthly renewal yields sub_renewed
                // and sub_renewed_monthly, while a null or LIFETIME period yields only
                // sub_renewed.
                val eventName = listOfNotNull(
                    "sub_renewed",
                    suffix?.let {
                        "sub_renewed_$it"
                    }
                )

                // Each name gets its own event built from the same charge, so both carry identical
                // price data.
                eventName.map {
                    purchaseEvent(eventName = it, charge = event.charge)
                }
            }
            is SubLifecycleEvent.Cancelled -> {
                // Cancellation derives its suffix the same way as renewal.
                val suffix = event.period?.subscriptionPeriodName()

                val eventName = listOfNotNull(
                    "sub_cancelled",
                    suffix?.let {
                        "sub_cancelled_$it"
                    }
                )

                // Cancellation events carry no charge, so a yearly plan produces bare
                // sub_cancelled and sub_cancelled_annual events.
                eventName.map {
                    AnalyticsEvent(it)
                }
            }
        }
    }

    /**
     * Maps a period to the suffix used in renewal and cancellation names; this when is an
     * expression and must cover every Period2.
     */
    private fun Period2.subscriptionPeriodName(): String? {
        return when (this) {
            Period2.MONTH -> "monthly"
            Period2.YEAR -> "annual"
            // LIFETIME has no suffix, so only the generic event is sent for it.
            Period2.LIFETIME -> null
        }
    }
}
