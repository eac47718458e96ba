/*
 * Talks to the sync server in three ways: posting a full-sync request, fetching the ids the server
 * holds after a timestamp, and polling for changes after a timestamp. Each call checks
 * connectivity and sends the request. A body from a response that passes the status check is
 * parsed into a response model; any other body is parsed as a UserError into an ApiError, and
 * IOExceptions from the call become connection or generic errors. Successful poll and full-sync
 * responses go through applyPollingResponse, which hands each section to its local sync singleton
 * and sums up the counts in a PollingResult. The data path runs fetchPolledIds, then
 * toFullSyncRequest, then postFullSync, and the object itself keeps no state between calls.
 */
package com.obnelor.reflog.core.networking.repository

import com.obnelor.reflog.core.moshi.MoshiHelper
import com.obnelor.reflog.core.networking.ApiRequests
import com.obnelor.reflog.core.networking.AppUrlProvider
import com.obnelor.reflog.core.networking.ConnectivityChecker
import com.obnelor.reflog.core.networking.NetworkClients
import com.obnelor.reflog.core.networking.NetworkError
import com.obnelor.reflog.core.networking.NetworkErrorLogger
import com.obnelor.reflog.core.networking.NetworkResult
import com.obnelor.reflog.core.networking.UserError
import com.obnelor.reflog.core.networking.forError
import com.obnelor.reflog.core.networking.getOrNull
import com.obnelor.reflog.core.networking.headers
import com.obnelor.reflog.core.networking.model.BoardListResponseHelper
import com.obnelor.reflog.core.networking.model.FullSyncRequest
import com.obnelor.reflog.core.networking.model.PolledIdsResponse
import com.obnelor.reflog.core.networking.model.PollingGetResponse
import com.obnelor.reflog.core.networking.model.PollingResult
import com.obnelor.reflog.core.networking.model.TagsResponseHelper
import com.obnelor.reflog.core.networking.model.deleted
import com.obnelor.reflog.core.networking.model.ids
import com.obnelor.reflog.core.networking.sync.PolledIdComparer
import com.obnelor.reflog.utils.d
import com.obnelor.reflog.utils.e
import com.obnelor.reflog.utils.plainString
import com.obnelor.reflog.utils.printException
import com.obnelor.reflog.utils.printThrowable
import com.squareup.moshi.JsonDataException
import okhttp3.Request
import java.io.IOException
import java.net.ConnectException

object PollingRepository {

    /**
     * Returns null on any failure, after NetworkErrorLogger and then handleFullSyncError have both
     * seen the error. Local data is written through applyPollingResponse only when a body parsed
     * into a PollingGetResponse, so a failed call changes nothing locally.
     */
    fun postFullSync(request: FullSyncRequest): PollingResult? {
        val req = ApiRequests.requestBuilder("/full_sync")
                .headers(headers(true))
                .post(ApiRequests.toRequestBody(request))
                .build()

        // Without connectivity no request is built into a call, and the result is a noInternet
        // failure that still runs through the error handlers below.
        return if (ConnectivityChecker.isConnected()) {
            val client = NetworkClients.INSTANCE.client

                try {
            val response = client.newCall(req).execute()
                    val body = response.body
                    val resBody = body?.string()
                    val isFromCache = response.cacheResponse != null

                    // parsed stays null when the status check fails, when there is no body, or
                    // when fromJson returns null for a JSON null body. All three cases fall
                    // through to the user-error parse below. Malformed JSON instead becomes a
                    // JsonError here.
                    val parsed = if (response.isSuccessful && resBody != null) {
                        try {
                            MoshiHelper.moshi.adapter(PollingGetResponse::class.java).fromJson(resBody)
                                    ?.let { NetworkResult.success(it, isFromCache) }
                        } catch (e: IOException) {
                            printException(e)
                            NetworkResult.failure(NetworkError.JsonError(e))
                        } catch (e: JsonDataException) {
                            printException(e)
                            NetworkResult.failure(NetworkError.JsonError(e))
                        }
                    } else {
                        null
                    }

                    // user error on error, or when the body could not be parsed
                    parsed ?: try {
                        // A missing body is parsed as an empty JSON object, so the error path
                        // always has text to parse and still reports the response status in the
                        // ApiError.
                        val error = MoshiHelper.moshi.adapter(UserError::class.java).fromJson(resBody ?: "{}")

                        NetworkResult.failure(NetworkError.ApiError(response.code, error))
                    } catch (e: IOException) {
                        printException(e)
                        NetworkResult.failure(NetworkError.JsonError(e))
                    } catch (e: JsonDataException) {
                        printException(e)
                        NetworkResult.failure(NetworkError.JsonError(e))
                    }
                } catch (e: IOException) {
                    // Only IOExceptions thrown by the call itself reach here, because parse errors
                    // are caught inside. ConnectException is reported as a connection error, and
                    // every other IOException as a generic one.
                    printException(e)
                    NetworkResult.failure(
                            if (e is ConnectException) {
                                NetworkError.connectionError(e)
                            } else {
                                NetworkError.GenericError(e)
                            }
                    )
                }
        } else {
            NetworkResult.failure(NetworkError.noInternet())
        }
                .forError(NetworkErrorLogger("/full_sync"))
                .forError { handleFullSyncError(it) }
                .getOrNull()
                ?.applyPollingResponse()
    }

