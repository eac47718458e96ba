/*
 * Resolves string resources for ResourceProvider users by delegating to the wrapped Android
 * Context, spreading the format arguments through.
 */
package app.platform

import android.content.Context
import com.obnelor.reflog.utils.ResourceProvider

class ContextResourceProvider (private val context: Context): ResourceProvider {
    override fun getString(resId: Int, vararg formatArgs: Any): String {
        return this.context.getString(resId, *formatArgs)
    }

}
