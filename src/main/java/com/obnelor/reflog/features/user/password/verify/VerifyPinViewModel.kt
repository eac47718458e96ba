/*
 * Holds the PIN screen's state and runs the verification request. Initialize stores the token.
 * Verify posts the token and PIN to /password/verify inside withIO and turns every outcome into a
 * NetworkResult. Loading and Idle events bracket the request. inProgress is set before the request
 * and cleared after it, which both blocks repeat Verify actions and drives the fragment's button.
 * On success it tracks analytics and posts OpenCreatePassword with the server's token; on failure
 * it posts an Idle error message.
 */
package com.obnelor.reflog.features.user.password.verify

import actions.Action
import analytics.Analytics
import analytics.AnalyticsEvents
import com.obnelor.reflog.R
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
import com.obnelor.reflog.core.networking.model.user.verify.VerifyPinRequest
import com.obnelor.reflog.core.networking.model.user.verify.VerifyPinResponse
import com.obnelor.reflog.utils.e
import com.obnelor.reflog.utils.getErrorMessage
import com.obnelor.reflog.utils.printException
import com.obnelor.reflog.utils.withIO
import com.squareup.moshi.JsonDataException
import processing.ProcessingState as UiEvent
import text.nullIfBlank
import app.ui.TextResources.fromResource as textRes
import java.io.IOException
import java.net.ConnectException

class VerifyPinViewModel : BaseViewModel2<VerifyPinState>(VerifyPinState()) {

    override fun handleAction(action: Action) {
        when (action) {
            is VerifyPinAction.Initialize -> {
                // Sets initialized so the fragment starts rendering; a later Initialize replaces
                // the stored token.
                setState(state.copy(initialized = true, token = action.token))
            }

            is VerifyPinAction.Verify -> {
                val token = state.token
                // Verify is ignored when no token was stored, when the token is blank, or while a
                // request is running.
                if (token != null && token.nullIfBlank() != null && !state.inProgress) {
                    login(token, action.pin)
                }
            }
        }
    }

    private fun login(token: String, pin: String) {
        // inProgress is set before the coroutine starts, so the check in handleAction sees it for
        // any Verify that follows.
        setState(state.copy(inProgress = true))

        launch {
            // A Loading event comes before the request, and each outcome below ends with an Idle
            // event.
            postEvent(UiEvent.Loading)
            val request = VerifyPinRequest(token, pin)

            // Request building, the call and parsing run in the withIO block, whose last
            // expression, the NetworkResult, becomes result.
            val result = withIO {
                val httpRequest = ApiRequests.requestBuilder("/password/verify")
                    .headers(headers(true))
                    .post(ApiRequests.toRequestBody(request))
                    .build()

                // run turns the branches into one expression: each return@run exits early, and
                // otherwise the value of the try/catch is the result.
                val networkResult: NetworkResult<VerifyPinResponse> = run {
                    // With no connection, the request is never attempted.
                    if (!ConnectivityChecker.isConnected()) {
                        return@run NetworkResult.failure(NetworkError.noInternet())
                    }

                    val client = NetworkClients.INSTANCE.client

                    try {
                        // execute blocks until the response arrives, which is why this runs inside
                        // withIO.
                        val response = client.newCall(httpRequest).execute()

                        // The body is read once as a string, and both the success parse and the
                        // error parse below use this same text.
                        val body = response.body?.string()
                        // cacheResponse is non-null when the response involved the HTTP cache; the
                        // flag is carried into the success result.
                        val isCachedResponse = response.cacheResponse != null

                        if (response.isSuccessful && body != null) {
                            try {
                                val data = MoshiHelper.moshi
                                    .adapter(VerifyPinResponse::class.java)
                                    .fromJson(body)

                                // A 2xx body that parses to JSON null gives no data and falls
                                // through to the error parse, with that 2xx code.
                                if (data != null) {
                                    return@run NetworkResult.success(data, isCachedResponse)
                                }
                            } catch (e: IOException) {
                                printException(e)
                                return@run NetworkResult.failure(NetworkError.JsonError(e))
                            } catch (e: JsonDataException) {
                                printException(e)
                                return@run NetworkResult.failure(NetworkError.JsonError(e))
                            }
                        }

                        // Anything not read as a response is read as the server's error body
                        try {
                            // A missing body is parsed as an empty JSON object, so a failed
                            // response without a body still goes through the same error parse.
                            val serializedError = MoshiHelper.moshi
                                .adapter(UserError::class.java)
                                .fromJson(body ?: "{}")
                            NetworkResult.failure(NetworkError.ApiError(response.code, serializedError))
                        } catch (e: IOException) {
                            printException(e)
                            NetworkResult.failure(NetworkError.JsonError(e))
                        } catch (e: JsonDataException) {
                            printException(e)
                            NetworkResult.failure(NetworkError.JsonError(e))
                        }
                    } catch (e: IOException) {
                        printException(e)

                        // IOExceptions from execute or from reading the body land here: a
                        // ConnectException becomes a connection error, and any other becomes a
                        // GenericError.
                        val errorResult = if (e is ConnectException) {
                            NetworkError.connectionError(e)
                        } else {
                            NetworkError.GenericError(e)
                        }
                        NetworkResult.failure(errorResult)
                    }
                }

                // Every failure is logged with its message, and the result is returned unchanged.
                networkResult.forError {
                    e { "/password/verify error: ${it.message}" }
                }

                networkResult
            }

            // inProgress is cleared before any event is posted, whatever the outcome, so the
            // button re-enables and a new Verify is accepted.
            setState(state.copy(inProgress = false))

            if (result.isSuccess()) {
                Analytics.track(AnalyticsEvents.userPasswordPinVerified())
                // The create-password screen gets the token from the response body, not the token
                // stored by Initialize.
                postEvent(VerifyPinEvent.OpenCreatePassword(result.getValue()!!.token))
                postEvent(UiEvent.Idle())
            } else {
                // verify_pin_failed is passed to getErrorMessage as the fallback text for this
                // error.
                val message = result.getError().getErrorMessage(textRes(R.string.verify_pin_failed))
                postEvent(UiEvent.Idle.error(message))
            }
        }
    }
}
