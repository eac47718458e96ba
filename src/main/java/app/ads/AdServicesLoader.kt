/*
 * Runs a caller-supplied factory for an ad-services manager and returns null, logging, when its
 * classes are missing.
 */
package app.ads

import android.content.Context
import android.os.Build
import android.os.ext.SdkExtensions
import android.util.Log

object AdServicesLoader {

    fun <T> invokeIfAvailable(context: Context, tag: String, manager: (Context) -> T): T? {
        return try {
            manager(context)
        } catch (e: NoClassDefFoundError) {
            // The extension version is queried only on SDK 30 or later; older devices log 0.
            Log.d(tag, "Unable to find adservices code, check manifest for uses-library tag, versionS=${if (Build.VERSION.SDK_INT >= 30) SdkExtensions.getExtensionVersion(SdkExtensions.AD_SERVICES) else 0}")
            null
        }
    }

}
