/*
 * Runs the client side of server sync over HTTP. fullSync posts a request and poll fetches changes
 * after a timestamp; both hand a successful PollingGetResponse to processPollingResponse. That
 * method writes each section through the singleton for its entity kind and gathers counts into a
 * PollingResult. fetchPolledIds returns a PolledIdsResponse, which toFullSyncRequest turns into
 * the body that fullSync accepts. poll also stores the next after-timestamp under
 * "sync_poll_called" in PreferencesSyncLogger. Failed requests come back from each method as null.
 */
package com.obnelor.reflog.core.networking.repository

import com.obnelor.reflog.core.networking.AppUrlProvider
import com.obnelor.reflog.core.networking.NetworkError
import com.obnelor.reflog.core.networking.NetworkResult
import com.obnelor.reflog.core.networking.ApiRequests
import com.obnelor.reflog.core.networking.EndpointErrorHandler
import com.obnelor.reflog.core.networking.headers
import com.obnelor.reflog.core.networking.forError
import com.obnelor.reflog.core.networking.getOrNull
import com.obnelor.reflog.core.networking.performRequest
import com.obnelor.reflog.core.networking.model.BoardListResponseHelper
import com.obnelor.reflog.core.networking.model.FullSyncRequest
import com.obnelor.reflog.core.networking.model.PolledIdsResponse
import com.obnelor.reflog.core.networking.model.PollingGetResponse
import com.obnelor.reflog.core.networking.model.PollingResult
import com.obnelor.reflog.core.networking.model.TagsResponseHelper
import com.obnelor.reflog.core.networking.model.ids
import com.obnelor.reflog.core.networking.model.deleted
import com.obnelor.reflog.core.networking.sync.SyncFieldMapper
import com.obnelor.reflog.utils.plainString
import com.obnelor.reflog.utils.d
import com.obnelor.reflog.utils.e
import com.obnelor.reflog.utils.printThrowable
import kk.a0_2

object SyncRepository {

    /**
     * Two error handlers are attached to the same result, first the endpoint handler tagged
     * "/full_sync" and then the local logger. The processed result is returned only when getOrNull
     * yields a response.
     */
    fun fullSync(request: FullSyncRequest): PollingResult? {
        // This goes through the shared request builder with only the path given. poll and
        // fetchPolledIds instead build the full URL from AppUrlProvider themselves.
        val httpRequest: a0_2 = ApiRequests.requestBuilder("/full_sync")
            .headers(headers(true))
            .post(ApiRequests.toRequestBody(request))
            .build()

        val result: NetworkResult<PollingGetResponse> = performRequest(httpRequest)
        result.forError(EndpointErrorHandler("/full_sync"))
        result.forError { it.logFullSyncFailure() }

        return result.getOrNull()?.processPollingResponse()
    }

    /**
     * Sends a GET to /full_sync with the after query parameter. Unlike fullSync, no error handler
     * is attached here, so a failure just returns null without being logged.
     */
    fun fetchPolledIds(syncedAt: Double): PolledIdsResponse? {
        d { "start full sync: ${syncedAt.plainString()}" }

        val url = StringBuilder(AppUrlProvider.getInstance().getBaseUrl())
            .append("/full_sync")
            .append("?after=${syncedAt.plainString()}")
            .toString()
        val httpRequest: a0_2 = a0_2.a_2()
            .x(url)
            .get()
            .headers(headers(true))
            .build()

        val result: NetworkResult<PolledIdsResponse> = performRequest(httpRequest)

        return result.getOrNull()
    }

