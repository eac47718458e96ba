/*
 * Sealed set of entitlements actions, currently one data-free load request.
 */
package com.obnelor.reflog.features.user.account.entitlements

import actions.Action
sealed class EntitlementsAction: Action {
    object LoadEntitlementsAction: EntitlementsAction()
}
