/*
 * Describes one screen for Router: a Parcelable route that lazily creates its RouterFragment and
 * holds a link back to the router while it is shown. It also exposes per-screen settings that
 * Router reads when showing it, such as transition, persistence and soft input mode. Navigation
 * calls made from a path go through that router and do nothing once detach has cleared it.
 */
package com.obnelor.routes

import android.content.Context
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.view.Gravity
import android.view.WindowManager
import androidx.fragment.app.FragmentManager
import androidx.transition.Slide
import androidx.transition.Transition
import com.google.android.material.color.MaterialColors

abstract class RouterPath : Parcelable {

    /**
     * Set by ensureFragment or restoreFragment, and reused on every show until restoreFragment
     * replaces it.
     */
    var fragment: RouterFragment? = null
        private set

    /**
     * Set by Router.showPath through attach, and cleared by detach when the path is popped or
     * replaced.
     */
    var router: Router? = null
        private set

    /**
     * By default the replaced screen is detached at once and the new one is shown without
     * animation.
     */
    fun replace(path: RouterPath, detach: Boolean = true, animate: Boolean = false) {
        router?.replacePath(path, detach, animate)
    }

    open fun getTransitionIds(): IntArray {
        return intArrayOf()
    }

    /**
     * When true, Router shows the container while this path is on top; otherwise it hides it,
     * unless the container is the routes' own host.
     */
    open fun isPersistent(): Boolean {
        return false
    }

    /**
     * The fragment pads its view for the system bars (the activity draws edge to edge).
     */
    open fun isInsetAware(): Boolean = true

    /**
     * Used as the enter transition on an animated first add, and as the exit transition when the
     * path is popped or replaced with detach.
     */
    open fun getTransition(): Transition? = Slide(Gravity.BOTTOM)

    open fun allowsBack(): Boolean {
        return true
    }

    /** Whether the app may ask for a store review while this route is on top; a route opts in. */
    open fun isReviewAllowed(): Boolean = false

    open fun getColorOverride(): Int? {
        return null
    }

    open fun getSoftInputMode(): Int {
        return WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
    }

    abstract fun createRouterFragment(): RouterFragment

    fun attach(router: Router) {
        this.router = router
    }

    fun getOrCreateFragment(): RouterFragment {
        return fragment ?: ensureFragment()
    }

    /**
     * Serves as the fragment tag, the key in fragmentStates and detachedFragments, and the value
     * for Router's duplicate-push check. Two paths of the same class therefore share all of these
     * unless a subclass overrides this.
     */
    open fun getFragmentClassName(): String {
        return javaClass.name
    }

    fun pushPathToRouter(path: RouterPath) {
        router?.pushPath(path)
    }

    fun navigate(path: RouterPath) = pushPathToRouter(path)

    fun navigateBack() {
        router?.popOrFinish()
    }

    fun restoreFragment(manager: FragmentManager, bundle: Bundle) {
        // Looks up the fragment saved under getFragmentClassName(). A failed lookup is printed and
        // leaves fragment null, so the next getOrCreateFragment builds a new fragment.
        fragment = try {
            manager.getFragment(bundle, getFragmentClassName()) as RouterFragment?
        } catch (e: IllegalStateException) {
            e.printStackTrace()
            null
        }

        fragment?.let {
            it.path = this
        }
    }

    fun detach() {
        router = null
    }

    open fun getStatusBarColor(context: Context): Int {
        return MaterialColors.getColor(context, android.R.attr.statusBarColor, 0)
    }

    private fun ensureFragment(): RouterFragment {
        fragment = createRouterFragment()
        return fragment!!
    }

    open fun getPathSaveState(): RouteEntry {
        return RouteEntry("", Bundle())
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {

    }
}
