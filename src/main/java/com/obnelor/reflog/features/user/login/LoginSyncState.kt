/*
 * Screen state for the post-login sync; inProgress blocks overlapping sync runs.
 */
package com.obnelor.reflog.features.user.login

data class LoginSyncState(val inProgress: Boolean = false)
