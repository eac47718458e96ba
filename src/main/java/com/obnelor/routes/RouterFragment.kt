package com.obnelor.routes

import android.content.Context
import androidx.fragment.app.Fragment

/**
 * Router and RouterPath set path when showing or restoring; requirePath throws until then.
 */
abstract class RouterFragment : Fragment(), RouteScreen {
    var path: RouterPath? = null

    abstract fun canLeave(): Boolean

    /**
     * False keeps Router from acting on a back press while this fragment is on top.
     */
    abstract fun handlesBack(): Boolean

    abstract override fun getTitle(context: Context): String

    protected fun requirePath(): RouterPath {
        return path ?: throw RuntimeException("path not available")
    }
}
