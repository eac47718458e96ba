/*
 * Keeps local bookmarks in step with the server's /templates endpoint, in both directions.
 * startSync and sync send local changes first: pushBookmarks POSTs bookmarks that were never
 * pushed, and updateBookmarks PUTs bookmarks with unsynced edits. pullBookmarks then downloads the
 * server's bookmarks, tags and deleted ids and writes them into the local repositories through
 * processPulledBookmarks. Each request is executed synchronously inside a run block that turns the
 * HTTP outcome into a NetworkResult, so callers wrap the work in withIO. buildUpdates decides
 * which local rows can be sent, and encodeServerIds removes rows by server id.
 */
package com.obnelor.reflog.core.networking.repository

import app.bookmark.mapping.BookmarkMapper
import app.bookmark.mapping.BookmarkRepository
import bookmark.Bookmark2
import session.SessionManager
import cache.TimestampStore
import com.obnelor.reflog.ReflogApp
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
import com.obnelor.reflog.core.networking.model.BookmarkGetResponse
import com.obnelor.reflog.core.networking.model.BookmarkUpdateRequest
import com.obnelor.reflog.core.networking.model.BookmarkUpdateResponse
import com.obnelor.reflog.core.networking.model.GetBookmark
import com.obnelor.reflog.core.networking.model.TagsResponseHelper
import com.obnelor.reflog.core.networking.model.UpdateBookmark
import com.obnelor.reflog.data.db.repository.TagRepositoryImpl as DatabaseHolder
import com.obnelor.reflog.data.db.repository.ChecklistRepositoryImpl as NoteRepositoryProvider
import com.obnelor.reflog.data.db.repository.BookmarkRepositoryImpl as RepositoryProvider
import com.obnelor.reflog.base.ResultBus
import com.obnelor.reflog.base.ResultBusEvents
import com.obnelor.reflog.utils.d
import com.obnelor.reflog.utils.e
import com.obnelor.reflog.utils.emptyAsNull
import com.obnelor.reflog.utils.printException
import com.obnelor.reflog.utils.printThrowable
import com.obnelor.reflog.utils.trim
import com.obnelor.reflog.utils.withIO
import com.obnelor.reflog.utils.withMain
import com.squareup.moshi.JsonDataException
import java.io.IOException
import java.net.ConnectException
import java.time.ZonedDateTime
import okhttp3.Request
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Single shared instance with a private constructor. The bookmark repository and the timestamp
 * store are passed in, while the other collaborators are looked up as fields.
 */
class NetworkSyncBookmarks private constructor(private val bookmarkDao: BookmarkRepository, private val syncPreferences: TimestampStore): BookmarkSync {

    companion object {
        /**
         * Kotlin's default lazy is synchronized, so createInstance runs once even when several
         * threads call getInstance at the same time.
         */
        private val instanceHolder = kotlin.lazy { createInstance() }

        fun getInstance(): NetworkSyncBookmarks {
            return instanceHolder.value
        }

        private fun createInstance(): NetworkSyncBookmarks {
            return NetworkSyncBookmarks(RepositoryProvider.getInstance(), PreferencesSyncLogger.instance)
        }
    }

    /**
     * Used only by buildUpdates, to find the checklist linked to each outgoing bookmark.
     */
    private val checklistDao = ReflogApp.database.checkListDao()
    /**
     * Its syncAll runs at the start of startSync, before any bookmark is pushed.
     */
    private val checklists = SyncChecklists.instance
    private val tagDao = DatabaseHolder.getInstance()
    /**
     * Saves each pulled checklist and returns the local id that the pulled bookmark is then linked
     * to.
     */
    private val checklistRepository = NoteRepositoryProvider.getInstance()

