package com.obnelor.reflog.core.networking

import com.obnelor.reflog.features.user.UserSession
import com.obnelor.reflog.utils.d
import com.obnelor.reflog.utils.e
import kk.b0_2
import kk.b_2
import kk.d0_2
import kk.z_2
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.prefs.PreferenceStore
import text.nullIfBlank

class TokenAuthenticator(private val userStore: PreferenceStore): b_2 {
    override fun a(route: d0_2?, response: b0_2): z_2? {
        d { authErrorMessage(response) }

        d { currentTokenMessage(response) }

        // Requests sent without a Bearer token get null, so no refresh is attempted for them.
        if (!hasBearerToken(response)) {
            d { noTokenMessage(response) }
            return null
        }

        // The count is read from the xTaskitoRetryCount header that rewriteRequest sets; a missing
        // or non-numeric value counts as 0.
        var retryCount = getRetryCount(response)
        // Past three rewrites the request is dropped and the user is logged out.
        if (retryCount > 3) {
            e { retryFailedMessage(response, retryCount) }
            GlobalScope.launch {
                UserSession.logout(true)
            }
            return null
        }

        // Example: a response carrying count 2 leads to a rewritten request with count 3, and one
        // carrying 4 leads to logout.
        retryCount++
        val request = tryRefreshedRequest(response.P(), retryCount)
        // A failed refresh also logs the user out; logout runs in the background while null is
        // returned at once.
        if (request == null) {
            e { refreshFailedMessage() }
            GlobalScope.launch {
                UserSession.logout(true)
            }
        }

        return request
    }

    private fun authErrorMessage(response: b0_2): String {
        return "==== Authentication error for " + response.P().o() + " ================="
    }

    private fun currentTokenMessage(response: b0_2): String {
        // the token itself is not written to the log
        return "current request token: " + response.P().h("Authorization")?.let { "<hidden>" }
    }

    private fun noTokenMessage(response: b0_2): String {
        return "No Bearer Token found for " + response.P().o()
    }

    private fun retryFailedMessage(response: b0_2, retryCount: Int): String {
        return "Tried request - " + response.P().o() + " retry $retryCount times but failed. Logging out the user."
    }

    private fun refreshFailedMessage(): String {
        return "Unable to get refresh token to work. Log out now."
    }

    private fun hasBearerToken(response: b0_2): Boolean {
        val header = response.P().h("Authorization")
        return header?.startsWith("Bearer") ?: false
    }

    /**
     * Synchronized so concurrent auth failures do not each refresh; a caller that waited finds the
     * stored token changed and reuses it.
     */
    @Synchronized
    private fun tryRefreshedRequest(request: z_2, retry: Int): z_2? {
        if (!userStore.isSignedIn()) {
            e { notLoggedInMessage() }
            return null
        }

        val authHeader = request.h("Authorization")
        // nullIfBlank makes a blank stored token count as absent, which forces a full refresh.
        val requestToken = userStore.getString("access_token")?.nullIfBlank()

        // the stored token differs from the one this request used, so it was refreshed already
        if (requestToken != null && "Bearer $requestToken" != authHeader) {
            d { tokenMismatchMessage() }
            return rewriteRequest(request, retry, requestToken)
        }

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

    private fun refetchedMessage(staleRequest: z_2): String {
        return "Fetched new token. Re-do request: " + staleRequest.o()
    }

    /**
     * Returns null when no non-blank refresh token is stored or when the refresh call fails.
     */
    private fun fetchNewRefreshToken(): String? {
        val refreshToken = userStore.getString("refresh_token")
        return refreshToken?.nullIfBlank()?.let { token ->
            TokenRefresher.refreshAccessToken(userStore, token)
        }
    }

    private fun getRetryCount(response: b0_2): Int {
        val retryHeader = response.P().h("xTaskitoRetryCount")
        return if (retryHeader != null) retryHeader.toIntOrNull() ?: 0 else 0
    }

    private fun rewriteRequest(request: z_2, retry: Int, token: String): z_2 {
        d { rewriteMessage(retry) }

        val newRequest = request.m()
            .r("Authorization")
            .r("xTaskitoRetryCount")
            .a("Authorization", "Bearer $token")
            .a("xTaskitoRetryCount", "${retry}")
            .b()

        return newRequest
    }

    private fun rewriteMessage(i: Int): String {
        return "Rewrite request - retyr count - $i - with token - <hidden>"
    }
}
