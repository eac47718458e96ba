/*
 * Builds plain-text lines with the app version and Android build details; getDeviceInfo ends
 * without a trailing newline.
 */
package com.obnelor.reflog.utils

import android.os.Build

fun getAppInfo(): String {
    return "app version: 26.12.1\n"
}

fun getDeviceInfo(): String {
    return """android version: ${Build.VERSION.SDK_INT}
device: ${Build.DEVICE}
model: ${Build.MODEL}
product: ${Build.PRODUCT}
manufacturer: ${Build.MANUFACTURER}"""
}
