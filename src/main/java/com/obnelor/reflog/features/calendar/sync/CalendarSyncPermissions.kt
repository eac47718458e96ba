/*
 * Decides whether calendar sync may run by combining three checks: the CALENDAR feature from a
 * purchase-backed FeatureGuard, the user's sync setting, and the READ_CALENDAR runtime permission.
 * The two entry points differ only in whether the feature lookup suspends.
 */
package com.obnelor.reflog.features.calendar.sync

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.PermissionChecker
import premium.PremiumFeature as Feature
import guard.FeatureGuard
import com.obnelor.reflog.core.preferences.SettingsPreferences
import com.obnelor.reflog.features.purchases.PurchaseProviderFactory

class CalendarSyncPermissions(
    private val context: Context
) {

    /**
     * Built once per instance by PurchaseProviderFactory and reused by both checks.
     */
    private val permissionStore: FeatureGuard = PurchaseProviderFactory.createProvider(context)
    private val preferences = SettingsPreferences.getInstance()

    /**
     * All three values are computed before they are combined, so the feature store and preferences
     * are queried even when the permission is missing. Sync is allowed only when every check is
     * true.
     */
    suspend fun checkSyncPermission(): Boolean {
        val hasAccess = permissionStore.isEnabledSuspend(Feature.CALENDAR, false)
        val syncEnabled = preferences.isCalendarSyncEnabled()
        val granted = PermissionChecker.checkSelfPermission(context, Manifest.permission.READ_CALENDAR) == PackageManager.PERMISSION_GRANTED
        return hasAccess && syncEnabled && granted
    }

    /**
     * Same three conditions as checkSyncPermission, but it uses isEnabled, so callers need no
     * coroutine.
     */
    fun hasCalendarPermission(): Boolean {
        val allowed = permissionStore.isEnabled(Feature.CALENDAR, false)
        val syncEnabled = preferences.isCalendarSyncEnabled()
        val granted = PermissionChecker.checkSelfPermission(context, Manifest.permission.READ_CALENDAR) == PackageManager.PERMISSION_GRANTED
        return allowed && syncEnabled && granted
    }
}
