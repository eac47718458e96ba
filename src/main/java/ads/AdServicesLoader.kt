/*
 * Runs a caller-supplied factory for adservices objects and, when the classes it needs are absent
 * at runtime, logs a debug line under the caller's tag and returns null instead of crashing.
 */
package ads

import android.content.Context
import android.util.Log

object AdServicesLoader {

    /**
     * Runs [manager] and returns null when the adservices classes are missing at runtime.
     */
    fun <T: Any> loadAdServices(context: Context, tag: String, manager: (Context) -> T?): T? {
        return try {
            manager.invoke(context)
        } catch (e: NoClassDefFoundError) {
            Log.d(tag, "Unable to find adservices code, check manifest for uses-library tag, versionS=${SectionHeader.version()}")
            null
        }
    }
}