    /**
     * source appears only in debug logs. pollingAt is the fallback base for the stored timestamp
     * when the response carries no synced_at values at all.
     */
    fun poll(syncedAt: Double, pollingAt: Double, source: String): PollingResult? {
        d { "start polling: ${syncedAt.plainString()} from $source" }

        val url = StringBuilder(AppUrlProvider.getInstance().getBaseUrl())
            .append("/polling")
            .append("?after=${syncedAt.plainString()}")
            .toString()
        val httpRequest = a0_2.a_2()
            .x(url)
            .get()
            .headers(headers(true))
            .build()

        val result: NetworkResult<PollingGetResponse> = performRequest(httpRequest)

        // The stored timestamp is written only on success with a non-null value. A failed poll
        // does not write "sync_poll_called" here, so the following poll asks for the same window
        // again.
        val pollingResult = if (result.isSuccess()) {
            result.getValue()?.let {
                val processingResult = it.processPollingResponse()
                d { "polling completed from: $source" }
                // For example, a newest note at 50.5 and a newest reminder at 50.9 give 50.901
                // stored. With no synced_at anywhere and pollingAt 60.0, the stored value is
                // 60.001.
                val maxSyncedAt = it.latestSyncedAt()
                // step just past the newest synced_at so that entry is not fetched again
                val dbSyncedAt = (maxSyncedAt ?: pollingAt) + 0.001

                PreferencesSyncLogger.instance
                    .putDouble("sync_poll_called", dbSyncedAt)
                processingResult
            }

        } else { null }

        result.forError { it.logPollFailure() }

        return pollingResult
    }

    /**
     * Each non-null section first hands the ids of its deleted entries to the singleton for its
     * kind, and the value returned is not kept. The whole list is then mapped with one shared
     * SyncFieldMapper under a fixed type string. Sections that are null stay at the
     * FullSyncRequest defaults.
     */
    fun PolledIdsResponse.toFullSyncRequest(): FullSyncRequest {
        // Each branch swaps in a copy with one more field set, so fields filled by earlier
        // branches are kept.
        var fullSyncRequest = FullSyncRequest()

        val syncFieldMapper = SyncFieldMapper()

        if (notes != null) {
            val syncIds = notes!!.deleted().ids()
            NetworkSyncNotes.getInstance()
                .toServerIdStrings(syncIds)

            val pairs = syncFieldMapper.map(
                type = "note",
                list = notes!!
            )

            fullSyncRequest = fullSyncRequest.copy(notes = pairs)
        }

        if (tags != null) {
            val syncIds = tags!!.deleted().ids()
            NetworkSyncTags.getInstance()
                    .getTagNamesByIds(syncIds)

            val pairs = syncFieldMapper.map(
                    type = "tag",
                    list = tags!!
            )

            fullSyncRequest = fullSyncRequest.copy(tags = pairs)
        }

        if (bookmarks != null) {
            val syncIds = bookmarks!!.deleted().ids()
            NetworkSyncBookmarks.getInstance()
                .mapIdsToStrings(syncIds)

            val pairs = syncFieldMapper.map(
                    type = "bookmark",
                    list = bookmarks!!
            )

            fullSyncRequest = fullSyncRequest.copy(bookmarks = pairs)
        }

        if (reminders != null) {
            val syncIds = reminders!!.deleted().ids()
            NetworkSyncReminders.getInstance()
                .handleDeletedIds(syncIds)

            val pairs = syncFieldMapper.map(
                type = "reminder",
                list = reminders!!
            )

            fullSyncRequest = fullSyncRequest.copy(reminders = pairs)
        }

        if (rtasks != null) {
            val syncIds = rtasks!!.deleted().ids()
            NetworkSyncRepeatingTasks.getInstance()
                .mapLocalIds(syncIds)

            val pairs = syncFieldMapper.map(
                type = "repeating_task",
                list = rtasks!!
            )

            fullSyncRequest = fullSyncRequest.copy(
                repeatingTasks = pairs
            )
        }

        if (lists != null) {
            val syncIds = lists!!.deleted().ids()
            NetworkSyncBoard.getInstance()
                .toIdStrings(syncIds)

            val pair = syncFieldMapper.map(
                type = "board_list",
                list = lists!!
            )

            fullSyncRequest = fullSyncRequest.copy(
                boardLists = pair
            )
        }

        return fullSyncRequest
    }

