/*
 * Keeps the local board lists and the server in step over HTTP, always working through the
 * injected BoardListRepository and TimestampStore. A pull, throttled by a stored timestamp,
 * upserts live server rows and deletes rows the server marks deleted; a push first POSTs lists
 * never sent, then PUTs lists changed locally. The server's answer to each push is handed back to
 * the repository. Every request goes through execute, which turns connectivity, HTTP and JSON
 * outcomes into a NetworkResult. Failures are logged through forError handlers rather than thrown
 * to callers.
 */
package com.obnelor.reflog.core.networking.repository

import app.mapping.toNetworkBoardList as toNetwork
import session.SessionManager
import cache.TimestampStore
import com.obnelor.reflog.base.ResultBusEvents
import com.obnelor.reflog.base.ResultBus
import com.obnelor.reflog.core.db.entity.BoardList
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
import com.obnelor.reflog.core.networking.headers
import com.obnelor.reflog.core.networking.model.BoardListGetResponse
import com.obnelor.reflog.core.networking.model.BoardListModel
import com.obnelor.reflog.core.networking.model.BoardListUpdateRequest
import com.obnelor.reflog.core.networking.model.BoardListUpdateResponse
import com.obnelor.reflog.core.networking.model.NBoardList
import com.obnelor.reflog.core.networking.model.SyncResult
import com.obnelor.reflog.core.networking.model.toEntity
import app.mapper.BoardListRepository
import com.obnelor.reflog.data.db.repository.BoardListRepositoryProvider
import com.obnelor.reflog.utils.d
import com.obnelor.reflog.utils.e
import com.obnelor.reflog.utils.printException
import com.obnelor.reflog.utils.printThrowable
import com.obnelor.reflog.utils.withIO
import com.obnelor.reflog.utils.withMain
import com.squareup.moshi.JsonDataException
import app.sorting.Project
import java.io.IOException
import java.net.ConnectException
import java.time.ZonedDateTime
import okhttp3.Request
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Built only through the companion's lazy instance, so every caller shares one repository and one
 * timestamp store.
 */
