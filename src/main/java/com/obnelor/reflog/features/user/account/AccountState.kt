/*
 * Immutable snapshot of account data; every field has a default, so AccountState() is an
 * uninitialized, empty state.
 */
package com.obnelor.reflog.features.user.account

import com.obnelor.reflog.core.networking.model.user.ReferralCode

/**
 * As a data class, equality compares all six fields, and copy() makes changed versions.
 */
data class AccountState(
    val initialized: Boolean = false,
    val email: String = "",
    val verificationMethod: Int? = null,
    val referral: ReferralCode? = null,
    val syncData: SyncData? = null,
    val couponTermsLink: String? = null
)
