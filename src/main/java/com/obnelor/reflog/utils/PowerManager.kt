/*
 * Returns true when the app is not on the system's list of apps exempt from battery optimizations.
 */
package com.obnelor.reflog.utils

import android.content.Context
import android.os.PowerManager

fun Context.isBatteryOptimized(): Boolean {
    val powerManager = getSystemService(Context.POWER_SERVICE) as PowerManager
    return !powerManager.isIgnoringBatteryOptimizations(packageName)
}