    /**
     * Same request and parse flow as postFullSync, but failures are not logged or handled beyond
     * printException; any error simply yields null.
     */
    fun fetchPolledIds(after: Double): PolledIdsResponse? {
        d { "start full sync: ${after.plainString()}" }

        val queryParam = "after" to after.plainString()
        // The timestamp is placed into the query unencoded, using plainString's text for after, on
        // the full_sync path.
        val url = "${AppUrlProvider.getInstance().getBaseUrl()}/full_sync?${queryParam.first}=${queryParam.second}"

        val req = Request.Builder().url(url)
                .get()
                .headers(headers(true))
                .build()

        return if (ConnectivityChecker.isConnected()) {
            val client = NetworkClients.INSTANCE.client

            try {
                // The response is read in the same order as in postFullSync: body text first, then
                // the cache marker that sets isFromCache.
                val response = client.newCall(req).execute()
                var resBody = response.body?.string()
                val isFromCache = response.cacheResponse != null

                val parsed = if (response.isSuccessful && resBody != null) {
                    try {
                        MoshiHelper.moshi.adapter(PolledIdsResponse::class.java).fromJson(resBody)
                                ?.let { NetworkResult.success(it, isFromCache) }
                    } catch (e: IOException) {
                        printException(e)
                        NetworkResult.failure(NetworkError.JsonError(e))
                    } catch (e: JsonDataException) {
                        printException(e)
                        NetworkResult.failure(NetworkError.JsonError(e))
                    }
                } else {
                    null
                }

                // user error on error, or when the body could not be parsed
                parsed ?: try {
                    // As in postFullSync, a missing body becomes an empty JSON object, so an error
                    // status with no body still yields an ApiError.
                    val error = MoshiHelper.moshi.adapter(UserError::class.java).fromJson(resBody ?: "{}")
                    NetworkResult.failure(NetworkError.ApiError(response.code, error))
                } catch (e: IOException) {
                    printException(e)
                    NetworkResult.failure(NetworkError.JsonError(e))
                } catch (e: JsonDataException) {
                    printException(e)
                    NetworkResult.failure(NetworkError.JsonError(e))
                }
            } catch (e: IOException) {
                printException(e)
                NetworkResult.failure(
                        if (e is ConnectException) {
                            NetworkError.connectionError(e)
                        } else {
                            NetworkError.GenericError(e)
                        }
                )
            }
        } else {
            NetworkResult.failure(NetworkError.noInternet())
        }
                .getOrNull()
    }

