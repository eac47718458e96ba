/*
 * Sends a password reset request for an email to the "/password/reset" endpoint and turns the
 * outcome into state and events. handleAction starts a request only while none is running.
 * requestPasswordReset sets inProgress, posts a loading processing state, and runs the HTTP call
 * and JSON parsing inside withIO. It then clears inProgress and posts either an idle state
 * followed by an OpenVerification event carrying the response token, or an idle error state.
 */
package com.obnelor.reflog.features.user.password.reset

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
import com.obnelor.reflog.core.networking.model.user.verify.GeneratePinResponse
import com.obnelor.reflog.core.networking.model.user.verify.ResetPasswordRequest
import com.obnelor.reflog.utils.e
import com.obnelor.reflog.utils.printException
import com.obnelor.reflog.utils.withIO
import com.squareup.moshi.JsonDataException
import java.io.IOException
import java.net.ConnectException
import processing.ProcessingState as RegisterUiEvent

class ResetPasswordViewModel: BaseViewModel2<ResetPasswordState>(ResetPasswordState()) {

    private fun requestPasswordReset(email: String) {
        // inProgress is set before launching, so a second RequestReset that arrives before the
        // coroutine runs is dropped by handleAction.
        updateState(state.copy(inProgress = true))
        launch {
            postEvent(RegisterUiEvent.Loading)

            val path = "/password/reset"
            val request = ResetPasswordRequest(email)

            var result = withIO {
                val req = ApiRequests.requestBuilder(path)
                        .headers(headers(true))
                        .post(ApiRequests.toRequestBody(request))
                        .build()

                // With no connectivity the result is a no-internet failure and the call is never
                // executed.
                val networkResult: NetworkResult<GeneratePinResponse> = if (!ConnectivityChecker.isConnected()) {
                    NetworkResult.failure(NetworkError.noInternet())
                } else {
                    val client = NetworkClients.INSTANCE.client
                    try {
                        val response = client.newCall(req).execute()
                        val body = response.body?.string()
                        // True when the OkHttp response was served from its cache.
                        val fromCache = response.cacheResponse != null

                        // A successful body that parses to a value is the result; otherwise the body is read as a user error.
                        var parsed: NetworkResult<GeneratePinResponse>? = null
                        if (response.isSuccessful && body != null) {
                            try {
                                val value = MoshiHelper.moshi.adapter(GeneratePinResponse::class.java).fromJson(body)
                                // A successful response whose JSON parses to null leaves parsed
                                // null, so it falls through to the error parsing below.
                                if (value != null) {
                                    parsed = NetworkResult.success(value, fromCache)
                                }
                            } catch (e: IOException) {
                                printException(e)
                                parsed = NetworkResult.failure(NetworkError.JsonError(e))
                            } catch (e: JsonDataException) {
                                printException(e)
                                parsed = NetworkResult.failure(NetworkError.JsonError(e))
                            }
                        }

                        parsed ?: try {
                            // Non-success or unparsed responses become an ApiError with the HTTP
                            // status; for example a 404 with a UserError JSON body gives
                            // ApiError(404, error). A missing body is read as an empty JSON
                            // object.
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
                        // A ConnectException becomes a connection error; other I/O failures, such
                        // as timeouts, become a generic error.
                        val error = if (e is ConnectException) NetworkError.connectionError(e) else NetworkError.GenericError(e)
                        NetworkResult.failure(error)
                    }
                }

                // apply returns the result unchanged, so failures are only logged here with the
                // path and message.
                networkResult.apply {
                    forError {
                        e { "$path error: ${it.message}" }
                    }
                }
            }

            // inProgress is cleared before any event is posted, so both outcomes re-enable
            // submission.
            updateState(state.copy(inProgress = false))
            if (result.isSuccess()) {
                Analytics.track(AnalyticsEvents.userPasswordChangeRequested())
                postEvent(RegisterUiEvent.Idle())
                // Analytics is tracked only on success, and the non-null assertion assumes a
                // success result always carries a value.
                postEvent(ResetEvent.OpenVerification(email, result.getValue()!!.token))
            } else {
                postEvent(RegisterUiEvent.Idle.error())
            }
        }
    }

    override fun handleAction(action: Action) {
        // Other action types, and any request made while one is already running, are ignored.
        if (action is ResetAction.RequestReset && !state.inProgress) {
            requestPasswordReset(action.email)
        }
    }
}
