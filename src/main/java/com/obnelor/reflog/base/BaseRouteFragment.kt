package com.obnelor.reflog.base

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.obnelor.reflog.R
import com.obnelor.reflog.ReflogApp
import com.obnelor.routes.RouterFragment
import com.obnelor.routes.RouterPath
import app.events.subscriptions.SubscriptionBag
import events.SubscriptionOwner
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

/**
 * scopeJob is set in onViewCreated, so coroutineContext is only usable from then until it is
 * cancelled in onDestroyView.
 */
abstract class BaseRouteFragment : RouterFragment(), CoroutineScope, SubscriptionOwner {

    private var savedState: Bundle? = null
    private lateinit var scopeJob: Job

    private val subscriptions = SubscriptionBag()
    // What is subscribed while the fragment has a view ends with that view: a screen left for a
    // pushed one gets its view made again on return, and would else handle each event once more.
    private val viewSubscriptions = SubscriptionBag()

    abstract override fun getTitle(context: Context): String

    override fun canLeave(): Boolean {
        return true
    }

    override fun handlesBack(): Boolean {
        return onBackPressed()
    }

    /**
     * False when the screen has handled the back press itself (closed a menu, saved, finished
     * the activity), so the router does not pop it.
     */
    open fun onBackPressed(): Boolean {
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        savedState = savedInstanceState
        onInitialize()
    }

    override fun onDestroyView() {
        viewSubscriptions.unsubscribeAll()
        if (::scopeJob.isInitialized) scopeJob.cancel()
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        subscriptions.unsubscribeAll()
        // A screen restored but never shown (a route's fragment left detached) has no view job.
        if (::scopeJob.isInitialized) scopeJob.cancel()
    }

    // The path that shows this fragment, under the names the screens use.
    val routerPath: RouterPath?
        @JvmName("routerPathValue") get() = path

    fun routerPath(): RouterPath? = path

    fun getRouterPath(): RouterPath? = path

    fun getRoute(): RouterPath? = path

    fun currentPath(): RouterPath? = path

    fun path(): RouterPath? = path

    val route: RouterPath?
        @JvmName("routeValue") get() = path

    fun route(): RouterPath? = path

    val router: RouterPath?
        @JvmName("routerValue") get() = path

    fun router(): RouterPath? = path

    open fun getOptions(): List<*>? {
        return null
    }

    open fun onOptionSelected(option: String, view: View) {

    }

    open fun onPermissionResults(results: List<PermissionResult>) {

    }

    abstract fun getScreenName(): String

    protected open fun onInitialize() {

    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        onPermissionResults(handlePermissionResult(
                requestCode, permissions, grantResults))
    }

    override val coroutineContext: CoroutineContext
        get() = scopeJob + Dispatchers.Main

    override fun onResume() {
        super.onResume()
        ReflogApp.getInstance().getInitializers().trackScreen(getScreenName())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (path?.isInsetAware() == true) {
            applyInsetPadding()
        }
        // A new Job each time the view is created; coroutines launched before this point would
        // throw on the uninitialized scopeJob.
        scopeJob = Job()
    }

    override fun addSubscription(subscription: () -> Unit) {
        if (view != null) return viewSubscriptions.addSubscription(subscription)
        subscriptions.addSubscription(subscription)
    }

    /**
     * The padding is read once, outside the listener, so each inset pass adds to the original
     * padding. With 16 padding and a 24 inset, every pass gives 40, not 40 and then 64.
     */
    private fun applyInsetPadding() {
        view?.let {
            val paddingLeft = it.paddingLeft
            val paddingTop = it.paddingTop
            val paddingRight = it.paddingRight
            val paddingBottom = it.paddingBottom

            ViewCompat.setOnApplyWindowInsetsListener(it) { v, windowInsets ->
                val insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars() or
                        WindowInsetsCompat.Type.displayCutout() or
                        WindowInsetsCompat.Type.ime())

                // When the layout has topbar_container, the top inset is left out of this padding.
                val hasTopBar = v.findViewById<View>(R.id.topbar_container) != null

                v.setPadding(
                        paddingLeft + insets.left,
                        paddingTop + if (hasTopBar) 0 else insets.top,
                        paddingRight + insets.right,
                        paddingBottom + insets.bottom
                )

                // The insets are returned unconsumed, so child views still receive them.
                windowInsets
            }
            // Forces a dispatch so the listener runs even if insets were already applied before it
            // was set.
            ViewCompat.requestApplyInsets(it)
        }
    }


}
