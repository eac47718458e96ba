/*
 * Deletes a board list that has a server id by calling the server, then applies the server's
 * answer to local storage. The request runs inside withIO and its outcome is folded into a
 * NetworkResult, either a parsed DeleteBoardListResponse or a network, exception or server error.
 * Only on success does the response's ids reach the note, repeating task and board repositories.
 */
package com.obnelor.reflog.data.board.usecase

import app.mapper.BoardListRepository
import com.obnelor.reflog.data.db.repository.NoteRepository
import app.sorting.Project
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
import com.obnelor.reflog.core.networking.model.DeleteBoardListResponse
import session.SessionManager
import com.obnelor.reflog.data.task.repeating.RepeatingTaskRepository
import com.obnelor.reflog.utils.d
import com.obnelor.reflog.utils.e
import com.obnelor.reflog.utils.emptyAsNull
import com.obnelor.reflog.utils.printException
import com.obnelor.reflog.utils.printThrowable
import com.obnelor.reflog.utils.withIO
import com.squareup.moshi.JsonDataException
import java.io.IOException
import java.net.ConnectException

class RemoteDeleteBoardListUseCase(
        private val boardRepository: BoardListRepository,
        private val noteRepository: NoteRepository,
        private val rtaskRepository: RepeatingTaskRepository
) : BoardUseCase {
    override suspend fun execute(list: Project, deleteTasks: Boolean): Pair<Boolean, String> {
        // Without a server id there is nothing to delete remotely, so the call fails with an empty
        // message.
        val listServerId = list.serverId ?: return Pair(false, "")

        // A missing auth token also fails before any request is built.
        if (SessionManager.getInstance().getString("access_token") == null) {
            return Pair(false, "")
        }

        val params = mapOf(
                "delete_items" to deleteTasks
        )

        val result: NetworkResult<DeleteBoardListResponse> = withIO {
            val request = ApiRequests.requestBuilder("/board_list/$listServerId")
                    .delete(ApiRequests.toRequestBody(params))
                    .headers(headers(true))
                    .build()

            // The request is built before this check, but an offline device gets a noInternet
            // failure without any network call.
            if (!ConnectivityChecker.isConnected()) {
                return@withIO NetworkResult.failure(NetworkError.noInternet())
            }

            try {
                val response = NetworkClients.INSTANCE.client.newCall(request).execute()
                val body = response.body?.string()

                // Only a successful status with a body that parses to a non-null response counts
                // as success; a null parse falls through to the error handling below.
                if (response.isSuccessful && body != null) {
                    try {
                        val value = MoshiHelper.moshi.adapter(DeleteBoardListResponse::class.java).fromJson(body)
                        if (value != null) {
                            return@withIO NetworkResult.success(value, response.cacheResponse != null)
                        }
                    } catch (e: IOException) {
                        printException(e)
                        return@withIO NetworkResult.failure(NetworkError.JsonError(e))
                    } catch (e: JsonDataException) {
                        printException(e)
                        return@withIO NetworkResult.failure(NetworkError.JsonError(e))
                    }
                }

                // Anything else is read as an error payload from the server.
                try {
                    // A missing body is parsed as an empty JSON object, so a ServerError carrying
                    // the response code is still produced.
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
                // A ConnectException becomes a connection error; any other IO failure becomes a
                // general IoError.
                val error = if (e is ConnectException) NetworkError.connectionError(e) else NetworkError.GenericError(e)
                NetworkResult.failure(error)
            }
        }

        if (result.isSuccess()) {
            d { "***** Deleted board list - ${result.getValue()?.listId} ******" }

            val idResponse = result.getValue()!!
            withIO {

                // Each id list is used only when present and when emptyAsNull returns non-null.
                idResponse.noteIds?.emptyAsNull()?.apply {
                    noteRepository.deleteByServerIdsSuspend(this, true)
                }

                idResponse.rtaskIds?.emptyAsNull()?.apply {
                    rtaskRepository.deleteTasksByServerIds(this)
                }

                // The list is removed by the id the server returned, not by the local Project
                // passed in.
                boardRepository.deleteListByServerId(idResponse.listId)
            }
        } else {
            e { "Failed to delete board list" }
            printThrowable(result.getError())
        }

        // The message is empty on success and whenever the error gives no user error text.
        return Pair(result.isSuccess(), result.getErrorOrNull()?.getUserError() ?: "")
    }

}
