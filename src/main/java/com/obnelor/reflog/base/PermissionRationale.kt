/*
 * Turns the result of a single-permission request into a PermissionResult and starts the matching
 * follow-up UI. A granted permission returns GRANTED with no UI. A denial where the system still
 * allows a rationale returns RATIONALE_FLOW, and one where it does not returns NO_RATIONALE_FLOW.
 * Notification denials either ask for confirmation and request again, or open notification
 * settings. Calendar denials log an analytics event and show a snackbar with a settings action.
 */
package com.obnelor.reflog.base

import analytics.AnalyticsEvents
import analytics.logEvent
import android.Manifest
import android.content.pm.PackageManager
import androidx.fragment.app.Fragment
import com.google.android.material.snackbar.Snackbar
import app.ui.TextResources
import com.obnelor.reflog.StringIds
import com.obnelor.reflog.utils.SnackbarAction
import com.obnelor.reflog.utils.d
import com.obnelor.reflog.utils.error
import com.obnelor.reflog.utils.openNotificationSettings
import com.obnelor.reflog.utils.openPermissionSettings
import com.obnelor.reflog.utils.showSnackbar
import pa.DialogType
import pa.showConfirm

/**
 * Only request code 20 opens notification settings here. Other codes and any other permission get
 * no follow-up.
 */
private fun Fragment.handleNoRationaleFlow(requestCode: Int, permission: String) {
    when (permission) {
        Manifest.permission.POST_NOTIFICATIONS -> when (requestCode) {
            20 -> requireContext().openNotificationSettings()
        }
        Manifest.permission.READ_CALENDAR -> handleLimitedCalendarFlow()
        Manifest.permission.WRITE_CALENDAR -> handleLimitedCalendarFlow()
    }
}

/**
 * The screen a denial is reported from: the route fragment's screen name, else the class name.
 */
private val Fragment.permissionSource: String
    get() = (this as? BaseRouteFragment)?.getScreenName() ?: javaClass.simpleName

private fun Fragment.handleLimitedCalendarFlow() {
    AnalyticsEvents.calendarPermissionDenied(permissionSource).logEvent()

    // view is null before the fragment's view exists or after it is destroyed. In that case no
    // snackbar is shown, but the event is still logged.
    view?.showSnackbar(
        StringIds.calendarPermissionDeniedMessage,
        duration = Snackbar.LENGTH_LONG,
        action = SnackbarAction(TextResources.fromResource(StringIds.openSettingsLabel)) {
            requireContext().openPermissionSettings()
        }
    )
}

/**
 * For notifications, confirming the Reminder2 dialog requests the permission again with the same
 * request code.
 */
private fun Fragment.handleRationaleFlow(requestCode: Int, permission: String) {
    when (permission) {
        Manifest.permission.POST_NOTIFICATIONS ->
            requireContext().showConfirm(DialogType.Reminder2) {
                requestPermissionRationale(permission, requestCode)
            }
        Manifest.permission.READ_CALENDAR ->
            handleDeniedWithoutRationale()
        Manifest.permission.WRITE_CALENDAR ->
            handleDeniedWithoutRationale()
    }
}

private fun Fragment.handleDeniedWithoutRationale() {
    AnalyticsEvents.calendarPermissionDenied(permissionSource).logEvent()

    view?.showSnackbar(
        StringIds.calendarPermissionDeniedMessage,
        duration = Snackbar.LENGTH_LONG,
        action = SnackbarAction(TextResources.fromResource(StringIds.openSettingsLabel)) {
            requireContext().openPermissionSettings()
        }
    )
}

private fun Fragment.requestPermissionRationale(permission: String, requestCode: Int) {
    d { "rationale flow - request permission" }
    requestPermissions(arrayOf(permission), requestCode)
}

fun Fragment.handlePermissionResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray): List<PermissionResult> {
    // Anything other than exactly one permission and one result gives an empty list. This includes
    // the empty arrays Android delivers when a request is interrupted.
    if (permissions.size != 1 || grantResults.size != 1) {
        return emptyList()
    }

    return listOf(
        resolvePermissionResult(
            requestCode,
            permissions[0],
            grantResults[0] == PackageManager.PERMISSION_GRANTED
        )
    )
}

private fun Fragment.resolvePermissionResult(requestCode: Int, permission: String, granted: Boolean): PermissionResult {
    if (granted) {
        return PermissionResult(
            PermissionState.GRANTED,
            permission,
            requestCode
        )
    }

    // shouldShowRequestPermissionRationale is false once the user has chosen not to be asked
    // again, which leaves only the settings routes.
    return if (shouldShowRequestPermissionRationale(permission)) {
        d { "Show rationale for: $permission" }
        handleRationaleFlow(requestCode, permission)

        PermissionResult(
            PermissionState.RATIONALE_FLOW,
            permission,
            requestCode
        )
    } else {
        error { "Can not show rationale for: $permission" }
        handleNoRationaleFlow(requestCode, permission)

        PermissionResult(
            PermissionState.NO_RATIONALE_FLOW,
            permission,
            requestCode
        )
    }
}
