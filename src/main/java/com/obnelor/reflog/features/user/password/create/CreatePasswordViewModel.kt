/*
 * Turns two actions into a password update: Initialize records an optional token once, and
 * CreatePassword sends the token with the current and new passwords to "/password/update".
 * Logged-in sessions use PUT and other sessions use POST, which also logs failures. Both check
 * connectivity first and then run the blocking call on the IO dispatcher. execute maps the reply,
 * a parse failure or an IO failure into a NetworkResult. State flags block double submits, and
 * transient events report loading, idle, error and completion.
 */
package com.obnelor.reflog.features.user.password.create

import analytics.Analytics
import analytics.AnalyticsEvents
import app.events.TransientEvent
import session.SessionManager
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
import com.obnelor.reflog.features.user.login.CreatePasswordRequest
import com.obnelor.reflog.features.user.login.CreatePasswordResponse
import com.obnelor.reflog.utils.e
import com.obnelor.reflog.utils.printException
import com.obnelor.reflog.utils.withIO
import com.squareup.moshi.JsonDataException
import java.io.IOException
import java.net.ConnectException
import okhttp3.Request
import processing.ProcessingState as RegisterUiEvent
import actions.Action

class CreatePasswordViewModel : BaseViewModel2<CreatePasswordState>(
    CreatePasswordState()
) {

    override fun handleAction(action: Action) {
        when (action) {
            is PasswordAction.Initialize -> {
                // Later Initialize actions are ignored, so the first token stays in state.
                if (state().initialized) {
                    return
                }

                // A null token sets requiresPassword to true; any non-null token sets it to false.
                setState(state().copy(initialized = true, token = action.token, requiresPassword = action.token == null))
            }

            is PasswordAction.CreatePassword -> {
                // Drops a second submit while one is running; inProgress is cleared only once the
                // result arrives in createPassword.
                if (state().inProgress) {
                    return
                }

                // The token is read from state, so it is null unless Initialize ran with one.
                createPassword(state().token, action.currentPassword, action.password, action.logoutDevices)
            }
        }
    }

    private fun sendEvent(event: TransientEvent) = postEvent(event)

    private fun createPassword(token: String?, currentPassword: String?, newPassword: String, logoutDevices: Boolean) {
        // Resetting success stops an earlier success from showing during a new attempt.
        setState(state().copy(inProgress = true, success = false))

        launch {
            sendEvent(RegisterUiEvent.Loading)
            val session = SessionManager.getInstance()
            // logoutDevices goes over the wire as an integer: true becomes 1 and false becomes 0.
            val request = CreatePasswordRequest(token = token, currentPassword = currentPassword, password = newPassword, deviceId = session.deviceId(), logoutDevices = if (logoutDevices) 1 else 0)
            val result: NetworkResult<CreatePasswordResponse> = if (session.isLoggedIn()) {
                createLoggedInUserPassword(request)
            } else {
                createPassword(request)
            }

            // State is set before any event is sent, so an observer reading state on Completed
            // already sees success true.
            setState(state().copy(inProgress = false, success = result.isSuccess()))

            if (result.isSuccess()) {
                // Idle clears the loading indicator before Completed is sent, and the analytics
                // event is tracked only on success.
                sendEvent(RegisterUiEvent.Idle())
                sendEvent(PasswordEvent.Completed)
                Analytics.track(AnalyticsEvents.userPasswordChanged())
            } else {
                sendEvent(RegisterUiEvent.Idle.error())
            }

        }
    }

    private suspend fun createLoggedInUserPassword(request: CreatePasswordRequest): NetworkResult<CreatePasswordResponse> = withIO {
        val httpRequest = ApiRequests.requestBuilder("/password/update")
            .put(ApiRequests.toRequestBody(request))
            .headers(headers(true))
            .build()
        // When offline, no call is made and a noInternet failure is returned instead.
        if (!ConnectivityChecker.isConnected()) {
            NetworkResult.failure(NetworkError.noInternet())
        } else {
            execute(httpRequest)
        }
    }

    private suspend fun createPassword(request: CreatePasswordRequest): NetworkResult<CreatePasswordResponse> = withIO {
        val path = "/password/update"
        val httpRequest = ApiRequests.requestBuilder(path)
            .headers(headers(true))
            .post(ApiRequests.toRequestBody(request))
            .build()
        val result: NetworkResult<CreatePasswordResponse> = if (!ConnectivityChecker.isConnected()) {
            NetworkResult.failure(NetworkError.noInternet())
        } else {
            execute(httpRequest)
        }
        // Logs the path and message only when the result is a failure; the result itself is
        // returned unchanged.
        result.forError { e { "$path error: ${it.message}" } }
        result
    }

    // Runs the call and parses either the response or the server's error body
    private fun execute(httpRequest: Request): NetworkResult<CreatePasswordResponse> {
        val client = NetworkClients.INSTANCE.client
        return try {
            // This is a blocking call, which is why both callers wrap it in withIO.
            val response = client.newCall(httpRequest).execute()
            val body = response.body?.string()
            // Marks results that OkHttp served from its cache.
            val cached = response.cacheResponse != null
            if (response.isSuccessful && body != null) {
                try {
                    val data = MoshiHelper.moshi.adapter(CreatePasswordResponse::class.java).fromJson(body)
                    // A null parse result falls through to the error-body parsing below, as do
                    // unsuccessful responses and missing bodies.
                    if (data != null) {
                        return NetworkResult.success(data, cached)
                    }
                } catch (e: IOException) {
                    printException(e)
                    return NetworkResult.failure(NetworkError.JsonError(e))
                } catch (e: JsonDataException) {
                    printException(e)
                    return NetworkResult.failure(NetworkError.JsonError(e))
                }
            }
            try {
                // A missing body is parsed as an empty JSON object, so a 500 with no body still
                // yields ApiError(500, …).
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
            // ConnectException maps to connectionError; any other IOException, such as a timeout,
            // becomes a GenericError.
            val error = if (e is ConnectException) NetworkError.connectionError(e) else NetworkError.GenericError(e)
            NetworkResult.failure(error)
        }
    }
}
