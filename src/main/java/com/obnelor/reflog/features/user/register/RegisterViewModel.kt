/*
 * Turns register, login and Google sign-in actions into authentication requests and reports the
 * outcome as state and UI events. Each flow sets the state to in progress, posts a loading event,
 * builds a request body from the preference store and the credentials, and sends it through post.
 * post checks connectivity, runs the HTTP call and maps the response or any failure into a
 * NetworkResult. handleAuthResult then clears the in-progress flag. On success it stores the
 * returned tokens and user data and logs analytics; on failure it logs an error event and posts an
 * error message.
 */
package com.obnelor.reflog.features.user.register

import actions.Action
import analytics.Analytics
import app.analytics.WebUserTracker
import analytics.AnalyticsEvents
import app.login.GoogleLogin
import app.login.GoogleLoginData
import app.login.GoogleLoginHelper
import app.prefs.PreferenceStore
import com.obnelor.reflog.R.string as ResourceIds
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
import com.obnelor.reflog.core.networking.model.user.register.RegisterResponse
import com.obnelor.reflog.features.purchase.PurchaseManager
import com.obnelor.reflog.utils.e
import com.obnelor.reflog.utils.getErrorMessage
import com.obnelor.reflog.utils.printException
import com.obnelor.reflog.utils.withIO
import com.squareup.moshi.JsonDataException
import processing.ProcessingState as RegisterUiEvent
import experiments.ExperimentManager
import app.experiments.ExperimentFlag as FeatureFlag
import session.SessionManager
import app.ui.TextResources.fromResource as resource
import java.io.IOException
import java.net.ConnectException

/**
 * Holds RegisterState, whose inProgress flag is set when a request starts and cleared once its
 * result is handled. The preference store supplies request data and, after a success, receives the
 * tokens and user details.
 */