class NetworkSyncBoard private constructor(private val boardListRepository: BoardListRepository,
                                           private val syncPreferences: TimestampStore): SyncBoardRepository {

    /**
     * Returns at once when no user is signed in, so no coroutine is started and no event is
     * posted.
     */
    override fun syncInBackground() {

        if (SessionManager.getInstance().getUser() == null) {
            e { notLoggedInMessage() }
            return
        }


        // Runs in GlobalScope, so the pull is not cancelled with any screen or component that
        // called this method.
        GlobalScope.launch {
            withIO {
                val response = pullBoardLists()
                // A null result covers a throttled pull, a failed request and a success with no
                // parsed value; a zero count means nothing changed, so no event is posted.
                if (response == null || response.count() <= 0) {
                    return@withIO
                }

                // Posts on the main dispatcher with the synced ids first, followed by the deleted
                // id strings.
                withMain {
                    ResultBus.getFirstInstance().post(
                        "board_list_synced",
                        ResultBusEvents.wrap(
                            response.synced.map { it.id } + response.deleted
                        )
                    )
                }
            }
        }
    }

    /**
     * Runs the POST of new lists before the PUT of changed lists, both on the IO dispatcher.
     */
    override suspend fun syncBoardLists() {
        withIO {
            pushUnpushedLists()
            updateUnsyncedLists()
        }
    }

    /**
     * Performs a full pull, with its upserts and deletions, and returns 0 when the pull is
     * throttled or fails.
     */
    override suspend fun pullBoardListCount(): Int {
        return withIO {
            pullBoardLists()?.count() ?: 0
        }
    }

    private fun pullBoardLists(): SyncResult<BoardList>? {

        var result: SyncResult<BoardList>? = null

        // Throttle example: a stored value of 1000 with the clock at 1020 gives 20, which is under
        // 30, so no request is sent.
        val lastPulled = syncPreferences.getDouble("board_lists_pulled")
        if (ZonedDateTime.now().toEpochSecond() - lastPulled < 30.0) {
            e { recentlyFetchedMessage() }
            return null
        }

        val request = Request.Builder()
            .url("${AppUrlProvider.getInstance().getBaseUrl()}/board_lists")
            .get()
            .headers(headers(true))
            .build()

        val response = execute(request, BoardListGetResponse::class.java)

        // A success whose value is null leaves result null, and the caller treats that the same as
        // a failure.
        if (response.isSuccess()) {
            response.getValue()?.let {
                result = processServerLists(it.lists, it.deletedIds)
                d { fetchedMessage(it) }

                // After a successful pull the timestamp is removed rather than rewritten.
                syncPreferences.remove("board_lists_pulled")
            }
        }

        // Error logging goes through forError with onPullError.
        response.forError(::onPullError)

        return result
    }

    /**
     * Rows flagged isDeleted == 1 only contribute their serverId and are skipped when it is null.
     * Every other row is converted and upserted, and it counts as synced only when upsertList
     * returns true.
     */
    fun processServerLists(lists: List<NBoardList>, deletedIds: List<Int>?): SyncResult<BoardList> {
        val deleted = mutableListOf<Int>()
        val synced = mutableListOf<BoardList>()

        lists.forEach {
            if (it.isDeleted == 1) {
                it.serverId?.let {
                    deleted.add(it)
                }
            } else {
                val board = it.toEntity()
                if (boardListRepository.upsertList(board)) {
                    synced.add(board)
                }
            }
        }

        // Example: rows with serverId 3 (deleted) and 5 (live), plus deletedIds [3, 7], give [3,
        // 3, 7]. That collapses to [3, 7] before deletion.
        if (deletedIds != null) {
            deleted.addAll(deletedIds)
        }

        val deletedStrings = toDeletedIdStrings(deleted)

        d { deletedMessage(deletedStrings)}

        // The deleted list holds what the repository reports as deleted, not the raw server ids.
        return SyncResult(synced, deletedStrings)
    }

    /**
     * Sends lists that were never pushed as one POST and gives the server's returned lists to
     * updatePushedLists.
     */
    private fun pushUnpushedLists() {
        val unpushedLists = boardListRepository.getUnpushedLists()

        if (unpushedLists.isEmpty()) {
            d { emptyPushMessage() }
            return
        }

        d { createPushMessage(unpushedLists) }

        val lists = unpushedLists.map {
            BoardListModel(it.toNetwork())
        }

        val request = BoardListUpdateRequest(lists)

        val httpRequest = ApiRequests.requestBuilder("/board_lists")
            .headers(headers(true))
            .post(ApiRequests.toRequestBody(request))
            .build()

        val response = execute(httpRequest, BoardListUpdateResponse::class.java)

        // Errors reach two handlers: the endpoint logger here and onPushError below.
        response.forError(NetworkErrorLogger("/board_lists"))

        if (response.isSuccess()) {
            response.getValue()?.let {
                d { createdMessage(it)}

                boardListRepository.updatePushedLists(it.lists)
            }
        }

        response.forError(::onPushError)
    }

    /**
     * Sends locally changed lists as one PUT and records the server's returned lists the same way
     * as the push.
     */
    private fun updateUnsyncedLists() {
        val unsyncedLists = boardListRepository.getUnsyncedLists()

        if (unsyncedLists.isEmpty()) {
            d { emptyUpdateMessage() }
            return
        }

        d { updateMessage(unsyncedLists) }

        val lists = unsyncedLists.map {
            BoardListModel(it.toNetwork())
        }

        val request = BoardListUpdateRequest(lists)

        val httpRequest = ApiRequests.requestBuilder("/board_lists")
            .put(ApiRequests.toRequestBody(request))
            .headers(headers(true))
            .build()

        val response = execute(httpRequest, BoardListUpdateResponse::class.java)

        if (response.isSuccess()) {
            response.getValue()?.let {
                d { updatedMessage(it) }
                boardListRepository.updatePushedLists(it.lists)
            }
        }

        response.forError(::onUpdateError)
    }

    /**
     * Runs the request and parses either the expected body or, on failure, the server's error payload.
     */
    private fun <T> execute(request: Request, responseClass: Class<T>): NetworkResult<T> {
        // Without connectivity no call is created and a noInternet failure is returned.
        if (!ConnectivityChecker.isConnected()) {
            return NetworkResult.failure(NetworkError.noInternet())
        }

        val client = NetworkClients.INSTANCE.client
        return try {
            val response = client.newCall(request).execute()
            // string() consumes the body, so it is read once and kept for both the success and the
            // error parsing below.
            val body = response.body?.string()
            // True when OkHttp supplied a cache response for this call; it is passed along only on
            // success.
            val hasLinkedResponse = response.cacheResponse != null

            // Success needs both isSuccessful and a non-null body, and the body must parse to a non-null
            // value; a null parse result falls through to the error-payload parsing below.
            if (response.isSuccessful && body != null) {
                try {
                    val data = MoshiHelper.moshi.adapter(responseClass).fromJson(body)
                    if (data != null) {
                        return NetworkResult.success(data, hasLinkedResponse)
                    }
                } catch (e: IOException) {
                    printException(e)
                    return NetworkResult.failure(NetworkError.JsonError(e))
                } catch (e: JsonDataException) {
                    printException(e)
                    return NetworkResult.failure(NetworkError.JsonError(e))
                }
            }

            try {
                // A null body is parsed as "{}", so a failed response with no body still produces
                // an ApiError carrying the status code rather than a parse failure.
                val error = MoshiHelper.moshi.adapter(UserError::class.java).fromJson(body ?: "{}")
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
            // Connection failures are reported apart from every other IOException, which becomes a
            // GenericError.
            val error = if (e is ConnectException) NetworkError.connectionError(e) else NetworkError.GenericError(e)
            NetworkResult.failure(error)
        }
    }

    /**
     * Removes duplicate ids before deletion. The repository decides which string ids come back,
     * and those become SyncResult.deleted.
     */
    fun toDeletedIdStrings(ids: List<Int>): List<String> {
        return boardListRepository.deleteListsByServerIds(ids.distinct())
    }

    companion object {
        /**
         * Created on first access; Kotlin's default lazy is synchronized, so concurrent first
         * callers get the same object.
         */
        val instance: NetworkSyncBoard by lazy {
            createInstance()
        }

        /**
         * Wires in the provider's repository and PreferencesSyncLogger.instance as the timestamp
         * store.
         */
        private fun createInstance(): NetworkSyncBoard {
            return NetworkSyncBoard(
                boardListRepository = BoardListRepositoryProvider.getInstance(),
                syncPreferences = PreferencesSyncLogger.instance
            )
        }

        /**
         * Logs the message and then prints the error through printThrowable; the push and update
         * handlers below follow the same pattern.
         */
        private fun onPullError(error: NetworkError) {
            e { pullErrorMessage(error) }
            printThrowable(error)
        }

        private fun pullErrorMessage(error: NetworkError) = "Failed to get board lists: ${error.message}"
        private fun recentlyFetchedMessage() = "Board lists were fetched less than 30 seconds ago. Not fetching again."
        private fun fetchedMessage(response: BoardListGetResponse) = "Board lists fetched: ${response.lists.size}"
        private fun deletedMessage(deleted: List<String>) = "board lists deleted: $deleted"

        private fun emptyPushMessage() = "board lists are empty. Nothing to push."
        private fun createPushMessage(lists: List<Project>) = "create new board lists: ${lists.size}"
        private fun createdMessage(response: BoardListUpdateResponse) = "Successfully created new board lists: ${response.lists.size}"
        private fun onPushError(error: NetworkError) {
            e { pushErrorMessage(error) }
            printThrowable(error)
        }
        private fun pushErrorMessage(error: NetworkError) = "Failed to push board lists: ${error.message}"

        private fun emptyUpdateMessage() = "board lists are empty. Nothing to push."
        private fun updateMessage(lists: List<Project>) = "update board lists: ${lists.size}"
        private fun updatedMessage(response: BoardListUpdateResponse) = "Successfully updated board lists: ${response.lists.size}"
        private fun onUpdateError(error: NetworkError) {
            e { updateErrorMessage(error) }
            printThrowable(error)
        }
        private fun updateErrorMessage(error: NetworkError) = "Failed to push board lists: ${error.message}"

        private fun notLoggedInMessage() = "user not logged in. No sync."
    }
}
