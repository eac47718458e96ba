/*
 * Builds a compact JSON description of the running device, its SDK level, model and manufacturer,
 * for use as registration metadata.
 */
package com.obnelor.reflog.features.user.register

import android.content.Context
import android.os.Build
import org.json.JSONObject

object DeviceInfo {

    fun describeDevice(context: Context): String {
        return JSONObject()
                .put("os_version", Build.VERSION.SDK_INT)
                .put("model", Build.MODEL)
                .put("manufacturer", Build.MANUFACTURER)
                .toString(1)
    }
}
