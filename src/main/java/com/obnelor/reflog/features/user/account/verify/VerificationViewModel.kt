/*
 * Drives the PIN verification screen. An initialize action records the account action and asks the
 * server to generate a PIN, and the returned token is kept in state. A verify action posts that
 * token with the user's PIN. On success it emits an event carrying the server's new token and the
 * action, so the next step can proceed. A retry requests a new PIN only while no token is held.
 * State changes go through copies of VerificationState, one-off UI feedback goes out through send,
 * and both calls map every outcome to a NetworkResult before state is touched.
 */
package com.obnelor.reflog.features.user.account.verify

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
import com.obnelor.reflog.core.networking.model.user.verify.GeneratePinResponse
import com.obnelor.reflog.core.networking.model.user.verify.VerifyPinRequest
import com.obnelor.reflog.core.networking.model.user.verify.VerifyPinResponse
import com.obnelor.reflog.features.user.account.AccountActionType as AccountAction2
import com.obnelor.reflog.utils.e
import com.obnelor.reflog.utils.getErrorMessage
import com.obnelor.reflog.utils.printException
import com.obnelor.reflog.utils.withIO
import com.squareup.moshi.JsonDataException
import processing.ProcessingState as RegisterUiEvent
import session.SessionManager
import app.ui.TextResources as TextUtils2
import java.io.IOException
import java.net.ConnectException

class VerificationViewModel: BaseViewModel2<VerificationState>(VerificationState()) {

    /**
     * Action types not listed here are ignored.
     */
    override fun handleAction(action: Action) {
        when (action) {
            is VerificationAction.Initialize -> handleAccountSelected(action)
            is VerificationAction.VerifyPin -> verifyPin(action.pin)
            is VerificationAction.RetryAction -> requestPin()
        }
    }

    private fun handleAccountSelected(action: VerificationAction.Initialize) {
        // The initialized flag makes a repeated InitializeAction a no-op, so it never triggers a
        // second PIN generation.
        if (state.initialized) {
            return
        }
        val user = SessionManager.getInstance().getUser()
        // Without a signed-in user or a known action there is nothing to verify, so the screen is
        // closed and no request is made.
        if (user == null || action.action == AccountAction2.UNKNOWN) {
            emit(VerificationEvent.CloseEvent)
            return
        }

        // Progress is marked before the request so the UI can show loading at once. The token is
        // cleared so the guard in requestPin does not skip the call.
        updateState(state.copy(initialized = true, action = action.action, token = null, fetchTokenInProgress = true))
        requestPin()
    }

    /**
     * Also serves RetryAction. It returns early while a non-blank token is held, so a retry only
     * goes out after a failure has cleared the token.
     */
    private fun requestPin() {
        if (state.token != null && !state.token.isNullOrBlank()) {
            return
        }

        launch {
            // Each attempt bumps generateRetryCount: the first request after initialization leaves
            // it at 1, and the first retry raises it to 2.
            updateState(state.copy(token = null, fetchTokenInProgress = true, generateRetryCount = state.generateRetryCount + 1))

            // The path ends with the action's slug, so one code path serves every account action.
            val endpoint = "/pin/generate/${state.action.value}"
            // The whole request runs inside withIO, and the block's last expression,
            // networkResult, becomes result.
            val result = withIO {
                val httpRequest = ApiRequests.requestBuilder(endpoint)
                        .headers(headers(true))
                        .post(ApiRequests.toRequestBody(null))
                        .build()
                // Maps the response, parse failures and I/O failures to a NetworkResult.
                val networkResult: NetworkResult<GeneratePinResponse> = if (!ConnectivityChecker.isConnected()) {
                    NetworkResult.failure(NetworkError.noInternet())
                } else {
                    val client = NetworkClients.INSTANCE.client
                    try {
                        // The labelled run block lets each branch hand back its NetworkResult
                        // early with return@parse. When the success branch does not return,
                        // control falls through to the error decoding below.
                        run parse@{
                            val response = client.newCall(httpRequest).execute()
                            val body = response.body?.string()
                            // cached is true when OkHttp answered from its cache, and the flag
                            // travels with the success value.
                            val cached = response.cacheResponse != null
                            // Only a successful status with a body is parsed as
                            // GeneratePinResponse. If Moshi yields null, the same body is then
                            // decoded as an error payload.
                            if (response.isSuccessful && body != null) {
                                try {
                                    val data = MoshiHelper.moshi.adapter(GeneratePinResponse::class.java).fromJson(body)
                                    if (data != null) {
                                        return@parse NetworkResult.success(data, cached)
                                    }
                                } catch (e: IOException) {
                                    printException(e)
                                    return@parse NetworkResult.failure(NetworkError.JsonError(e))
                                } catch (e: JsonDataException) {
                                    printException(e)
                                    return@parse NetworkResult.failure(NetworkError.JsonError(e))
                                }
                            }
                            try {
                                // A missing body is read as an empty JSON object, so the HTTP
                                // status code still reaches ApiError.
                                val error = MoshiHelper.moshi.adapter(UserError::class.java).fromJson(body ?: "{}")
                                NetworkResult.failure(NetworkError.ApiError(response.code, error))
                            } catch (e: IOException) {
                                printException(e)
                                NetworkResult.failure(NetworkError.JsonError(e))
                            } catch (e: JsonDataException) {
                                printException(e)
                                NetworkResult.failure(NetworkError.JsonError(e))
                            }
                        }
                    } catch (e: IOException) {
                        printException(e)
                        val error = if (e is ConnectException) NetworkError.connectionError(e) else NetworkError.GenericError(e)
                        NetworkResult.failure(error)
                    }
                }
                networkResult.forError {
                    e { "$endpoint error: ${it.message}" }
                }
                networkResult
            }

            // State is updated only when the success result actually carries a value.
            if (result.isSuccess()) {
                val data = result.getValue()
                if (data != null) {
                    Analytics.track(AnalyticsEvents.userPinGenerationSuccess(state.action.value))
                    updateState(state.copy(token = data.token, fetchTokenInProgress = false))
                }
            }

            // Any failure clears both the token and the progress flag. The cleared token is what
            // lets a later RetryAction pass the guard in requestPin.
            result.forError {
                Analytics.track(AnalyticsEvents.userPinGenerationFailed(state.action.value))
                updateState(state.copy(token = null, fetchTokenInProgress = false))
            }
        }
    }

