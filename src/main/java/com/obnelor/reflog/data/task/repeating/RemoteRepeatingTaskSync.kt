/*
 * Implements the repeating-task operations against the server instead of local storage. Create and
 * update first require a logged-in user, prepare the task, and hand it to
 * NetworkSyncRepeatingTasks, returning its result unchanged. Delete sends its own HTTP DELETE
 * request, turns every outcome into a NetworkResult, and only on success removes the local
 * instance notes and the task row named in the response. Each operation returns a pair whose
 * second value is user-facing error text, or an empty string when there is none.
 */
package com.obnelor.reflog.data.task.repeating

import com.obnelor.reflog.core.moshi.MoshiHelper
import com.obnelor.reflog.core.networking.ApiRequests
import com.obnelor.reflog.core.networking.ConnectivityChecker
import com.obnelor.reflog.core.networking.NetworkClients
import com.obnelor.reflog.core.networking.NetworkError
import com.obnelor.reflog.core.networking.NetworkResult
import com.obnelor.reflog.core.networking.UserError
import com.obnelor.reflog.core.networking.getErrorOrNull
import com.obnelor.reflog.core.networking.getUserError
import com.obnelor.reflog.core.networking.headers
import com.obnelor.reflog.core.networking.model.DeleteRepeatingTaskResponse
import com.obnelor.reflog.core.networking.repository.NetworkSyncRepeatingTasks
import com.obnelor.reflog.data.db.repository.NoteRepositoryImpl
import com.obnelor.reflog.utils.d
import com.obnelor.reflog.utils.e
import com.obnelor.reflog.utils.newId
import com.obnelor.reflog.utils.printException
import com.obnelor.reflog.utils.printThrowable
import com.obnelor.reflog.utils.withIO
import com.squareup.moshi.JsonDataException
import app.ui.nullIfEmpty
import com.obnelor.reflog.data.db.repository.NoteRepository
import app.repeating.RepeatingTask2
import app.repeating.RepeatingTaskDiff
import repeating.RepeatingTaskOperations
import session.SessionManager
import app.tags.MiniTag as Tag2
import app.tags.mergeTagSets
import java.io.IOException
import java.net.ConnectException

class RemoteRepeatingTaskSync(
    private val taskRepository: RepeatingTaskRepository
): RepeatingTaskOperations {

    /**
     * Lazy, so the note repository is created only on the first deleteInstances call.
     */
    private val repository: NoteRepository by lazy { createRepository() }

    private fun currentUser() = SessionManager.getInstance().getUser()

    private fun createRepository() = NoteRepositoryImpl.getInstance()

    override suspend fun updateTask(
        diff: RepeatingTaskDiff,
        tags: Set<Tag2>,
        previousTags: Set<Tag2>,
        regenerate: Boolean
    ): Pair<RepeatingTask2?, String> {
        // Without a session nothing is sent, and the caller gets no task and no error text.
        if (currentUser() == null) {
            return Pair(null, "")
        }

        // The tags stored on the current version are combined with the new and previous tag sets,
        // and the result replaces the tags on the edited version.
        val t = diff.current.tags.mergeTagSets(tags, previousTags)
        val task = diff.new.copy(tags = t)

        val result = NetworkSyncRepeatingTasks
            .getInstance()
            .updateRepeatingTask(task, regenerate)
        return result
    }

    override suspend fun createTask(
        task: RepeatingTask2,
        tags: Set<Tag2>
    ): Pair<RepeatingTask2?, String> {
        if (currentUser() == null) {
            return Pair(null, "")
        }

        // When nullIfEmpty yields null for the id, a new id is generated, so the server is always
        // sent an id.
        val t = task.copy(
            id = task.id.nullIfEmpty() ?: newId(),
                tags = tags
        )

        return NetworkSyncRepeatingTasks.getInstance().createRepeatingTask(t)
    }

    override suspend fun deleteTask(task: RepeatingTask2): Pair<Boolean, String> {
        val requestParams = mapOf(
            "id" to task.serverId
        )

        val result = withIO {
            val request = ApiRequests.requestBuilder("/repeating_task")
                .delete(ApiRequests.toRequestBody(requestParams))
                .headers(headers(true))
                .build()

            // The request is built before this check, but no call is made while offline.
            if (!ConnectivityChecker.isConnected()) {
                return@withIO NetworkResult.failure<DeleteRepeatingTaskResponse>(NetworkError.noInternet())
            }

            val client = NetworkClients.INSTANCE.client

            try {
                val response = client.newCall(request).execute()
                // The body is read once and kept, because OkHttp can read a response body only
                // once and both the success and error paths need it.
                val body = response.body?.string()

                // A success status whose body parses to null is not returned here; it falls
                // through and is reported as an ApiError with that status code.
                if (response.isSuccessful && body != null) {
                    try {
                        val responseBody = MoshiHelper.moshi.adapter(DeleteRepeatingTaskResponse::class.java).fromJson(body)
                        if (responseBody != null) {
                            // The second argument records whether the response came from the
                            // OkHttp cache.
                            return@withIO NetworkResult.success<DeleteRepeatingTaskResponse>(responseBody, response.cacheResponse != null)
                        }
                    } catch (e: IOException) {
                        printException(e)
                        return@withIO NetworkResult.failure<DeleteRepeatingTaskResponse>(NetworkError.JsonError(e))
                    } catch (e: JsonDataException) {
                        printException(e)
                        return@withIO NetworkResult.failure<DeleteRepeatingTaskResponse>(NetworkError.JsonError(e))
                    }

                }

                // A missing body is parsed as an empty JSON object, so an ApiError with the status
                // code is still produced.
                return@withIO try {
                    val userError = MoshiHelper.moshi.adapter<UserError>(UserError::class.java).fromJson(
                        body ?: "{}"
                    )
                    val networkError = NetworkError.ApiError(response.code, userError)
                    NetworkResult.failure<DeleteRepeatingTaskResponse>(networkError)
                } catch (e: IOException) {
                    printException(e)
                    NetworkResult.failure<DeleteRepeatingTaskResponse>(NetworkError.JsonError(e))
                } catch (e: JsonDataException) {
                    printException(e)
                    NetworkResult.failure<DeleteRepeatingTaskResponse>(NetworkError.JsonError(e))
                }
            } catch (e: IOException) {
                printException(e)
                val networkError = if (e is ConnectException) {
                    NetworkError.connectionError(e)
                } else {
                    NetworkError.GenericError(e)
                }
                return@withIO NetworkResult.failure<DeleteRepeatingTaskResponse>(networkError)
            }
        }

        // Local records are changed only after the server confirms the delete.
        if (!result.isSuccess()) {
            val error = result.getError()
            e { "Failed to delete repeating task" }
            printThrowable(error)
        } else {
            val response = result.getValue()!!
            d { "******* Delete Repeating Task *********" }
            d { "Deleted Task: ${response.taskId}" }
            d { "Notes to delete: ${response.deletedInstanceIds}" }

            // Instance notes are deleted before the task row, both on the IO dispatcher, and only
            // when the response lists instance ids.
            withIO {
                response.deletedInstanceIds?.let { deleteInstances(it) }
                taskRepository.deleteTaskByServerId(response.taskId)
            }
        }

        // On success the error text is empty; on failure it is taken from the error, or empty if
        // the error has none.
        return Pair(result.isSuccess(), result.getErrorOrNull()?.getUserError() ?: "")
    }

    private suspend fun deleteInstances(ids: List<Int>) {
        repository.deleteByServerIdsSuspend(ids, true)
    }

}
