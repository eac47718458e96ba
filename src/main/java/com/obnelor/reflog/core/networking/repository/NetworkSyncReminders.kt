/*
 * Synchronises locally stored reminders with the server's /reminders endpoint and applies server
 * changes to the local repository. Sending uses two passes over the same request pipeline:
 * unpushed reminders are POSTed and unsynced ones are PUT, and each reply is handed to
 * updatePushedReminders. Pulling is throttled by a timestamp kept in the TimestampStore under
 * "reminders_pulled"; fetched reminders are saved and reminders the server reports as deleted are
 * removed. startSync runs both sends, then a pull, off the main thread, and posts
 * "reminders_synced" on the main thread when the pull changed anything. A single lazily created
 * instance is shared through getInstance.
 */
package com.obnelor.reflog.core.networking.repository

import session.SessionManager
import app.prefs.ReminderSyncer
import cache.TimestampStore
import com.obnelor.reflog.base.ResultBusEvents
import com.obnelor.reflog.base.ResultBus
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
import com.obnelor.reflog.core.networking.model.GetReminder
import com.obnelor.reflog.core.networking.model.ReminderGetResponse
import com.obnelor.reflog.core.networking.model.ReminderUpdateRequest
import com.obnelor.reflog.core.networking.model.ReminderUpdateResponse
import com.obnelor.reflog.core.networking.model.TagsResponseHelper
import com.obnelor.reflog.core.networking.model.UpdateReminder
import com.obnelor.reflog.data.db.repository.TagRepositoryImpl as DatabaseHolder
import com.obnelor.reflog.data.db.repository.ReminderRepositoryImpl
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
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.reminder.model.Reminder2
import okhttp3.Request
import app.reminder.mapping.toReminder
import app.reminder.mapping.toReminderModel
import repository.ReminderRepository

/**
 * The constructor is private so that instances come only from getInstance, which wires in
 * ReminderRepositoryImpl and PreferencesSyncLogger.instance.
 */
