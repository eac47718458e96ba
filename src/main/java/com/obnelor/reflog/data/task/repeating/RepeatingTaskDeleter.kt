/*
 * Carries out repeating-task sync operations against the server. saveRepeatingTask sends a
 * tag-merged update, extendRepeatingTask creates the task remotely, and refreshRepeatingTask
 * issues an HTTP DELETE for the task's server id. A successful delete response drives local
 * cleanup: it archives the instance notes it lists and removes the task row through the injected
 * repository. Each entry point returns a pair of result and message, where the message is
 * user-facing error text or empty. The save and create paths return early with no result when no
 * user is signed in, but the delete path does not check the session.
 */
package com.obnelor.reflog.data.task.repeating

import app.notes.query.NoteDao2
import app.tags.MiniTag
import app.tags.TagCollectionMerges
import com.obnelor.reflog.core.moshi.MoshiHelper
import com.obnelor.reflog.core.networking.ApiRequests
import com.obnelor.reflog.core.networking.ConnectivityChecker
import com.obnelor.reflog.core.networking.HttpClientProvider
import com.obnelor.reflog.core.networking.NetworkError
import com.obnelor.reflog.core.networking.NetworkResult
import com.obnelor.reflog.core.networking.UserError
import com.obnelor.reflog.core.networking.getErrorOrNull
import com.obnelor.reflog.core.networking.getUserError
import com.obnelor.reflog.core.networking.headers
import com.obnelor.reflog.core.networking.model.DeleteRepeatingTaskResponse
import com.obnelor.reflog.core.networking.repository.NetworkSyncRepeatingTasks
import com.obnelor.reflog.data.db.repository.NoteRepositoryImpl as NoteRepository
import com.obnelor.reflog.utils.d
import com.obnelor.reflog.utils.e
import com.obnelor.reflog.utils.newId
import com.obnelor.reflog.utils.printException
import com.obnelor.reflog.utils.printThrowable
import com.obnelor.reflog.utils.withIO
import com.squareup.moshi.JsonDataException
import session.SessionStore
import repeat.RepeatingTask2
import repeat.RepeatingTaskDiff
import repeat.RepeatingTaskSyncTarget
import strings.nullIfEmpty
import java.io.IOException
import java.net.ConnectException

class RepeatingTaskDeleter(private val taskRepository: RepeatingTaskRepository): RepeatingTaskSyncTarget {
    /**
     * Resolved on first use, so the note repository singleton is fetched only when instances are
     * actually archived.
     */
    private val localRepository: NoteDao2 by lazy { createLocalRepository() }

    private fun createLocalRepository(): NoteDao2 {
        return NoteRepository.getInstance()
    }

    /**
     * Read from the session store on every access rather than cached, so each call sees the
     * current sign-in state.
     */
    private val currentUser
        get() = SessionStore.getInstance().currentUser

    private fun deleteLogHeader(): String {
        return "******* Delete Repeating Task *********"
    }

    private fun deletedTaskMessage(response: DeleteRepeatingTaskResponse): String {
        return "Deleted Task: ${response.taskId}"
    }

    private fun deletedNotesMessage(response: DeleteRepeatingTaskResponse): String {
        return "Notes to delete: ${response.deletedInstanceIds}"
    }

    /**
     * Instance notes are archived rather than removed, and the id list comes straight from the
     * server's deletedInstanceIds.
     */
    private suspend fun deleteInstances(ids: List<Int>) {
        localRepository.setNotesArchived(ids, true)
    }

    private fun deleteFailureMessage(): String {
        return "Failed to delete repeating task"
    }

    override suspend fun saveRepeatingTask(base: RepeatingTaskDiff, newTags: Set<MiniTag>, deletedTags: Set<MiniTag>, updateEntities: Boolean): Pair<RepeatingTask2?, String> {
        if (currentUser == null) {
            return null to ""
        }

        // The tag set is recomputed by combining the stored task's tags with newTags and
        // deletedTags through the merge helper. It replaces whatever tags the updated copy
        // carried.
        val updated = base.updated.copy(
                tags = TagCollectionMerges.mergeTagSets(base.current.tags, newTags, deletedTags))

        return NetworkSyncRepeatingTasks.getInstance().updateRepeatingTask(updated, updateEntities)
    }

