/*
 * Declares the one action that asks EntitlementsViewModel to load entitlements.
 */
package com.obnelor.reflog.features.user.account.entitlements

import actions.Action

sealed class EntitlementAction: Action {
    object LoadEntitlements: EntitlementAction()
}
