/*
 * Synchronises tags between the local database and the server's /tags endpoint through blocking
 * OkHttp calls made on the IO dispatcher. Every request goes through send, which turns
 * connectivity, HTTP and JSON outcomes into a NetworkResult. Outgoing work pushes unpushed tags
 * with POST, then unsynced tags with PUT, and writes the server's returned tags back through the
 * tag DAO. Incoming work fetches tags changed after a cursor kept in a TimestampStore under
 * "tags_pulled", then counts what was stored or matched for deletion. scheduleSync chains push, a
 * short delay and an incremental pull, then posts the count on ResultBus.
 */
package com.obnelor.reflog.core.networking.repository

import app.prefs.TagSyncer
import cache.TimestampStore
import com.obnelor.reflog.ReflogApp
import com.obnelor.reflog.base.ResultBusEvents
import com.obnelor.reflog.base.ResultBus
import com.obnelor.reflog.core.db.entity.Tag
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
import com.obnelor.reflog.core.networking.model.TagUpdateRequest
import com.obnelor.reflog.core.networking.model.TagUpdateResponse
import com.obnelor.reflog.data.db.repository.TagRepositoryImpl as DatabaseHolder
import com.obnelor.reflog.utils.d
import com.obnelor.reflog.utils.e
import com.obnelor.reflog.utils.printException
import com.obnelor.reflog.utils.printThrowable
import com.obnelor.reflog.utils.withIO
import com.obnelor.reflog.utils.withMain
import com.squareup.moshi.JsonDataException
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import okhttp3.Request
import session.SessionManager
import java.io.IOException
import java.net.ConnectException

/**
 * The constructor is private, so the companion's lazy instance is the only way to obtain this
 * syncer, and it shares one timestamp store.
 */
class NetworkSyncTags private constructor(private val timestamps: TimestampStore): TagSyncer {

    private val logTag = "SyncTags"

    /**
     * Runs the call synchronously on the calling thread. Callers must already be off the main
     * thread, as the withIO wrappers below ensure.
     */
    private fun send(request: Request): NetworkResult<TagUpdateResponse> {
        if (!ConnectivityChecker.isConnected()) {
            return NetworkResult.failure(NetworkError.noInternet())
        }

        val client = NetworkClients.INSTANCE.client

        try {
            val response = client.newCall(request).execute()
            val body = response.body
            val data = body?.string()
            // True when OkHttp served the response from its cache, and passed on to the success
            // result so callers can tell.
            val cached = response.cacheResponse != null

            // A successful response whose body parses to null falls through to the error branch
            // below. It is then reported as an ApiError carrying the success code.
            if (response.isSuccessful && data != null) {
                try {
                    val adapter = MoshiHelper.moshi.adapter(TagUpdateResponse::class.java)
                    val result = adapter.fromJson(data)
                    if (result != null) {
                        return NetworkResult.success(result, cached)
                    }
                } catch (e: IOException) {
                    printException(e)
                    return NetworkResult.failure(NetworkError.JsonError(e))
                } catch (e: JsonDataException) {
                    printException(e)
                    return NetworkResult.failure(NetworkError.JsonError(e))
                }
            }

            // Non-success codes (and successes without a parsable body) become ApiError with the
            // server's UserError payload, unless that payload itself fails to parse.
            val error = try {
                val adapter = MoshiHelper.moshi.adapter(UserError::class.java)
                // An empty body is parsed as an empty JSON object, so the ApiError still keeps
                // the HTTP code.
                val e = adapter.fromJson(data ?: "{}")
                NetworkError.ApiError(response.code, e)
            } catch (e: IOException) {
                printException(e)
                NetworkError.JsonError(e)
            } catch (e: JsonDataException) {
                printException(e)
                NetworkError.JsonError(e)
            }
            return NetworkResult.failure(error)
        } catch (e: IOException) {
            printException(e)
            val err = if (e is ConnectException) {
                NetworkError.connectionError(e)
            } else {
                NetworkError.GenericError(e)
            }
            return NetworkResult.failure(err)
        }
    }

    // -----------------------------------------------
    //             Pull tags from server
    // -----------------------------------------------

    // Returns the number of synced tags and whether the request failed.
    private fun pullTags(cursor: Double): Pair<Int, Boolean> {
        val request = Request.Builder()
                .url("${AppUrlProvider.getInstance().getBaseUrl()}/tags?after=$cursor")
                .get()
                .headers(headers(true))
                .build()

        var failed = false
        var fetchedRemote = 0
        val result = send(request)

        if (result.isSuccess()) {
            val value = result.getValue()
            if (value != null) {
                d { "Tags fetched: ${value.tags.size}" }
                fetchedRemote = countSyncedTags(value.tags)
            }
        }
        // failed is set only here, so pullCount advances its cursor on any result that is not an
        // error.
        result.forError {
            failed = true
            e { "Failed to get tags: ${it.message}" }
            printThrowable(it)
        }

        return Pair(fetchedRemote, failed)
    }


