/*
 * OkHttp calls authenticate when a response demands authentication, and the code answers with a
 * copy of the request that carries a fresh bearer token, or gives up and forces a logout. The
 * retry count travels in the xTaskitoRetryCount request header, so each rewritten request carries
 * how many times it has been retried. tryRefreshedRequest is synchronized, so concurrent failures
 * refresh one at a time, and later ones reuse the token the first one stored instead of refreshing
 * again.
 */
package com.obnelor.reflog.core.networking

import com.obnelor.reflog.features.user.LogoutManager
import com.obnelor.reflog.utils.d
import com.obnelor.reflog.utils.e
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import okhttp3.Authenticator
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route
import app.prefs.PreferenceStore
import text.nullIfBlank

class TokenAuthenticator(private val userStore: PreferenceStore): Authenticator {
    override fun authenticate(route: Route?, response: Response): Request? {
        d { authErrorMessage(response) }

        d { currentTokenMessage(response) }

        // Requests sent without a bearer token are not retried; returning null makes OkHttp hand
        // the failing response back to the caller.
        if (!hasBearerToken(response)) {
            d { noTokenMessage(response) }
            return null
        }

        // Example: a first request has no header, counts as 0 and is retried with 1, then 2, 3 and
        // 4; a response to the request carrying 4 exceeds the limit and triggers logout.
        var retryCount = getRetryCount(response)
        if (retryCount > 3) {
            e { retryFailedMessage(response, retryCount) }
            GlobalScope.launch {
                LogoutManager.finishLogout(true)
            }
            return null
        }

        retryCount++
        val request = tryRefreshedRequest(response.request, retryCount)
        // A failed refresh also logs the user out; the logout runs in a launched coroutine while
        // null goes back to OkHttp.
        if (request == null) {
            e { refreshFailedMessage() }
            GlobalScope.launch {
                LogoutManager.finishLogout(true)
            }
        }

        return request
    }

    private fun authErrorMessage(response: Response): String {
        return "==== Authentication error for " + response.request.url + " ================="
    }

    private fun currentTokenMessage(response: Response): String {
        // the token itself is not written to the log
        return "current request token: " + response.request.header("Authorization")?.let { "<hidden>" }
    }

    private fun noTokenMessage(response: Response): String {
        return "No Bearer Token found for " + response.request.url
    }

    private fun retryFailedMessage(response: Response, retryCount: Int): String {
        return "Tried request - " + response.request.url + " retry $retryCount times but failed. Logging out the user."
    }

    private fun refreshFailedMessage(): String {
        return "Unable to get refresh token to work. Log out now."
    }

    private fun hasBearerToken(response: Response): Boolean {
        val header = response.request.header("Authorization")
        // A missing Authorization header gives null here, which counts as no token.
        return header?.startsWith("Bearer") ?: false
    }

    @Synchronized
    private fun tryRefreshedRequest(request: Request, retry: Int): Request? {
        if (!userStore.isSignedIn()) {
            e { notLoggedInMessage() }
            return null
        }

        val authHeader = request.header("Authorization")
        // A blank stored token counts as absent, so the request falls through to a refresh.
        val requestToken = userStore.getString("access_token")?.nullIfBlank()

        // the stored token differs from the one this request used, so it was refreshed already
        if (requestToken != null && "Bearer $requestToken" != authHeader) {
            d { tokenMismatchMessage() }
            return rewriteRequest(request, retry, requestToken)
        }

        // Reached only when no token is stored or the stored one is exactly the one that failed.
        val newToken = fetchNewRefreshToken()
        return if (newToken != null) {
            d { refetchedMessage(request) }
            rewriteRequest(request, retry, newToken)
        } else {
            e { refreshTokenFailedMessage() }
            null
        }
    }

    private fun refreshTokenFailedMessage(): String {
        return "Unable to get new refresh token"
    }

    private fun notLoggedInMessage(): String {
        return "User is not logged in. The app may have logged out user by force."
    }

    private fun tokenMismatchMessage(): String {
        return "Request Access Token and Store Access Token don't match. We may have refreshed token."
    }

    private fun refetchedMessage(staleRequest: Request): String {
        return "Fetched new token. Re-do request: " + staleRequest.url
    }

    /**
     * Returns null without any network call when no non-blank refresh token is stored; otherwise
     * it returns TokenRefresher's new access token or null.
     */
    private fun fetchNewRefreshToken(): String? {
        val refreshToken = userStore.getString("refresh_token")
        return refreshToken?.nullIfBlank()?.let { token ->
            TokenRefresher.refreshAccessToken(userStore, token)
        }
    }

    private fun getRetryCount(response: Response): Int {
        val retryHeader = response.request.header("xTaskitoRetryCount")
        // A missing or non-numeric header counts as zero retries.
        return if (retryHeader != null) retryHeader.toIntOrNull() ?: 0 else 0
    }

    private fun rewriteRequest(request: Request, retry: Int, token: String): Request {
        d { rewriteMessage(retry) }

        // Old headers are removed first, so the rewritten request carries one Authorization and
        // one retry header instead of duplicates.
        val newRequest = request.newBuilder()
            .removeHeader("Authorization")
            .removeHeader("xTaskitoRetryCount")
            .addHeader("Authorization", "Bearer $token")
            .addHeader("xTaskitoRetryCount", "${retry}")
            .build()

        return newRequest
    }

    private fun rewriteMessage(retry: Int): String {
        return "Rewrite request - retyr count - $retry - with token - <hidden>"
    }
}