    /**
     * Only notes, reminders, repeating tasks and templates are consulted; tags and board lists are
     * not. Null sections and entries without syncedAt drop out, and if nothing is left the result
     * is null.
     */
    private fun PollingGetResponse.latestSyncedAt(): Double? {
        return listOfNotNull(
                notes?.notes?.mapNotNull { it.note.syncedAt }?.maxOrNull(),
                reminders?.reminders?.mapNotNull { it.reminder.syncedAt }?.maxOrNull(),
                rTasks?.tasks?.mapNotNull { it.task.syncedAt }?.maxOrNull(),
                templates?.bookmarks?.mapNotNull { it.bookmark.syncedAt }?.maxOrNull()
        ).maxOrNull()
    }

    /**
     * Boards and then tags are saved before the two helpers that wrap this response are built. The
     * helpers are then shared by the notes, repeating-task, reminder and bookmark saves.
     */
    private fun PollingGetResponse.processPollingResponse(): PollingResult {
        val boardSynced = this.lists?.let { response ->
            NetworkSyncBoard.getInstance()
                    .toSyncResult(boards = response.lists, deletedIds = response.deletedIds)
        }

        // A missing tags section counts as 0. boardSynced and noteSynced instead stay null when
        // their sections are absent.
        val tagsSynced = this.tags?.let { tags ->
            NetworkSyncTags.getInstance().saveTags(response =  tags)
        } ?: 0

        val tagMap = TagsResponseHelper(response =  this)
        val boardsMap = BoardListResponseHelper(this.lists)

        val noteSynced = this.notes?.let { response ->
            NetworkSyncNotes.getInstance().processSyncedNotes(
                            notes = response.notes,
                            tagsResponseHelper = tagMap,
                            boardListResponseHelper = boardsMap,
                            deletedIds = response.deletedIds)

        }

        // Repeating tasks are saved, but no count for them goes into the result.
        this.rTasks?.let { response ->
            NetworkSyncRepeatingTasks.getInstance().saveTasks(
                            tasks = response.tasks,
                            tagsResponseHelper = tagMap,
                            boardListResponseHelper = boardsMap,
                            deletedIds = response.deletedIds)
        }

        val remindersSynced = this.reminders?.let { response ->
            NetworkSyncReminders.getInstance().saveReminders(
                    reminders =  response.reminders,
                    tagsResponseHelper = tagMap,
                    deletedIds = response.deletedIds)

            // The count is saved items plus deleted ids, so 3 reminders and 2 deletions give 5. A
            // null deletedIds adds 0.
            response.reminders.size + (response.deletedIds?.size ?: 0)
        } ?: 0

        val bookmarksSynced = this.templates?.let { response ->
            NetworkSyncBookmarks.getInstance().saveBookmarks(
                            bookmarks = response.bookmarks,
                            tagsResponseHelper = tagMap,
                            deletedIds = response.deletedIds)

            response.bookmarks.size + (response.deletedIds?.size ?: 0)
        } ?: 0

        d { "polling response - $this" }
        // isEmpty comes from the response itself and does not depend on the counts computed above.
        return PollingResult(
                isEmpty = this.isEmpty,
                syncedTags = tagsSynced,
                syncedNotes = noteSynced,
                syncedBoardSections = boardSynced,
                syncedTemplates = bookmarksSynced,
                syncedReminders = remindersSynced)
    }

    /**
     * Logs the message and then the throwable. Only poll uses this; fullSync logs through
     * logFullSyncFailure instead.
     */
    private fun NetworkError.logPollFailure() {
        e { "Failed to poll: ${this.message}" }
        printThrowable(this)
    }

    private fun NetworkError.logFullSyncFailure() {
        e { "Failed to full sync: ${this.message}" }
        printThrowable(this)
    }
}
