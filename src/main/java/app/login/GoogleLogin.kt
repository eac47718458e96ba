package app.login

import actions.Action

/**
 * What a Google sign-in gave: the account's email and the ID token the server checks. fromLogin
 * sends it to /login/google instead of /register/google; fromOnboarding marks a sign-in started
 * from the onboarding flow.
 */
data class GoogleLoginData(
    val emailAddress: String,
    val tokenValue: String,
    val fromLogin: Boolean,
    val fromOnboarding: Boolean
)

/** The action a screen dispatches to its view model once Google sign-in has returned an account. */
data class GoogleLogin(val data: GoogleLoginData) : Action
