package com.obnelor.reflog.features.user.account.entitlements

import app.cache.signature.Action

/**
 * The only action; EntitlementsViewModel.onAction handles it.
 */
sealed class EntitlementsAction: Action {
    object LoadEntitlementsAction: EntitlementsAction()
}