    override suspend fun refreshRepeatingTask(base: RepeatingTask2): Pair<Boolean, String> {
        // The server identifies the task by its serverId, which is sent as the JSON body of the
        // DELETE request.
        val requestBody = mapOf("id" to base.serverId)
        val result: NetworkResult<DeleteRepeatingTaskResponse> = withIO {
            val request = ApiRequests.newRequest("/repeating_task")
                .delete(ApiRequests.createBody(requestBody))
                .headers(headers(true))
                .build()
            // Checked inside the IO block before any call is made. When offline, the result is a
            // no-internet failure and no request goes out.
            if (!ConnectivityChecker.isConnected()) {
                return@withIO NetworkResult.failure(NetworkError.noInternet())
            }

            val client = HttpClientProvider.client()
            try {
                val response = client.newCall(request).execute()
                val json = response.body?.string()
                // Records whether the body came from the HTTP cache, and that flag is carried into
                // the success result.
                val cached = response.cacheResponse != null
                if (response.isSuccessful && json != null) {
                    try {
                        val parsed = MoshiHelper.moshi.adapter(DeleteRepeatingTaskResponse::class.java).fromJson(json)
                        // A null parse result, such as a body holding the JSON literal null, does
                        // not return here and falls through to the error-body handling below.
                        if (parsed != null) {
                            return@withIO NetworkResult.success(parsed, cached)
                        }
                    } catch (e: IOException) {
                        e.printException()
                        return@withIO NetworkResult.failure(NetworkError.ParseError(e))
                    } catch (e: JsonDataException) {
                        e.printException()
                        return@withIO NetworkResult.failure(NetworkError.ParseError(e))
                    }
                }

                // Unsuccessful or unparsable response: read the error body, if any
                try {
                    // With no body, an empty JSON object is parsed so the failure still carries
                    // the HTTP status code. A successful response that parsed to null also ends up
                    // here as a ServerError.
                    val userError = MoshiHelper.moshi.adapter(UserError::class.java).fromJson(json ?: "{}")
                    NetworkResult.failure(NetworkError.ServerError(response.code, userError))
                } catch (e: IOException) {
                    e.printException()
                    NetworkResult.failure(NetworkError.ParseError(e))
                }
            } catch (e: IOException) {
                e.printException()
                // Connection refusals are mapped to their own error, separately from all other IO
                // failures during the call.
                val error = if (e is ConnectException) NetworkError.connectionError(e) else NetworkError.RequestError(e)
                NetworkResult.failure(error)
            }
        }

        if (result.isSuccess) {
            val serverResponse = result.value

            d { deleteLogHeader() }
            d { deletedTaskMessage(serverResponse) }
            d { deletedNotesMessage(serverResponse) }

            // Local cleanup runs only after a successful response. Listed instances are archived
            // first, then the task is deleted by the server id echoed back in the response.
            withIO {
                val deletedIds = serverResponse.deletedInstanceIds
                if (deletedIds != null) {
                    deleteInstances(deletedIds)
                }
                taskRepository.deleteTaskByServerId(serverResponse.taskId)
            }

        } else {
            val error = result.error
            e { deleteFailureMessage() }
            error.printThrowable()
        }

        // On success the message is empty. On failure it is the user error text extracted from the
        // failure, or empty when there is none.
        return result.isSuccess to result.getErrorOrNull()?.getUserError().orEmpty()
    }

    override suspend fun extendRepeatingTask(base: RepeatingTask2, newTags: Set<MiniTag>): Pair<RepeatingTask2?, String> {
        if (currentUser == null) {
            return null to ""
        }

        // Keeps an existing id text and replaces an empty one with a freshly generated id before
        // the create call.
        val updatedTask = base.copy(idText = base.idText.nullIfEmpty() ?: newId(), tags = newTags)
        return NetworkSyncRepeatingTasks.getInstance().createRepeatingTask(updatedTask)
    }
}