class NetworkSyncReminders private constructor(
        private val repository: ReminderRepository,
        private val preferences: TimestampStore
): ReminderSyncer {

    /**
     * Receives the tag list that comes with a pulled reminder response, before the reminders
     * themselves are saved.
     */
    private val tagRepository = DatabaseHolder.getInstance()

    /**
     * Reads at most SYNC_LIMIT (100) unpushed reminders, POSTs them, and passes the server's
     * returned reminders to updatePushedReminders. It returns early without any request when
     * nothing is read or every reminder is filtered out.
     */
    private fun pushUnpushed() {
        val reminders = repository.getUnpushedReminders(SYNC_LIMIT)
        if (reminders.isEmpty()) {
            d { "reminders are empty. Nothing to push." }
            return
        }

        val remindersToPost = reminders
                .toUpdateReminders()

        if (remindersToPost.isEmpty()) {
            d { "No reminders can be updated." }
            return
        }

        // The request body is built from the filtered list passed through trim with REQUEST_SIZE
        // (50).
        val body = ApiRequests.toRequestBody(ReminderUpdateRequest(remindersToPost.trim(REQUEST_SIZE)))

        val request = ApiRequests.requestBuilder("/reminders")
                .headers(headers(true))
                .post(body)
                .build()

        // The run block returns a NetworkResult through return@run on each early exit. Failures
        // come back as values, so only exceptions other than the ones caught here can leave this
        // method.
        val result: NetworkResult<ReminderUpdateResponse> = run {
            if (!ConnectivityChecker.isConnected()) {
                return@run NetworkResult.failure(NetworkError.noInternet())
            }
            try {
                // execute() is a blocking call, which is why the public entry points move this
                // work onto the IO dispatcher.
                val response = NetworkClients.INSTANCE.client.newCall(request).execute()
                // The body can be read only once, so the same json string feeds both the success
                // parse and the error parse below.
                val json = response.body?.string()
                val cached = response.cacheResponse != null
                if (response.isSuccessful && json != null) {
                    try {
                        val value = MoshiHelper.moshi.adapter(ReminderUpdateResponse::class.java).fromJson(json)
                        // If the adapter returns null for a successful response, control falls
                        // through and the body is parsed again as a UserError.
                        if (value != null) {
                            return@run NetworkResult.success(value, cached)
                        }
                    } catch (e: IOException) {
                        printException(e)
                        return@run NetworkResult.failure(NetworkError.JsonError(e))
                    } catch (e: JsonDataException) {
                        printException(e)
                        return@run NetworkResult.failure(NetworkError.JsonError(e))
                    }
                }
                // unsuccessful or unparsable response: read the server's error body
                try {
                    // When the body is missing, "{}" is parsed instead, so the ApiError still
                    // carries the HTTP status code.
                    val userError = MoshiHelper.moshi.adapter(UserError::class.java).fromJson(json ?: "{}")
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
                // Only ConnectException is reported as a connection error. Any other I/O failure,
                // such as a timeout, becomes a GenericError.
                val error = if (e is ConnectException) NetworkError.connectionError(e) else NetworkError.GenericError(e)
                NetworkResult.failure(error)
            }
        }

        // Passes the error to a logger tagged with the endpoint before the success and failure
        // branches below run.
        result.forError(NetworkErrorLogger("/reminders"))
        if (result.isSuccess()) {
            val value = result.getValue()
            if (value != null) {
                d { "Successfully post reminders: ${value.reminders.size}" }
                // The server's response list, not the list that was sent, decides which local
                // reminders are marked as pushed.
                repository.updatePushedReminders(value.reminders)
            }
        }
        result.forError {
            e { "Failed to updated reminders: ${it.message}" }
            printThrowable(it)
        }
    }

    /**
     * Follows the same steps as pushUnpushed, but reads unsynced reminders and sends them with
     * PUT. It also does not pass the result to NetworkErrorLogger.
     */
    private fun pushUnsynced() {
        val reminders = repository.getUnsyncedReminders(SYNC_LIMIT)
        if (reminders.isEmpty()) {
            d { "reminders are empty. Nothing to push." }
            return
        }

        val remindersToPost = reminders
                .toUpdateReminders()

        if (remindersToPost.isEmpty()) {
            d { "No reminders can be updated." }
            return
        }

        val body = ApiRequests.toRequestBody(ReminderUpdateRequest(remindersToPost.trim(REQUEST_SIZE)))

        val request = ApiRequests.requestBuilder("/reminders")
                .put(body)
                .headers(headers(true))
                .build()

        val result: NetworkResult<ReminderUpdateResponse> = run {
            if (!ConnectivityChecker.isConnected()) {
                return@run NetworkResult.failure(NetworkError.noInternet())
            }
            try {
                val response = NetworkClients.INSTANCE.client.newCall(request).execute()
                val json = response.body?.string()
                val cached = response.cacheResponse != null
                if (response.isSuccessful && json != null) {
                    try {
                        val value = MoshiHelper.moshi.adapter(ReminderUpdateResponse::class.java).fromJson(json)
                        if (value != null) {
                            return@run NetworkResult.success(value, cached)
                        }
                    } catch (e: IOException) {
                        printException(e)
                        return@run NetworkResult.failure(NetworkError.JsonError(e))
                    } catch (e: JsonDataException) {
                        printException(e)
                        return@run NetworkResult.failure(NetworkError.JsonError(e))
                    }
                }
                // unsuccessful or unparsable response: read the server's error body
                try {
                    val userError = MoshiHelper.moshi.adapter(UserError::class.java).fromJson(json ?: "{}")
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
                val error = if (e is ConnectException) NetworkError.connectionError(e) else NetworkError.GenericError(e)
                NetworkResult.failure(error)
            }
        }

        if (result.isSuccess()) {
            val value = result.getValue()
            if (value != null) {
                d { "Successfully put reminders: ${value.reminders.size}" }
                repository.updatePushedReminders(value.reminders)
            }
        }
        result.forError {
            e { "Failed to updated reminders: ${it.message}" }
            printThrowable(it)
        }
    }

    /**
     * Returns how many local reminders were saved or deleted. It returns 0 when throttled, offline
     * or failing.
     */
    private fun pullReminders(): Int {
        val timestamp = preferences.getDouble("reminders_pulled")
        val now = ZonedDateTime.now().toEpochSecond().toDouble()

        // Both values are epoch seconds. For example, with the last pull stored at 1000.0, a call
        // at 1200 gives 200 < 300 and returns 0 without a request. A call at 1400 gives 400 and
        // goes on to fetch.
        if (now - timestamp < SYNC_THRESHOLD) {
            e { "Reminders were fetched less than $SYNC_THRESHOLD seconds ago. Not fetching again." }
            return 0
        }

        // The URL is built directly from the base URL, and the request has no body because it uses
        // GET.
        val url = AppUrlProvider.getInstance().getBaseUrl() + "/reminders"
        val request = Request.Builder()
                .url(url)
                .get()
                .headers(headers(true))
                .build()

        var count = 0

        val result: NetworkResult<ReminderGetResponse> = run {
            if (!ConnectivityChecker.isConnected()) {
                return@run NetworkResult.failure(NetworkError.noInternet())
            }
            try {
                val response = NetworkClients.INSTANCE.client.newCall(request).execute()
                val json = response.body?.string()
                val cached = response.cacheResponse != null
                if (response.isSuccessful && json != null) {
                    try {
                        val value = MoshiHelper.moshi.adapter(ReminderGetResponse::class.java).fromJson(json)
                        if (value != null) {
                            return@run NetworkResult.success(value, cached)
                        }
                    } catch (e: IOException) {
                        printException(e)
                        return@run NetworkResult.failure(NetworkError.JsonError(e))
                    } catch (e: JsonDataException) {
                        printException(e)
                        return@run NetworkResult.failure(NetworkError.JsonError(e))
                    }
                }
                // unsuccessful or unparsable response: read the server's error body
                try {
                    val userError = MoshiHelper.moshi.adapter(UserError::class.java).fromJson(json ?: "{}")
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
                val error = if (e is ConnectException) NetworkError.connectionError(e) else NetworkError.GenericError(e)
                NetworkResult.failure(error)
            }
        }

        if (result.isSuccess()) {
            val value = result.getValue()
            if (value != null) {
                // Tags are handed over before saveFetchedReminders, and the same response is
                // wrapped in TagsResponseHelper so that each reminder's tag references can be
                // resolved.
                value.tags?.let {
                    tagRepository.observeTags(it)
                }
                // The throttle timestamp is refreshed only after a successful, non-null response.
                // After a failure, the next call can try again at once.
                count = saveFetchedReminders(value.reminders, TagsResponseHelper(value), value.deletedIds)
                d { "Reminders fetched: ${value.reminders.size}" }

                // remove() records the current time under the key (see TimestampStore).
                preferences.remove("reminders_pulled")
            }
        }
        result.forError {
            e { "Failed to get Reminders: ${it.message}" }
            printThrowable(it)
        }

        // After a failure this stays 0, so startSync posts no event.
        return count
    }

    /**
     * Non-deleted items are converted and passed to replaceReminder, and each true result adds 1.
     * Items flagged isDeleted == 1 are gathered by serverId, and items without one are dropped.
     * Their deletions are counted by the list size that the repository returns.
     */
    fun saveFetchedReminders(items: List<GetReminder>, tagHelper: TagsResponseHelper, deletedIds: List<Int>?): Int {

        val deleted = mutableListOf<Int>()
        var count = 0

        for (i in items) {
            if (i.reminder.isDeleted == 1) {
                i.reminder.serverId?.let {
                    deleted.add(it)
                }
                continue
            }

            val reminder = i.reminder.toReminderModel()
            if (repository.replaceReminder(reminder, tagHelper.tags(i.tags))) {
                count += 1
            }
        }

        // deletedIds is optional and is merged only when emptyAsNull leaves a list. For example,
        // one flagged item with serverId 7, two successful replaces and deletedIds [8, 9] give
        // deleted = [7, 8, 9]. The count is then 2 plus the size of the list returned for those
        // ids.
        deletedIds?.emptyAsNull()?.let {
            deleted.addAll(it)
        }

        if (deleted.isNotEmpty()) {
            count += idsToStrings(deleted).size
        }

        return count
    }

    /**
     * Passes the ids, with true as the second argument, to deleteByServerIds and returns that
     * call's list unchanged. Its size is what saveFetchedReminders counts.
     */
    fun idsToStrings(ids: List<Int>): List<String> {
        return repository.deleteByServerIds(ids.filterNotNull().toList(), true)
    }

    // reminders with any tag not yet known to the server are skipped
    private fun List<Reminder2>.toUpdateReminders(): List<UpdateReminder> {
        val list = mutableListOf<UpdateReminder>()
        this.forEach {
            // For example, tags with server ids [3, null] cause the reminder to be skipped. Tags
            // [3, 5] produce UpdateReminder(reminder, [3, 5]), so mapNotNull drops nothing here.
            val reminderTags = it.tags.any { tag -> tag.serverId == null }
            if (reminderTags) {
                // skip
            } else {
                val reminder = it.toReminder()
                val tags = it.tags.mapNotNull { tag ->
                    tag.serverId
                }

                list.add(UpdateReminder(reminder, tags))
            }
        }

        return list
    }

    /**
     * The two pushes run one after the other on the IO dispatcher, POST first and then PUT.
     * Neither is retried.
     */
    override suspend fun sync() {
        withIO {
            pushUnpushed()
            pushUnsynced()
        }
    }

    /**
     * This runs the same throttled pull as startSync, so calls within SYNC_THRESHOLD of the last
     * successful pull return 0.
     */
    override suspend fun pullCount(): Int {
        return withIO {
            pullReminders()
        }
    }

    /**
     * No work starts without a logged-in user. The coroutine runs in GlobalScope, so it is not
     * cancelled when a caller goes away and keeps running until sync and pull finish.
     */
    override fun startSync() {
        val sessionManager = SessionManager.getInstance()
        if (sessionManager.getUser() == null) {
            e { "user not logged in. No sync." }
            return
        }

        GlobalScope.launch {
            withIO {
                sync()
                val count = pullReminders()

                // The one-second pause comes between the pull and the event post, so listeners
                // hear about the change a second after it is stored.
                delay(1000)

                withMain {
                    // The event carries the saved and deleted count, wrapped by ResultBusEvents,
                    // and is posted only when that count is positive.
                    if (count > 0) {
                        ResultBus.getFirstInstance()
                                .post("reminders_synced", ResultBusEvents.wrap(count))
                    }
                }
            }
        }
    }

    companion object {
        /**
         * REQUEST_SIZE is given to trim when the request body is built, and SYNC_LIMIT caps how
         * many reminders each push reads.
         */
        private const val REQUEST_SIZE = 50
        private const val SYNC_LIMIT = 100
        /**
         * Minimum number of seconds between pulls, compared against the stored "reminders_pulled"
         * value.
         */
        private const val SYNC_THRESHOLD = 300

        /**
         * Kotlin's default lazy is synchronised, so concurrent first calls to getInstance still
         * create one instance.
         */
        private val lazyInstance = lazy { NetworkSyncReminders(ReminderRepositoryImpl.getInstance(), PreferencesSyncLogger.instance) }

        fun getInstance(): NetworkSyncReminders {
            return lazyInstance.value
        }
    }
}