    /**
     * Returns how many local rows the pull changed, or 0 when it is throttled, offline or failed.
     */
    private fun pullBookmarks(): Int {
        val lastPull = syncPreferences.getDouble("bookmarks_pulled")
        // Seconds since the value stored under "bookmarks_pulled". For example, with a stored 1000
        // and a current 1200, diff is 200, which is below 300, so no request is made.
        val diff = ZonedDateTime.now().toEpochSecond() - lastPull

        if (diff < 300) {
            e { "Bookmarks were fetched less than 300 seconds ago. Not fetching again." }
            return 0
        }

        val url = "${AppUrlProvider.getInstance().getBaseUrl()}/templates"
        val request = Request.Builder()
                .url(url)
                .get()
                .headers(headers(auth = true))
                .build()

        // Executes the request and maps the body or the error into a NetworkResult
        val result = run {
            // Offline is reported as a failure, so no request is made and the method returns 0.
            if (!ConnectivityChecker.isConnected()) {
                return@run NetworkResult.failure(NetworkError.noInternet())
            }
            val client = NetworkClients.INSTANCE.client
            try {
                val response = client.newCall(request).execute()
                // The body can be read only once, so it is kept in a local for both the success
                // parse and the error parse.
                val body = response.body?.string()
                val cached = response.cacheResponse != null
                if (response.isSuccessful && body != null) {
                    try {
                        val parsed = MoshiHelper.moshi.adapter(BookmarkGetResponse::class.java).fromJson(body)
                        // A null parse leaves this block, and control falls through to the error
                        // parse below. A 2xx response can therefore end as an ApiError carrying
                        // that 2xx code.
                        if (parsed != null) {
                            return@run NetworkResult.success(parsed, cached)
                        }
                    } catch (e: IOException) {
                        printException(e)
                        return@run NetworkResult.failure(NetworkError.JsonError(e))
                    } catch (e: JsonDataException) {
                        printException(e)
                        return@run NetworkResult.failure(NetworkError.JsonError(e))
                    }
                }
                try {
                    // With no body, "{}" is parsed instead, so the ApiError still carries the HTTP
                    // code.
                    val userError = MoshiHelper.moshi.adapter(UserError::class.java).fromJson(body ?: "{}")
                    NetworkResult.failure(NetworkError.ApiError(response.code, userError))
                } catch (e: IOException) {
                    printException(e)
                    NetworkResult.failure(NetworkError.JsonError(e))
                } catch (e: JsonDataException) {
                    printException(e)
                    NetworkResult.failure(NetworkError.JsonError(e))
                }
            } catch (e: IOException) {
                printException(e)
                // ConnectException is reported as a connection error. Every other IOException
                // becomes a GenericError.
                NetworkResult.failure(if (e is ConnectException) NetworkError.connectionError(e) else NetworkError.GenericError(e))
            }
        }

        var changes = 0
        if (result.isSuccess()) {
            result.getValue()?.let {
                val data = it as BookmarkGetResponse

                // Tags in the response are passed to tagDao before the bookmarks are saved. When
                // the response has no tags, this step is skipped.
                data.tags?.let { t ->
                    tagDao.observeTags(t)
                }

                val tagsHelper = TagsResponseHelper(data)

                // The count returned here becomes the method's result. It is 0 when the response
                // had no changes.
                changes = processPulledBookmarks(data.bookmarks, tagsHelper, data.deletedIds)

                d { "Bookmarks fetched: ${data.bookmarks.size}" }

                // The stored value is removed after a successful pull. Failures leave it
                // unchanged.
                syncPreferences.remove("bookmarks_pulled")
            }
        }

        result.forError { error ->
            e { "Failed to get bookmarks: ${error.message}" }
            printThrowable(error)
        }

        return changes
    }

    /**
     * Returns the number of upserts that reported a change plus the size of the deleteByServerIds result
     * for removed ids. Items with isDeleted == 1 are never upserted. Their serverId, when present,
     * is queued for removal instead.
     */
    fun processPulledBookmarks(items: List<GetBookmark>, tagHelper: TagsResponseHelper, deletedIds: List<Int>?): Int {
        // Collects server ids from items flagged as deleted. The deletedIds list from the server
        // is added later, and the list may contain repeats.
        val removedBookmarkServerId = arrayListOf<Int>()

        var count = 0
        items
                .forEach { b ->

                    if (b.bookmark.isDeleted == 1) {
                        // A deleted item without a serverId is dropped, and it does not count
                        // toward the result.
                        b.bookmark.serverId?.let { removedBookmarkServerId.add(it) }
                    } else {
                        // The checklist is synced first so that its local id can be linked to the
                        // bookmark in the same save. When the item has no checklist, checklistId
                        // is null.
                        val checklistId = b.checklist?.toDbModel()?.let { checklistRepository.syncChecklist(it, false) }

                        if (bookmarkDao.saveBookmarkAndTags(
                                bookmark = BookmarkMapper.toDomain(b.bookmark),
                                tagIds = tagHelper.tags(b.tags),
                                checklistId = checklistId)) {
                            // Only saves that return true are counted. For example, two live items
                            // where one save reports a change add 1.
                            count++
                        }
                    }
                }

        // Ids deleted on the server are merged with the deleted items above. Duplicates are
        // dropped in encodeServerIds, so ids [3] plus [3, 4] reach deleteByServerIds as [3, 4].
        deletedIds?.emptyAsNull()?.let {
            // A null or empty deletedIds list adds nothing here.
            removedBookmarkServerId.addAll(it)
        }

        // deleteByServerIds is not called when nothing was removed.
        if (removedBookmarkServerId.isNotEmpty()) {
            // The number of entries returned by the delete is added. If three items were saved
            // with changes and the delete returns two ids, the method returns 5.
            count += encodeServerIds(removedBookmarkServerId).size
        }

        return count
    }