class RegisterViewModel(
    private val userStore: PreferenceStore
) : BaseViewModel2<RegisterState>(RegisterState()) {

    /**
     * Action types outside the four listed branches are ignored.
     */
    override fun handleAction(action: Action) {
        when (action) {
            is RegisterAction.Init -> {
                // An already signed-in session posts Done straight away; otherwise Init changes
                // nothing.
                if (SessionManager.getInstance().isSignedIn()) {
                    postEvent(RegisterEvent.Done)
                }
            }

            is RegisterAction.Register -> {
                registerWithEmail(action.email, action.password)
            }
            is RegisterAction.Login -> {
                loginWithEmail(action.email, action.password)
            }

            is GoogleLogin -> {
                loginWithGoogle(action.data)
            }
        }
    }

    /**
     * Registration and loginWithEmail build the same password body. They differ only in the path
     * and in the isLogin flag, which selects the analytics event and the error text.
     */
    private fun registerWithEmail(email: String, password: String) {
        setState(state.copy(inProgress = true))
        launch {
            postEvent(RegisterUiEvent.Loading)

            val body = RegisterRequestFactory.createPasswordRequest(
                userStore = userStore,
                email = email,
                password = password
            )

            val result = post("/register", body, true)

            handleAuthResult(result, "email", false)
        }
    }

    private fun loginWithEmail(email: String, password: String) {
        setState(state.copy(inProgress = true))
        launch {
            postEvent(RegisterUiEvent.Loading)

            val body = RegisterRequestFactory.createPasswordRequest(
                userStore = userStore,
                email = email,
                password = password
            )

            val result = post("/login", body, true)

            handleAuthResult(result, "email", true)
        }
    }

    private fun loginWithGoogle(loginData: GoogleLoginData) {
        setState(state.copy(inProgress = true))
        launch {
            postEvent(RegisterUiEvent.Loading)

            // Only onboarding sign-ins consult the experiment. Every other Google sign-in takes 1,
            // which forces versionNum to 1 below.
            val formFactor = if (loginData.fromOnboarding) {
                ExperimentManager.instance
                    .resolveExperiment(FeatureFlag.ONBOARDING_GOOGLE_REGISTER)
            } else {
                1L
            }

            val body = RegisterRequestFactory.createTokenRequest(
                userStore = userStore,
                email = loginData.emailAddress,
                token = loginData.tokenValue
            )

            // For example, an onboarding sign-in whose experiment resolves to 2 keeps the
            // factory's body unchanged. A resolved value of 1, or any non-onboarding sign-in,
            // sends versionNum = 1.
            val request = if (formFactor == 1L) body.copy(versionNum = 1) else body

            // fromLogin picks both the endpoint and the isLogin flag, so the same Google data
            // becomes either a login or a registration.
            val path = if (loginData.fromLogin) "/login/google" else "/register/google"

            val result = post(path, request, true)

            val success = handleAuthResult(result, "google", loginData.fromLogin)

            // A failed authentication also signs out of Google; this is the only caller that uses
            // handleAuthResult's return value.
            if (!success) {
                GoogleLoginHelper.getInstance().signOut()
            }
        }
    }

    // Posts the body to the given path on the IO dispatcher and parses the auth response or the user error.
    private suspend fun post(path: String, body: Any, authenticated: Boolean): NetworkResult<RegisterResponse> = withIO {
        val request = ApiRequests.requestBuilder(path)
            .headers(headers(authenticated))
            .post(ApiRequests.toRequestBody(body))
            .build()

        // Without connectivity no call is made, and a no-internet failure is returned at once.
        val result: NetworkResult<RegisterResponse> = if (!ConnectivityChecker.isConnected()) {
            NetworkResult.failure(NetworkError.noInternet())
        } else {
            val client = NetworkClients.INSTANCE.client
            try {
                // execute blocks, which is why post runs inside withIO. Only IOException is caught
                // around it, so other exceptions reach the caller.
                val response = client.newCall(request).execute()
                val responseBody = response.body?.string()
                // fromCache is true when OkHttp reports a cache response behind this one.
                val fromCache = response.cacheResponse != null
                // The labelled block lets each parse outcome return early. A successful response
                // whose body parses to null falls through to the error parsing below, as does any
                // unsuccessful code.
                run parse@{
                    if (response.isSuccessful && responseBody != null) {
                        try {
                            val parsed = MoshiHelper.moshi.adapter(RegisterResponse::class.java).fromJson(responseBody)
                            if (parsed != null) {
                                return@parse NetworkResult.success(parsed, fromCache)
                            }
                        } catch (e: IOException) {
                            printException(e)
                            return@parse NetworkResult.failure(NetworkError.JsonError(e))
                        } catch (e: JsonDataException) {
                            printException(e)
                            return@parse NetworkResult.failure(NetworkError.JsonError(e))
                        }
                    }
                    // Not successful or no usable payload: read the server's error body instead
                    try {
                        // A missing body is parsed as an empty JSON object, so the failure still
                        // carries the HTTP code; for example, a 401 with no body yields an
                        // ApiError with code 401.
                        val userError = MoshiHelper.moshi.adapter(UserError::class.java).fromJson(responseBody ?: "{}")
                        NetworkResult.failure(NetworkError.ApiError(response.code, userError))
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
                // A refused connection is reported as a connection error. Any other I/O failure,
                // such as a timeout, becomes a generic error.
                val error = if (e is ConnectException) NetworkError.connectionError(e) else NetworkError.GenericError(e)
                NetworkResult.failure(error)
            }
        }

        // Every failure, whatever its source, is logged with the path before the result is
        // returned.
        result.forError {
            e { "$path error: ${it.message}" }
        }
        result
    }

    // returns if value is successful or not
    private fun handleAuthResult(result: NetworkResult<RegisterResponse>, method: String, isLogin: Boolean): Boolean {
        // The in-progress flag is cleared first, on both branches.
        setState(state.copy(inProgress = false))
        if (result.isSuccess()) {
            // A successful result is expected to carry a value; a null one throws here.
            val payload = result.getValue()!!
            // The user id and email, the access token with its expiry, and the refresh token are
            // all written before any event is posted.
            userStore.putText(payload.user.id, payload.user.email)
            userStore.putString(payload.accessToken, payload.accessTokenExpiry)
            userStore.putValue("refresh_token", payload.refreshToken)

            payload.entitlement?.let {
                PurchaseManager.getInstance().saveEntitlement(it)
            }

            // isWebUser and newUser are integer flags compared against 1 and 0.
            WebUserTracker.setWebUser(payload.isWebUser == 1)
            if (payload.newUser == 1) {
                AnalyticsEvents.userRegisterSuccess(method)
            } else {
                AnalyticsEvents.userLoginSuccess(method)
            }

            postEvent(RegisterUiEvent.Idle())
            // Idle is posted before Success. A newUser of 1 logs a registration and yields
            // Success(true), while 0 logs a login and yields Success(false).
            postEvent(RegisterEvent.Success(payload.newUser != 0))
            return true
        } else {
            if (isLogin) {
                Analytics.log(AnalyticsEvents.userLoginError(method))
            } else {
                Analytics.log(AnalyticsEvents.userRegisterError(method))
            }

            // The text resource passed in is chosen by isLogin, so login and registration failures
            // pass different texts.
            val errorMessage = result.getError().getErrorMessage(
                resource(if (isLogin) ResourceIds.loginErrorMessage else ResourceIds.registerErrorMessage)
            )

            postEvent(RegisterUiEvent.Idle.error(errorMessage))
        }
        // Only the failure branch reaches this line.
        return false
    }
}
