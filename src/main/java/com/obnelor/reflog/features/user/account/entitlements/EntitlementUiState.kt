/*
 * Holds whether a load began, the loaded cards, and the loading and error flags.
 */
package com.obnelor.reflog.features.user.account.entitlements

data class EntitlementUiState(
    val initialized: Boolean = false,
    val items: List<EntitlementCard> = emptyList(),
    val loading: Boolean = false,
    val error: Boolean = false
)