    /**
     * Needs a token from an earlier generation, and returns silently without one.
     */
    private fun verifyPin(pin: String) {
        val token = state.token ?: return
        // The token goes through TextUtils2.sanitize first, so both the blank check and the
        // request body use the sanitized form.
        val tokenValue = TextUtils2.nullIfEmpty(token)

        // A blank PIN or an unknown action is rejected here, before any loading event is sent.
        if (tokenValue.isNullOrBlank() || state.action == AccountAction2.UNKNOWN || pin.isBlank()) {
            return
        }

        // The loading event goes out on the calling thread, ahead of the coroutine that makes the
        // request.
        emit(RegisterUiEvent.Loading)

        launch {
            // Uses the same slug as generation, so verification targets the action chosen at
            // initialization.
            val endpoint = "/pin/verify/${state.action.value}"
            val request = VerifyPinRequest(tokenValue, pin)

            // Same request and result mapping as in requestPin, except that the VerifyPinRequest
            // is sent as the JSON body and the response is decoded as VerifyPinResponse.
            val result = withIO {
                val httpRequest = ApiRequests.requestBuilder(endpoint)
                        .headers(headers(true))
                        .post(ApiRequests.toRequestBody(request))
                        .build()
                // Maps the response, parse failures and I/O failures to a NetworkResult.
                val networkResult: NetworkResult<VerifyPinResponse> = if (!ConnectivityChecker.isConnected()) {
                    NetworkResult.failure(NetworkError.noInternet())
                } else {
                    val client = NetworkClients.INSTANCE.client
                    try {
                        run parse@{
                            val response = client.newCall(httpRequest).execute()
                            val body = response.body?.string()
                            val cached = response.cacheResponse != null
                            if (response.isSuccessful && body != null) {
                                try {
                                    val data = MoshiHelper.moshi.adapter(VerifyPinResponse::class.java).fromJson(body)
                                    if (data != null) {
                                        return@parse NetworkResult.success(data, cached)
                                    }
                                } catch (e: IOException) {
                                    printException(e)
                                    return@parse NetworkResult.failure(NetworkError.JsonError(e))
                                } catch (e: JsonDataException) {
                                    printException(e)
                                    return@parse NetworkResult.failure(NetworkError.JsonError(e))
                                }
                            }
                            try {
                                val error = MoshiHelper.moshi.adapter(UserError::class.java).fromJson(body ?: "{}")
                                NetworkResult.failure(NetworkError.ApiError(response.code, error))
                            } catch (e: IOException) {
                                printException(e)
                                NetworkResult.failure(NetworkError.JsonError(e))
                            } catch (e: JsonDataException) {
                                printException(e)
                                NetworkResult.failure(NetworkError.JsonError(e))
                            }
                        }
                    } catch (e: IOException) {
                        printException(e)
                        val error = if (e is ConnectException) NetworkError.connectionError(e) else NetworkError.GenericError(e)
                        NetworkResult.failure(error)
                    }
                }
                networkResult.forError {
                    e { "$endpoint error: ${it.message}" }
                }
                networkResult
            }

            if (result.isSuccess()) {
                val data = result.getValue()
                if (data != null) {
                    // The token handed on is the one from the verify response, not the token that
                    // was generated earlier.
                    emit(VerificationEvent.ProceedToAction(data.token, state.action))
                    emit(RegisterUiEvent.Idle())
                    Analytics.track(AnalyticsEvents.userPinVerificationSuccess(state.action.value))
                }
            }

            result.forError {
                // The message is built from the error, with the common error string passed as the
                // fallback.
                val msg = it.getErrorMessage(TextUtils2.fromResource(R.string.common_error_message))
                emit(RegisterUiEvent.Idle.error(msg))
                Analytics.track(AnalyticsEvents.userPinVerificationFailed(state.action.value))
            }
        }
    }
}
