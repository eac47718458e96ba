package app.login

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.fragment.app.Fragment
import actions.Action
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.obnelor.reflog.R
import com.obnelor.reflog.ReflogApp
import com.obnelor.reflog.utils.e

/**
 * Google sign-in for the login and register screens, through play-services-auth. The screen's
 * "login with Google" button starts Google's sign-in activity; the screen hands its activity
 * results here first, and an account with an email and an ID token is dispatched to the screen's
 * view model as a GoogleLogin action. getInstance() is the app-wide helper that signs the Google
 * account out again (on logout, or when the server refused the sign-in).
 */
class GoogleLoginHelper(
    private val fragment: Fragment?,
    private val fromLogin: Boolean = false,
    private val fromOnboarding: Boolean = false,
    private val dispatchLogin: (Action) -> Unit = {}
) {

    init {
        fragment?.view?.findViewById<View>(R.id.login_with_google)?.setOnClickListener { signIn() }
    }

    fun signIn() {
        val screen = fragment ?: return
        screen.startActivityForResult(client(screen.requireContext()).signInIntent, REQUEST_CODE)
    }

    /**
     * True when the result was this helper's sign-in. A cancelled or failed sign-in dispatches
     * nothing.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        if (requestCode != REQUEST_CODE) {
            return false
        }

        try {
            val account = GoogleSignIn.getSignedInAccountFromIntent(data).getResult(ApiException::class.java)
            val email = account?.email
            val token = account?.idToken
            if (email != null && token != null) {
                dispatchLogin(GoogleLogin(GoogleLoginData(email, token, fromLogin, fromOnboarding)))
            }
        } catch (error: ApiException) {
            e { "Google sign-in failed: ${error.statusCode}" }
        }
        return true
    }

    fun signOut() {
        client(ReflogApp.getInstance()).signOut()
    }

    companion object {
        private const val REQUEST_CODE = 9001

        private val shared by lazy { GoogleLoginHelper(null) }

        fun getInstance(): GoogleLoginHelper = shared

        private fun client(context: Context): GoogleSignInClient {
            val options = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(context.getString(R.string.default_web_client_id))
                .requestEmail()
                .build()
            return GoogleSignIn.getClient(context, options)
        }
    }
}
