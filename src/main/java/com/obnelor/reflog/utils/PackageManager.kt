/*
 * Reads the app's versionName. On API 33 (TIRAMISU) and later it uses the getPackageInfo overload
 * that takes a PackageInfoFlags object, and before that the int-flags overload. A null name or
 * NameNotFoundException gives an empty string.
 */
package com.obnelor.reflog.utils

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build

fun Context.packageVersionName(): String {
    try {
        val packageInfo = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            packageManager.getPackageInfo(packageName, PackageManager.PackageInfoFlags.of(0))
        } else {
            packageManager.getPackageInfo(packageName, 0)
        }

        return packageInfo.versionName ?: ""

    } catch (e: PackageManager.NameNotFoundException) {
        e.printStackTrace()
        return ""
    }
}
