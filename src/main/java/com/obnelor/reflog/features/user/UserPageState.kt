/*
 * Holds the user page's view state, with a single initialized flag that defaults to false.
 */
package com.obnelor.reflog.features.user

data class UserPageState(
    val initialized: Boolean = false
)