    /**
     * Fetches changes after the given time and applies them locally. On success it logs a
     * sync_poll_called event whose time comes from the pulled items, or from now when none carry a
     * syncedAt. Returns null on failure, and also when a successful result holds no data. source
     * is used only in log lines.
     */
    fun poll(after: Double, now: Double, source: String): PollingResult? {
        d { "start polling: ${after.plainString()} from ${source}"}

        val queryParam = "after" to after.plainString()
        val url = "${AppUrlProvider.getInstance().getBaseUrl()}/polling?${queryParam.first}=${queryParam.second}"

        val req = Request.Builder().url(url)
                .get()
                .headers(headers(true))
                .build()

        val result = if (ConnectivityChecker.isConnected()) {
            val client = NetworkClients.INSTANCE.client

            try {
                val response = client.newCall(req).execute()
                var resBody = response.body?.string()
                val isFromCache = response.cacheResponse != null

                val parsed = if (response.isSuccessful && resBody != null) {
                    try {
                        MoshiHelper.moshi.adapter(PollingGetResponse::class.java).fromJson(resBody)
                                ?.let { NetworkResult.success(it, isFromCache) }
                    } catch (e: IOException) {
                        printException(e)
                        NetworkResult.failure(NetworkError.JsonError(e))
                    } catch (e: JsonDataException) {
                        printException(e)
                        NetworkResult.failure(NetworkError.JsonError(e))
                    }
                } else {
                    null
                }

                // user error on error, or when the body could not be parsed
                parsed ?: try {
                    val error = MoshiHelper.moshi.adapter(UserError::class.java).fromJson(resBody ?: "{}")
                    NetworkResult.failure(NetworkError.ApiError(response.code, error))
                } catch (e: IOException) {
                    printException(e)
                    NetworkResult.failure(NetworkError.JsonError(e))
                } catch (e: JsonDataException) {
                    printException(e)
                    NetworkResult.failure(NetworkError.JsonError(e))
                }
            } catch (e: IOException) {
                printException(e)
                NetworkResult.failure(
                        if (e is ConnectException) {
                            NetworkError.connectionError(e)
                        } else {
                            NetworkError.GenericError(e)
                        }
                )
            }
        } else {
            NetworkResult.failure(NetworkError.noInternet())
        }

        var pollingResult: PollingResult? = null
        // Local writes and the sync log happen only on success with data. A failure skips both and
        // is passed to handlePollError below.
        if (result.isSuccess()) {
            val response = result.getValue()
            if (response != null) {
                pollingResult = response.applyPollingResponse()

                d { "polling completed from: $source" }

                val syncedAt = response.latestSyncedAt() ?: now
                // The logged time sits just past the latest synced item. Example: notes max 100.0
                // and reminders max 102.5 give 102.501; with no synced items and now 200.0 the
                // event is logged at 200.001.
                val syncTime = (syncedAt + 0.001)
                PreferencesSyncLogger.instance.putDouble("sync_poll_called", syncTime)
            }
        }

        // forError runs handlePollError only for a failed result; on success this line has no
        // effect.
        result.forError { handlePollError(it) }

        return pollingResult
    }

    // latest synced time across the pulled notes, reminders, repeating tasks and bookmarks
    private fun PollingGetResponse.latestSyncedAt(): Double? {
        // Each section adds the largest of its non-null syncedAt values. A section that is absent,
        // or whose items carry no syncedAt, adds nothing, and the result is null only when every
        // section adds nothing.
        val notesSyncedAt = notes?.let { response ->
            response.notes.mapNotNull { it.note.syncedAt }.maxOrNull()
        }
        val remindersSyncedAt = reminders?.let { response ->
            response.reminders.mapNotNull { it.reminder.syncedAt }.maxOrNull()
        }
        val tasksSyncedAt = rTasks?.let { response ->
            response.tasks.mapNotNull { it.task.syncedAt }.maxOrNull()
        }
        val bookmarksSyncedAt = templates?.let { response ->
            response.bookmarks.mapNotNull { it.bookmark.syncedAt }.maxOrNull()
        }
        return listOfNotNull(notesSyncedAt, remindersSyncedAt, tasksSyncedAt, bookmarksSyncedAt).maxOrNull()
    }

