/*
 * Sends locally changed checklists to the server's /checklists endpoint in two passes and records
 * what the server accepted. pushAll loads unpushed rows and POSTs them. syncChecklists loads
 * unsynced rows, drops deleted rows that share a server id with another row, and PUTs the rest.
 * Both skip the network when offline, turn the response into a NetworkResult and hand the
 * checklists the server returned to markChecklistsPushed. pushAndSync runs both through withIO and
 * adds their counts. syncAll repeats that until a round reports nothing or ten rounds have run.
 */
package com.obnelor.reflog.core.networking.repository

import com.obnelor.reflog.core.moshi.MoshiHelper
import com.obnelor.reflog.core.networking.ApiRequests
import com.obnelor.reflog.core.networking.ConnectivityChecker
import com.obnelor.reflog.core.networking.NetworkClients
import com.obnelor.reflog.core.networking.NetworkError
import com.obnelor.reflog.core.networking.NetworkErrorLogger
import com.obnelor.reflog.core.networking.NetworkResult
import com.obnelor.reflog.core.networking.UserError
import com.obnelor.reflog.core.networking.forError
import com.obnelor.reflog.core.networking.headers
import com.obnelor.reflog.core.networking.model.UpdateChecklistRequest
import com.obnelor.reflog.core.networking.model.UpdateChecklistResponse
import com.obnelor.reflog.data.db.repository.ChecklistRepositoryImpl as NoteRepositoryProvider
import com.obnelor.reflog.utils.d
import com.obnelor.reflog.utils.e
import com.obnelor.reflog.utils.printException
import com.obnelor.reflog.utils.printThrowable
import com.obnelor.reflog.utils.trim
import com.obnelor.reflog.utils.withIO
import com.squareup.moshi.JsonDataException
import java.io.IOException
import java.net.ConnectException
import kotlinx.coroutines.delay
import repository.ChecklistRepository as ListRepository

/**
 * Service to sync checklist with server
 */

class SyncChecklists private constructor(private val repository: ListRepository) {

