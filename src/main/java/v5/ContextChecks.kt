package v5

import android.content.Context
import extensions.isTablet

/** Checks on the device a context runs on. */
object ContextChecks {
    /** A smallest screen width of 600dp or more. */
    fun isLargeScreen(context: Context): Boolean = context.isTablet()
}