    /**
     * Sections are applied in a fixed order, each only when present: board lists, tags, notes,
     * repeating tasks, reminders, bookmarks. The tag and board helpers are built from this same
     * response and passed to the later sections. Absent sections give 0 counts or null results in
     * the PollingResult, and repeating tasks are saved but not counted.
     */
    private fun PollingGetResponse.applyPollingResponse(): PollingResult {
        val boardSyncResult = this.lists?.let {
            NetworkSyncBoard.instance.processServerLists(it.lists, it.deletedIds)
        }

        val tagCount = this.tags?.let {
            NetworkSyncTags.instance.countSyncedTags(it)
        } ?: 0

        val tagHelper = TagsResponseHelper(this)
        val boardHelper = BoardListResponseHelper(this.lists)

        val noteSyncResult = notes?.let {
            NetworkSyncNotes.instance.applyPulledNotes(it.notes, tagHelper, boardHelper, it.deletedIds)
        }

        rTasks?.let {
            NetworkSyncRepeatingTasks.getInstance().saveTasks(
                    it.tasks, tagHelper, boardHelper,
                    it.deletedIds
            )
        }

        val reminderCount = reminders?.let {
            NetworkSyncReminders.getInstance().saveFetchedReminders(it.reminders, tagHelper, it.deletedIds)
            // The count covers saved items plus deleted ids. For example, 3 reminders and 2
            // deleted ids give 5, and a null deletedIds counts as 0.
            it.reminders.size + (it.deletedIds?.size ?: 0)
        } ?: 0

        val bookmarkCount = templates?.let {
            NetworkSyncBookmarks.getInstance().processPulledBookmarks(it.bookmarks, tagHelper, it.deletedIds)
            // Bookmarks arrive in the templates section, and their count is built the same way as
            // reminderCount.
            it.bookmarks.size + (it.deletedIds?.size ?: 0)
        } ?: 0

        d { "polling response - $this" }
        return PollingResult(
                this.isEmpty(),
                tagCount,
                noteSyncResult,
                boardSyncResult,
                bookmarkCount,
                reminderCount
        )
    }

    /**
     * poll's only error handling: it logs the error message and prints the throwable.
     */
    private fun handlePollError(error: NetworkError) {
        e { "Failed to poll: ${error.message}" }
        printThrowable(error)
    }

    /**
     * Runs in postFullSync's chain after NetworkErrorLogger, so each full-sync failure is recorded
     * twice.
     */
    private fun handleFullSyncError(error: NetworkError) {
        e { "Failed to full sync: ${error.message}" }
        printThrowable(error)
    }

    /**
     * Starts from a default FullSyncRequest. For each section present, it passes the section's
     * deleted ids to the matching sync singleton and sets that section's id list to what
     * PolledIdComparer reports should be pulled, keyed by an entity name. Absent sections keep
     * whatever FullSyncRequest() holds by default.
     */
    fun PolledIdsResponse.toFullSyncRequest(): FullSyncRequest {
        var request = FullSyncRequest()

        val comparer = PolledIdComparer()

        notes?.let {
            NetworkSyncNotes.instance.collectSyncedIds(it.deleted().ids())
            // copy keeps the fields set by earlier sections, so each block only adds its own list.
            request = request.copy(noteIds = comparer.getIdsToPull("note", it))
        }

        tags?.let {
            NetworkSyncTags.instance.getTagNames(it.deleted().ids())
            request = request.copy(tagIds = comparer.getIdsToPull("tag", it))
        }

        bookmarks?.let {
            NetworkSyncBookmarks.getInstance().encodeServerIds(it.deleted().ids())
            // Bookmark ids go into templateIds, matching the templates section that
            // PollingGetResponse uses for bookmarks.
            request = request.copy(templateIds = comparer.getIdsToPull("bookmark", it))
        }

        reminders?.let {
            NetworkSyncReminders.getInstance().idsToStrings(it.deleted().ids())
            request = request.copy(reminderIds = comparer.getIdsToPull("reminder", it))
        }

        rtasks?.let {
            NetworkSyncRepeatingTasks.getInstance().mapLocalIds(it.deleted().ids())
            request = request.copy(rtaskIds = comparer.getIdsToPull("repeating_task", it))
        }

        lists?.let {
            NetworkSyncBoard.instance.toDeletedIdStrings(it.deleted().ids())
            // Board lists use the board_list key, and their ids to pull fill boardListIds.
            request = request.copy(boardListIds = comparer.getIdsToPull("board_list", it))
        }

        return request
    }
}