    /**
     * Returns how many checklists the server sent back, or 0 when nothing was loaded, the device
     * is offline, the call failed or the body could not be parsed. syncAll uses that number to
     * decide whether to loop again.
     */
    private fun pushAll(): Int {
        val checklists = repository.getUnpushedChecklists(100)
        if (checklists.isEmpty()) {
            d { "Checklists are empty. Nothing to push." }
            return 0
        }

        val apiChecklists = checklists.map { it.toUpdateChecklist() }
        val requestEntity = UpdateChecklistRequest(apiChecklists.trim(50))

        val request = ApiRequests.requestBuilder("/checklists")
                .headers(headers(true))
                .post(ApiRequests.toRequestBody(requestEntity))
                .build()

        // When offline, no call is made and the result is a noInternet failure, so the method
        // returns 0.
        val result: NetworkResult<UpdateChecklistResponse> = if (!ConnectivityChecker.isConnected()) {
            NetworkResult.failure(NetworkError.noInternet())
        } else {
            val client = NetworkClients.INSTANCE.client
            try {
                // execute() blocks the calling thread, which is why callers reach this only
                // through pushAndSync's withIO block.
                val response = client.newCall(request).execute()
                val body = response.body?.string()
                // True when OkHttp served the response from its cache; it is carried into the
                // success result.
                val cached = response.cacheResponse != null

                // parsed stays null for a non-2xx status, a null body, or a 2xx body whose JSON is
                // the literal null. In that last case fromJson returns null and the response is
                // read as ApiError with code 200.
                val parsed: NetworkResult<UpdateChecklistResponse>? = if (response.isSuccessful && body != null) {
                    try {
                        MoshiHelper.moshi.adapter(UpdateChecklistResponse::class.java).fromJson(body)
                                ?.let { NetworkResult.success(it, cached) }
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

                // Anything that wasn't a parsed success is read as a user error body
                parsed ?: try {
                    // A missing body is parsed as "{}", so an error response without a body still
                    // yields an ApiError carrying its status code.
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
                // A refused or failed connection becomes connectionError. Any other IOException,
                // such as a timeout, becomes GenericError.
                val error = if (e is ConnectException) NetworkError.connectionError(e) else NetworkError.GenericError(e)
                NetworkResult.failure(error)
            }
        }
        // Every failure from this pass goes to the logger for the /checklists endpoint before the
        // outcome is checked.
        result.forError(NetworkErrorLogger("/checklists"))

        if (result.isSuccess()) {
            // If the value is not an UpdateChecklistResponse, the let block is skipped. Because
            // the result is a success, forError below does nothing and 0 is returned.
            val resp = result.getValue() as? UpdateChecklistResponse

            resp?.let {
                d { "Successfully pushed new checklists: ${it.checklists.size}, ${it.checklists.sumOf { checklist -> checklist.items.size }}" }
                // This marks the checklists echoed by the server, not the list that was sent. Rows
                // the server left out stay unpushed.
                repository.markChecklistsPushed(it.checklists)

                return it.checklists.size
            }
        }

        result.forError {
            e { "Failed to push checklists: ${it.message}" }

            printThrowable(it)
        }

        return 0
    }

    /**
     * Same request flow as pushAll, but with PUT, a duplicate filter and server-side per-item
     * errors. The return value follows the same rules.
     */
    private fun syncChecklists(): Int {
        val data = repository.getUnsyncedChecklists(100)

        if (data.isEmpty()) {
            d { "Checklists are empty. Nothing to sync." }
            return 0
        }

        // Counts how many loaded rows share each serverId. For example, ids 7, 7, null and 9 give
        // {7:2, 9:1}.
        val idCount = hashMapOf<Int, Int>()
        data.forEach {
            if (it.serverId != null) {
                val current = idCount[it.serverId] ?: 0
                idCount[it.serverId] = current + 1
            }
        }

        // Rows without a serverId are always sent. Rows whose serverId appears more than once are
        // sent only if not deleted. In the example above, a deleted 7 is dropped and the other 7
        // and 9 are sent. If both 7s are deleted, neither is sent.
        val checklists = data.mapNotNull {
            when(val id = it.serverId) {
                null -> {
                    it.toUpdateChecklist()
                }
                else -> {
                    val count = idCount[id] ?: 0
                    if (count > 1) {
                        d { "Checklist with duplicate server_id found: $id" }

                        if (it.deleted) {
                            d { "Checklist with duplicate server_id is actually deleted. Don't sync" }
                            null
                        } else {
                            it.toUpdateChecklist()
                        }
                    } else {
                        it.toUpdateChecklist()
                    }
                }
            }
        }

        // Reached when every loaded row was a deleted duplicate; no request is made.
        if (checklists.isEmpty()) {
            d { "Filtered checklists are empty. Nothing to sync." }
            return 0
        }

        val requestEntity = UpdateChecklistRequest(checklists.trim(50))

        val request = ApiRequests.requestBuilder("/checklists")
                .put(ApiRequests.toRequestBody(requestEntity))
                .headers(headers(true))
                .build()

        val result: NetworkResult<UpdateChecklistResponse> = if (!ConnectivityChecker.isConnected()) {
            NetworkResult.failure(NetworkError.noInternet())
        } else {
            val client = NetworkClients.INSTANCE.client
            try {
                val response = client.newCall(request).execute()
                val body = response.body?.string()
                val cached = response.cacheResponse != null

                val parsed: NetworkResult<UpdateChecklistResponse>? = if (response.isSuccessful && body != null) {
                    try {
                        MoshiHelper.moshi.adapter(UpdateChecklistResponse::class.java).fromJson(body)
                                ?.let { NetworkResult.success(it, cached) }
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

                // Anything that wasn't a parsed success is read as a user error body
                parsed ?: try {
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
                val error = if (e is ConnectException) NetworkError.connectionError(e) else NetworkError.GenericError(e)
                NetworkResult.failure(error)
            }
        }

        // Only a parsed UpdateChecklistResponse counts as synced; any other value returns 0
        // without marking anything.
        if (result.isSuccess()) {
            result.getValue().let { resp ->
                if (resp !is UpdateChecklistResponse) {
                    return 0
                }
                d { "Successfully synced new checklists: ${resp.checklists.size}, ${resp.checklists.sumOf { it.items.size }}" }
                d { "checklist update response: $resp" }
                repository.markChecklistsPushed(resp.checklists)

                // Per-item errors are handled only after the accepted checklists are marked, and
                // only when the response includes an errors list.
                resp.errors?.let {
                    SyncErrorProcessor.processErrors(it)
                }
                return resp.checklists.size
            }
        }

        result.forError {
            e { "Failed to sync checklists: ${it.message}" }

            printThrowable(it)
        }

        return 0
    }

    /**
     * Push runs before sync, so rows just posted are marked before the unsynced rows are loaded.
     * The sum is the number of checklists the server returned across both passes.
     */
    suspend fun pushAndSync(): Int = withIO {
        return@withIO pushAll() + syncChecklists()
    }

    /**
     * Repeats pushAndSync while the last round returned a non-zero count, for at most ten rounds,
     * and waits 400 ms after each round, including the last. For example, rounds returning 50, 50,
     * 3 and 0 run four times and return 103.
     */
    suspend fun syncAll(): Int {
        var resultCount = 0

        var i = 0
        do {
            d { "SyncChecklists called from SyncChecklists - pushAll()." }

            val count = pushAndSync()
            resultCount += count

            val shouldPush = count != 0

            delay(400)

            i++
        } while(i < 10 && shouldPush)

        // i reaches 10 only when ten rounds ran. That includes the case where the tenth round
        // returned 0.
        if (i == 10) {
            e { "Keep Pushing - Already reached 10 iterations. break here" }
        }

        return resultCount
    }

    companion object {
        /**
         * The constructor is private, so all callers share this lazily built instance and its
         * repository.
         */
        val instance by lazy {
            SyncChecklists(NoteRepositoryProvider.getInstance())
        }
    }
}