    private fun pullCount(): Int {
        // The stored cursor moves to the current time (remove() records it) only when the pull did
        // not fail, so a failed pull keeps the same cursor for the next run.
        val (fetchedRemote, failed) = pullTags(timestamps.getDouble("tags_pulled"))
        if (!failed) {
            timestamps.remove("tags_pulled")
        }
        return fetchedRemote
    }

    companion object {
        /**
         * The lazy instance is built on first access with PreferencesSyncLogger.instance as the
         * timestamp store.
         */
        val instance: NetworkSyncTags by lazy {
            NetworkSyncTags(PreferencesSyncLogger.instance)
        }
    }

    /**
     * Counts server tags applied locally. Tags with isDeleted 0 are handed to observeTags, whose
     * second value is taken as the synced count. Tags with isDeleted 1 that carry a serverId add
     * the size of getTagNames' result. Tags with any other isDeleted value fall in neither list.
     * Example: two live tags giving a count of 2, plus one deleted tag with serverId 7 that
     * returns one name, gives 3.
     */
    fun countSyncedTags(tags: List<Tag>): Int {
        val toSave = tags.filter { it.isDeleted == 0 }
        val tagIds = DatabaseHolder.getInstance().observeTags(toSave)
        val toDelete = tags.filter { it.isDeleted == 1 }
        val syncedCount = tagIds.second

        val tagIdsToRemove = toDelete.mapNotNull { tag -> tag.serverId }
        // Skips the database lookup when no deleted tag has a serverId.
        if (tagIdsToRemove.isNotEmpty()) {
            val tagNames = getTagNames(tagIdsToRemove)
            return syncedCount + tagNames.size
        } else {
            return syncedCount
        }
    }

    // -----------------------------------------------
    //             Create new tags                   |
    // -----------------------------------------------

    private fun createNewTags() {
        val dao = ReflogApp.database.tagDao()
        val tags = dao.getUnpushedTags()

        if (tags.isEmpty()) {
            d { "Tags are empty. Nothing to push." }
            return
        }

        d { "Create new tags: ${tags.size}" }

        val data = TagUpdateRequest(tags)
        val request = ApiRequests.requestBuilder("/tags")
                .headers(headers(true))
                .post(ApiRequests.toRequestBody(data))
                .build()


        val result = send(request)
        // Errors are reported twice, to NetworkErrorLogger for "/tags" and to the local log below.
        result.forError(NetworkErrorLogger("/tags"))

        if (result.isSuccess()) {
            result.getValue()?.let {
                d { "Successfully created new tags: ${it.tags.size}"}
                dao.updateTags(it.tags)
            }
        }
        result.forError {
            e { "Failed to push tags: ${it.message}" }
            printThrowable(it)
        }
    }

    // -----------------------------------------------
    //             Update already synced tags        |
    // -----------------------------------------------

    private fun updateExistingTags() {
        val dao = ReflogApp.database.tagDao()
        val tags = dao.getUnsyncedTags()

        if (tags.isEmpty()) {
            d { "Tags are empty. Nothing to update." }
            return
        }

        d { "Update tags: ${tags.size}" }

        val data = TagUpdateRequest(tags)
        val request = ApiRequests.requestBuilder("/tags")
                .put(ApiRequests.toRequestBody(data))
                .headers(headers(true))
                .build()

        val result = send(request)

        if (result.isSuccess()) {
            result.getValue()?.let {
                d { "Successfully updated tags: ${it.tags.size}" }
                d { "Update errors: ${it.errors}" }
                dao.updateTags(it.tags)
            }
        }
        result.forError {
            e { "Failed to update tags: ${it.message}" }
            printThrowable(it)
        }

    }

    fun getTagNames(ids: List<Int>): List<String> {
        return DatabaseHolder.getInstance().getTagIdsByCodes(ids)
    }

    /**
     * Creation runs before updates, strictly one after the other on the IO dispatcher.
     */
    override suspend fun syncPending() = withIO {
        createNewTags()
        updateExistingTags()
    }

    /**
     * Pulls from cursor 0.0 without reading or moving the stored cursor. A failed request returns
     * 0, because the failure flag is dropped.
     */
    override suspend fun fetchRemote(): Int {
        return withIO {
            return@withIO pullTags(0.0).first
        }
    }

    /**
     * Does nothing without a logged-in user. Otherwise the work runs in GlobalScope, so it is not
     * cancelled with any screen.
     */
    override fun scheduleSync() {
        if (SessionManager.getInstance().getUser() == null) {
            e { "user not logged in. No sync." }
            return
        }

        GlobalScope.launch {
            withIO {
                syncPending()
                // Waits 1200 ms between pushing local changes and pulling remote ones.
                delay(1200)

                val count = pullCount()

                withMain {
                    // Listeners hear of the sync only when at least one tag was applied, and the
                    // event is posted on the main thread.
                    if (count > 0) {
                        ResultBus.getFirstInstance().post("tags_synced", ResultBusEvents.wrap(count))
                    }
                }
            }
        }

    }
}