    /**
     * Reads at most 100 unpushed rows. Rows that buildUpdates filters out stay unpushed and are
     * read again on the next run.
     */
    private fun pushBookmarks() {
        val unpushedBookmarks = bookmarkDao.getUnpushedBookmarks(100)

        if (unpushedBookmarks.isEmpty()) {
            d { "Bookmarks are empty. Nothing to push." }
            return
        }

        val updates = buildUpdates(unpushedBookmarks)

        // Every row can be filtered out, for example when each one has a tag without a serverId.
        // In that case no request is made.
        if (updates.isEmpty()) {
            d { "No bookmarks can be pushed." }
            return
        }

        // POST sends bookmarks that were never pushed. updateBookmarks uses PUT on the same path
        // for edits.
        val request = ApiRequests.requestBuilder("/templates")
                .headers(headers(auth = true))
                .post(ApiRequests.toRequestBody(BookmarkUpdateRequest(bookmarks = updates.trim(50))))
                .build()

        // Executes the request and maps the body or the error into a NetworkResult
        val result = run {
            if (!ConnectivityChecker.isConnected()) {
                return@run NetworkResult.failure(NetworkError.noInternet())
            }
            val client = NetworkClients.INSTANCE.client
            try {
                val response = client.newCall(request).execute()
                val body = response.body?.string()
                val cached = response.cacheResponse != null
                if (response.isSuccessful && body != null) {
                    try {
                        val parsed = MoshiHelper.moshi.adapter(BookmarkUpdateResponse::class.java).fromJson(body)
                        if (parsed != null) {
                            return@run NetworkResult.success(parsed, cached)
                        }
                    } catch (e: IOException) {
                        printException(e)
                        return@run NetworkResult.failure(NetworkError.JsonError(e))
                    } catch (e: JsonDataException) {
                        printException(e)
                        return@run NetworkResult.failure(NetworkError.JsonError(e))
                    }
                }
                try {
                    val userError = MoshiHelper.moshi.adapter(UserError::class.java).fromJson(body ?: "{}")
                    NetworkResult.failure(NetworkError.ApiError(response.code, userError))
                } catch (e: IOException) {
                    printException(e)
                    NetworkResult.failure(NetworkError.JsonError(e))
                } catch (e: JsonDataException) {
                    printException(e)
                    NetworkResult.failure(NetworkError.JsonError(e))
                }
            } catch (e: IOException) {
                printException(e)
                NetworkResult.failure(if (e is ConnectException) NetworkError.connectionError(e) else NetworkError.GenericError(e))
            }
        }
        // On failure, both this logger and the handler further down run, one after the other.
        result.forError(NetworkErrorLogger("/templates"))

        if (result.isSuccess()) {
            result.getValue()?.let {
                val data = it as BookmarkUpdateResponse
                d { "Successfully created new bookmarks: ${data.bookmarks.size}" }
                // The rows in the server's reply are passed to updatePushed, which records the
                // result of the push locally.
                bookmarkDao.updatePushed(data.bookmarks)
            }
        }

        result.forError { error ->
            e { "Failed to push bookmarks: ${error.message}" }
            printThrowable(error)
        }
    }

