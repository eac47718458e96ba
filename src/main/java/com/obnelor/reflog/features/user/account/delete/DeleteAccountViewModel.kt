/*
 * Runs the account-deletion flow. The screen first sends Initialize with an optional token, which
 * sets whether a password is required. DeleteAccount then posts the stored token and the entered
 * password to the confirm endpoint. Building the request, the connectivity check, the HTTP call,
 * response parsing and error mapping all happen inside one withIO block that yields a
 * NetworkResult. The coroutine then turns that result into ProcessingState events (imported as
 * RegisterUiEvent), ending with DeleteAccountEvent.Completed on success. The two actions share
 * state.token and the isDeleting flag.
 */
package com.obnelor.reflog.features.user.account.delete

import actions.Action
import analytics.Analytics
import analytics.AnalyticsEvents
import com.obnelor.reflog.base.BaseViewModel2
import com.obnelor.reflog.core.moshi.MoshiHelper
import com.obnelor.reflog.core.networking.ApiRequests
import com.obnelor.reflog.core.networking.ConnectivityChecker
import com.obnelor.reflog.core.networking.NetworkClients
import com.obnelor.reflog.core.networking.NetworkError
import com.obnelor.reflog.core.networking.NetworkResult
import com.obnelor.reflog.core.networking.UserError
import com.obnelor.reflog.core.networking.forError
import com.obnelor.reflog.core.networking.headers
import com.obnelor.reflog.core.networking.model.user.account.DeleteAccountRequest
import com.obnelor.reflog.core.networking.model.user.account.DeleteAccountResponse
import com.obnelor.reflog.features.user.LogoutManager
import com.obnelor.reflog.utils.e
import com.obnelor.reflog.utils.printException
import com.obnelor.reflog.utils.withIO
import com.squareup.moshi.JsonDataException
import processing.ProcessingState as RegisterUiEvent
import java.io.IOException
import java.net.ConnectException

class DeleteAccountViewModel : BaseViewModel2<DeleteAccountState>(DeleteAccountState()) {
    /**
     * Set once the coroutine has started and cleared after its result is handled, so deleteAccount
     * calls made while that coroutine runs are dropped.
     */
    private var isDeleting = false

    override fun handleAction(action: Action) {
        when (action) {
            is DeleteAccountAction.Initialize -> onPasswordChanged(action.token)
            is DeleteAccountAction.DeleteAccount -> deleteAccount(action.password)
        }
    }

    private fun onPasswordChanged(token: String?) {
        // Only the first Initialize is applied; later ones keep the token and requiresPassword
        // already stored in state.
        if (state.initialized) {
            return
        }

        // password is true exactly when no non-blank token was supplied.
        setState(state.copy(initialized = true, token = token, requiresPassword = token.isNullOrBlank()))
    }

    private fun deleteAccount(password: String) {
        if (isDeleting) {
            return
        }

        val token = state.token
        // A token lets the password be blank; without one, a non-blank password is needed. For
        // example, token null and password "  " returns here without posting any event.
        if (token.isNullOrBlank() && password.isBlank()) {
            return
        }

        launch {
            // Loading is posted before any network work, so the UI reacts even when the result is
            // an immediate noInternet failure.
            postEvent(RegisterUiEvent.Loading)
            isDeleting = true

            val request = DeleteAccountRequest(token, password)

            val result = withIO {
                val path = "/account/delete/confirm"
                val httpRequest = ApiRequests.requestBuilder(path)
                    .headers(headers(true))
                    .post(ApiRequests.toRequestBody(request))
                    .build()

                // When offline, the built request is never executed and the result is a noInternet
                // failure.
                val networkResult: NetworkResult<DeleteAccountResponse> = if (!ConnectivityChecker.isConnected()) {
                    NetworkResult.failure(NetworkError.noInternet())
                } else {
                    try {
                        val response = NetworkClients.INSTANCE.client.newCall(httpRequest).execute()
                        val body = response.body?.string()
                        // True when OkHttp served the response from its cache; the flag is passed
                        // along with a successful value.
                        val cached = response.cacheResponse != null

                        var parsed: NetworkResult<DeleteAccountResponse>? = null
                        if (response.isSuccessful && body != null) {
                            parsed = try {
                                // If fromJson returns null, for example for a literal JSON null
                                // body, parsed stays null and the response falls through to the
                                // UserError parsing below.
                                MoshiHelper.moshi.adapter(DeleteAccountResponse::class.java).fromJson(body)
                                    ?.let { NetworkResult.success(it, cached) }
                            } catch (e: IOException) {
                                printException(e)
                                NetworkResult.failure(NetworkError.JsonError(e))
                            } catch (e: JsonDataException) {
                                printException(e)
                                NetworkResult.failure(NetworkError.JsonError(e))
                            }
                        }

                        // Anything that did not parse as a success is read as a UserError body.
                        parsed ?: try {
                            // A JsonError from the success branch is non-null, so it is returned
                            // as is and never reaches this fallback. A missing body is parsed as
                            // an empty object. For example, a 400 with an error body becomes
                            // ApiError(400, decoded UserError).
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
                        // Thrown by execute() or by reading the body: a ConnectException maps to
                        // connectionError, and any other IOException maps to GenericError.
                        printException(e)
                        NetworkResult.failure(
                            if (e is ConnectException) NetworkError.connectionError(e) else NetworkError.GenericError(e)
                        )
                    }
                }

                // Each failure is logged with the endpoint path before the result leaves the IO
                // block.
                networkResult.forError { e { "$path error: ${it.message}" } }
                networkResult
            }

            if (result.isSuccess()) {
                result.getValue()?.let {
                    // A 2xx response can still report failure through this field; only success ==
                    // 1 counts as a deleted account.
                    if (it.success != 1) {
                        postEvent(RegisterUiEvent.Idle.error())
                    } else {
                        postEvent(RegisterUiEvent.Idle())
                        Analytics.log(AnalyticsEvents.userAccountDeleted())
                        // finishLogout runs before Completed is posted, so it has been called by
                        // the time Completed is handled.
                        LogoutManager.finishLogout(false)
                        postEvent(DeleteAccountEvent.Completed)
                    }
                }
            }

            // Every failure result, including offline, HTTP and JSON errors, returns the UI to
            // Idle with an error.
            result.forError { postEvent(RegisterUiEvent.Idle.error()) }

            // Cleared only after the result is handled, which allows deleteAccount to be called
            // again for a retry.
            isDeleting = false
        }
    }
}