    /**
     * Same flow as pushBookmarks, but it reads rows with unsynced edits, sends them with PUT, and
     * has no NetworkErrorLogger.
     */
    private fun updateBookmarks() {
        val unsyncedBookmarks = bookmarkDao.getUnsyncedBookmarks(100)

        if (unsyncedBookmarks.isEmpty()) {
            d { "Bookmarks are empty. Nothing to push." }
            return
        }

        val updates = buildUpdates(unsyncedBookmarks)

        if (updates.isEmpty()) {
            d { "No bookmarks can be updated." }
            return
        }

        val request = ApiRequests.requestBuilder("/templates")
                .put(ApiRequests.toRequestBody(BookmarkUpdateRequest(updates.trim(50))))
                .headers(headers(auth = true))
                .build()

        // Executes the request and maps the body or the error into a NetworkResult
        val result = run {
            if (!ConnectivityChecker.isConnected()) {
                return@run NetworkResult.failure(NetworkError.noInternet())
            }
            val client = NetworkClients.INSTANCE.client
            try {
                val response = client.newCall(request).execute()
                val body = response.body?.string()
                val cached = response.cacheResponse != null
                if (response.isSuccessful && body != null) {
                    try {
                        val parsed = MoshiHelper.moshi.adapter(BookmarkUpdateResponse::class.java).fromJson(body)
                        if (parsed != null) {
                            return@run NetworkResult.success(parsed, cached)
                        }
                    } catch (e: IOException) {
                        printException(e)
                        return@run NetworkResult.failure(NetworkError.JsonError(e))
                    } catch (e: JsonDataException) {
                        printException(e)
                        return@run NetworkResult.failure(NetworkError.JsonError(e))
                    }
                }
                try {
                    val userError = MoshiHelper.moshi.adapter(UserError::class.java).fromJson(body ?: "{}")
                    NetworkResult.failure(NetworkError.ApiError(response.code, userError))
                } catch (e: IOException) {
                    printException(e)
                    NetworkResult.failure(NetworkError.JsonError(e))
                } catch (e: JsonDataException) {
                    printException(e)
                    NetworkResult.failure(NetworkError.JsonError(e))
                }
            } catch (e: IOException) {
                printException(e)
                NetworkResult.failure(if (e is ConnectException) NetworkError.connectionError(e) else NetworkError.GenericError(e))
            }
        }

        if (result.isSuccess()) {
            result.getValue()?.let {
                val data = it as BookmarkUpdateResponse
                d { "Successfully updated bookmarks: ${data.bookmarks.size}" }
                // The update reply is stored through updatePushed as well, the same as a push
                // reply.
                bookmarkDao.updatePushed(data.bookmarks)
            }
        }

        result.forError { error ->
            e { "Failed to updated bookmarks: ${error.message}" }
            printThrowable(error)
        }
    }

    /**
     * Returns at once, without starting anything, when no user is logged in. Otherwise the work
     * runs in a GlobalScope coroutine on the IO dispatcher, so it does not end with any screen.
     */
    override fun startSync() {
        if (SessionManager.getInstance().getUser() == null) {
            e { "user not logged in. No sync." }
            return
        }

        GlobalScope.launch {
            withIO {
                d {
                    "SyncChecklists called from SyncBookmarks."
                }

                // Checklists are synced first. buildUpdates skips any bookmark whose linked
                // checklist has no serverId, so syncing them first lets more bookmarks be sent in
                // this run.
                checklists.syncAll()
                sync()
                // The pull comes after the push and the update, so local edits reach the server
                // before its data is written locally. The 300-second throttle can make the count
                // 0.
                val count = pullBookmarks()
                // A one-second pause before the result is posted on the main thread.
                delay(1000)

                withMain {
                    // The "bookmarks_synced" event is posted only when the pull changed at least
                    // one row.
                    if (count > 0) {
                        ResultBus.getFirstInstance().post("bookmarks_synced", ResultBusEvents.wrap(count))
                    }
                }
            }
        }
    }

    /**
     * The push runs before the update. Both are blocking calls moved onto the IO dispatcher, and
     * this does no pulling.
     */
    override suspend fun sync() {
        withIO {
            pushBookmarks()
            updateBookmarks()
        }
    }

    /**
     * Runs a throttled pull and returns its change count. It does not push anything first.
     */
    override suspend fun fetchPullCount(): Int {
        return withIO {
            pullBookmarks()
        }
    }

    /**
     * Keeps only the bookmarks whose references all have server ids, then maps each to an
     * UpdateBookmark.
     */
    private fun buildUpdates(unsyncedBookmarks: List<Bookmark2>): List<UpdateBookmark> {
        // All linked checklists are loaded in one query and keyed by bookmark id.
        val associations = checklistDao.getBookmarkChecklistIdsForBookmarks(unsyncedBookmarks.map { it.id }).associateBy { it.entityId }
        return unsyncedBookmarks.filter { b ->
            b.tags.none { it.serverId == null }
        }.filter {
            val association = associations[it.id]
            // A bookmark with no linked checklist is kept and sent with a null checklistId. A
            // bookmark whose checklist has no serverId yet is skipped.
            association == null || association.serverId != null
        }.map {
            // After the filter above, every tag has a serverId, so this keeps all of them.
            val tagIds = it.tags.mapNotNull { t ->
                t.serverId
            }

            UpdateBookmark(bookmark = BookmarkMapper.toEntity(it), tags = tagIds, checklistId = associations[it.id]?.serverId)
        }
    }

    /**
     * Removes each id only once. The second argument, true, is passed on unchanged, and the caller
     * counts the size of the returned list.
     */
    fun encodeServerIds(ids: List<Int>): List<String> {
        return bookmarkDao.deleteByServerIds(ids.toSet().toList(), true)
    }
}
