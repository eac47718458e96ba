/*
 * Keeps one back stack of RouterPath entries per root key and shows the top path of the current
 * root as a fragment in the container, pushing, replacing, popping and switching roots through
 * fragment transactions. Screens that are covered or left are queued in detachedFragments and
 * detached together by a delayed handler task, and their saved states are kept in fragmentStates
 * under each path's fragment class name. Back presses arrive through the activity's dispatcher,
 * pop within the root or switch to pendingRoot, and otherwise end in onFinished. saveState and
 * restoreInstanceState carry the stacks, the current root key and the fragment states across
 * recreation.
 */
package com.obnelor.routes

import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentTransaction
import com.obnelor.reflog.R
import util.parseRootKey

/**
 * onMovedTo fires after each path is shown, onRemoved after a popped path's fragment is removed,
 * onRootChanged after a switch that shows a non-empty root, and onFinished when there is nothing
 * left to pop in the current root.
 */
class Router(
    val activity: AppCompatActivity,
    private val roots: Map<String, RouteStack>,
    private val containerId: Int,
    private val onMovedTo: (RouterPath) -> Unit,
    private val onRemoved: (RouterPath) -> Unit,
    private val onRootChanged: (String) -> Unit,
    private val onFinished: () -> Unit
) {
    private val fragmentManager = activity.supportFragmentManager

    /**
     * Each call to scheduleDetach restarts this delay, so a burst of navigation produces a single
     * batched detach once it has settled.
     */
    private val delayMillis = 480L
    private val handler = Handler()
    /**
     * Fragment states keyed by getFragmentClassName(). They are written with putFragment when a
     * screen is covered or left and read back by RouterPath.restoreFragment; restoreInstanceState
     * replaces the whole bundle.
     */
    private var fragmentStates = Bundle()
    /**
     * Set by startAtRoot; once it is true, setInitialRoot ignores its calls.
     */
    private var started = false

    /**
     * Raw key of the root that a back press on a single-path root may switch to. It is passed
     * through parseRootKey before any lookup.
     */
    private var pendingRoot: String? = null

    /**
     * This is always looked up by R.id.container, whatever containerId is, and may be null, so
     * every use of it is null-safe.
     */
    private val container = activity.findViewById<ViewGroup>(R.id.container)
    /**
     * Fragments waiting for the delayed detach, keyed by fragment class name. showPath removes an
     * entry when that screen is shown again; detachUnusedFragments itself never empties the map.
     */
    private val detachedFragments = hashMapOf<String, Fragment>()

    val currentRootKey: String
        get() = currentRoot

    /**
     * While no root matches this key, getCurrentRoot returns null and most operations return
     * early.
     */
    private var currentRoot = ""

    init {
        // The callback is tied to the activity's lifecycle. A true result from onBackPressed means
        // nothing was popped or switched, so the host is told to finish.
        activity.onBackPressedDispatcher.addCallback(activity, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (this@Router.onBackPressed()) {
                    onFinished.invoke()
                }
            }
        })
    }

    fun setPendingRoot(root: String?) {
        pendingRoot = root
    }

    private fun getCurrentRoot(): RouteStack? {
        return roots[currentRoot]
    }

    /**
     * Runs when the current root is selected again with forward: detachAll is applied to the
     * stack, and the remaining top is shown without animation. A single-path root is left
     * untouched.
     */
    private fun clearToRoot() {
        val root = getCurrentRoot() ?: return

        if (root.size() > 1) {
            val transaction = fragmentManager.beginTransaction()
            root.detachAll(transaction, fragmentStates)

            if (root.size() >= 1) {
                showPath(root.top(), transaction, false)
            }
        }
    }

    private val cleanupTask = Runnable {
        detachUnusedFragments()
    }

    private fun scheduleDetach() {
        // Removing the callback first keeps only one cleanup task pending.
        handler.removeCallbacks(cleanupTask)
        handler.postDelayed(cleanupTask, delayMillis)
    }

    private fun detachUnusedFragments() {
        // After the state is saved or the manager is destroyed, committing would throw. The queued
        // fragments are left for a later run.
        if (fragmentManager.isStateSaved || fragmentManager.isDestroyed) {
            return
        }

        if (detachedFragments.isEmpty()) {
            return
        }

        val transaction = fragmentManager.beginTransaction()
        for (fragment in detachedFragments.values) {
            if (!fragment.isDetached) {
                transaction.detach(fragment)
            }
        }
        // commitNow applies the detaches synchronously rather than queueing them.
        transaction.commitNow()
    }

    private fun getCurrentFragment(): RouterFragment? {
        return getCurrentRoot()?.top()?.fragment
    }

    private fun canHandleBack(): Boolean {
        // A route whose fragment has not been created yet counts as handling back.
        return getCurrentFragment()?.handlesBack() ?: true
    }

    fun updateContainerVisibility() {
        // Posted to the container's message queue, so the check runs later on the UI thread
        // instead of inline. Nothing happens when the container is absent.
        container?.post(this::syncContainerVisibility)
    }

    private fun syncContainerVisibility() {
        val root = getCurrentRoot()
        // The container is shown only when the current root has a top path that is persistent; an
        // unknown or empty root hides it.
        val showContainer = root != null
                && !root.isEmpty()
                && root.top().isPersistent()
        setContainerVisible(showContainer)
    }

    private fun setContainerVisible(visible: Boolean) {
        // Where the overlay is the routes' own host (a one-screen activity: shortcuts), it stays shown.
        if (containerId == R.id.container) return
        container?.isVisible = visible
    }

    /**
     * The transaction passed in is committed here, so callers hand it over without committing it
     * themselves.
     */
    private fun showPath(path: RouterPath, transaction: FragmentTransaction, animate: Boolean,
        showsStickyBottomSheet: Boolean? = null
    ) {
        path.attach(this)

        val fragment = path.getOrCreateFragment()

        fragment.path = path

        // An enter transition is set only on the first add. It is none when not animating, the
        // TransitionRoute's own transition when showsStickyBottomSheet is given, and
        // getTransition() otherwise.
        if (!fragment.isAdded) {
            transaction.add(containerId, fragment, path.getFragmentClassName())

            if (animate) {
                if (showsStickyBottomSheet != null && path is TransitionRoute) {
                    fragment.enterTransition = path.createTransition(showsStickyBottomSheet)
                } else {
                    fragment.enterTransition =  path.getTransition()
                }
            } else {
                fragment.enterTransition = null
            }
        }

        // A screen left behind was detached after the push (detachUnusedFragments), which the add
        // above leaves as it is: coming back attaches it again.
        if (fragment.isDetached) transaction.attach(fragment)
        detachedFragments.remove(path.getFragmentClassName())

        val containerVisible = container?.visibility == View.VISIBLE
        val newContainerVisible = path.isPersistent()

        // commit is asynchronous, so the show takes effect after this method returns.
        transaction.show(fragment).commit()
        setContainerVisible(newContainerVisible)

        // The window's soft input mode is changed only when it differs from what the path asks
        // for.
        if (activity.window.attributes.softInputMode != path.getSoftInputMode()) {
            activity.window.setSoftInputMode(path.getSoftInputMode())
        }

        onMovedTo.invoke(path)
    }

    /**
     * Pops the top path, unbinds it and removes its fragment with the path's exit transition, then
     * drops its saved state. Restoring and showing the new top happens in the same transaction,
     * which showPath commits.
     */
    private fun popTopPath() {
        val root = getCurrentRoot() ?: return

        val currentPath = root.pop()

        currentPath.detach()

        val transaction = fragmentManager.beginTransaction()

        val currentFragment = currentPath.fragment
        if (currentFragment != null) {
            currentFragment.exitTransition = currentPath.getTransition()
            transaction.remove(currentFragment)
            fragmentStates.remove(currentPath.getFragmentClassName())
        }

        onRemoved.invoke(currentPath)

        if (!root.isEmpty()) {
            val topPath = root.top()
            if (topPath != null) {
                topPath.restoreFragment(fragmentManager, fragmentStates)
                showPath(topPath, transaction, false)
            }
        }
    }

    /**
     * True only when a switch to pendingRoot actually happened. That needs a single-path root
     * whose top is not a sticky TransitionRoute, and a pending key that parses, exists and differs from
     * the current one.
     */
    private fun shouldReturnToPreviousRoot(): Boolean {
        val root = getCurrentRoot() ?: return false

        if (root.size() > 1) {
            return false
        }

        val lastChecklist = root.top()
        if (lastChecklist is TransitionRoute && lastChecklist.isEnabled()) {
            return false
        }

        // For example, when pendingRoot parses to a key that is in roots and differs from
        // currentRootKey, switchToRoot runs with forward = false. Its result decides the answer,
        // and it is false if the current fragment's canLeave refuses.
        return pendingRoot?.parseRootKey()?.let { pendingRoot ->
            if (roots[pendingRoot] == null) {
                false
            } else pendingRoot != currentRootKey && switchToRoot(pendingRoot, forward = false, showsStickyBottomSheet = false)
        } ?: false
    }

    /**
     * A true result tells the caller to finish: there is no current root, the root is empty, or a
     * single-path root did not switch to pendingRoot. With more paths it pops and returns false.
     * When animated and the top fragment declines handlesBack, nothing happens and false is
     * returned.
     */
    private fun popIfPossible(animated: Boolean): Boolean {

        val root = getCurrentRoot() ?: return true

        if (root.isEmpty()) {
            return true
        }

        return if (!animated || canHandleBack()) {
            if (root.size() == 1) {
                !shouldReturnToPreviousRoot()
            } else {
                popOrFinish()
                false
            }
        } else {
            false
        }
    }

    fun canPop(): Boolean {
        // Because this goes through popIfPossible, it may also pop a path or switch to
        // pendingRoot; true means neither was possible.
        return popIfPossible(false)
    }

    /**
     * @param detach True to detach the removed fragment right away; otherwise it is detached later.
     *
     * @param animate True if the pushed path should be animated.
     */
    fun replacePath(path: RouterPath, detach: Boolean, animate: Boolean) {
        val stack = getCurrentRoot()?.getPaths() ?: return

        val nextStackItem = stack.getOrNull(1)
        // When the element at index 1 of getPaths() has the same runtime class as path,
        // popOrFinish runs and path itself is not pushed.
        if (nextStackItem?.javaClass == path.javaClass) {
            popOrFinish()
        } else {
            // Otherwise the top is popped straight from the paths and path is pushed in its place.
            // With detach false, the old fragment waits in detachedFragments for the delayed
            // batch.
            val currentPath = stack.pop()
            currentPath.detach()

            val transaction = fragmentManager.beginTransaction()

            val currentFragment = currentPath.fragment
            if (currentFragment != null) {
                if (detach) {
                    currentFragment.exitTransition = currentPath.getTransition()
                    transaction.detach(currentFragment)
                } else {
                    detachedFragments[currentPath.getFragmentClassName()] = currentFragment
                    scheduleDetach()
                }
            }

            stack.push(path)
            showPath(path, transaction, animate)
        }
    }

    private fun restoreStack(stackId: String, paths: List<RouterPath?>) {
        // An unknown stackId is ignored, and null entries from the parcel are skipped.
        roots[stackId]?.let {
            it.clear()
            for (path in paths) {
                path?.let { path -> it.add(path) }
            }
        }
    }

    fun restoreHistory(bundle: Bundle) {
        // Each root is restored on its own. A missing list or an exception is logged, and the
        // remaining roots are still tried.
        roots.keys.toList().forEach { stackId ->
            try {
                bundle
                    .getParcelableArrayList<RouterPath>(stackId)
                    ?.let { paths ->
                        restoreStack(stackId, paths)
                    } ?: run {
                        Log.e("Router", "history bundle does not have parcelable array list for $stackId")
                    }
            } catch (e: Exception) {
                Log.e("Router", "failed to restore history for $stackId")
                e.printStackTrace()
            }
        }

        // restoreInstanceState replaces this with the parsed key when parsing succeeds.
        currentRoot = bundle.getString("current_root", "")
    }

    fun restoreInstanceState(bundle: Bundle) {
        // Without a history bundle, nothing is changed.
        val history = bundle.getBundle("history")
        if (history == null) {
            Log.d("Router", "history bundle not found")
            return
        }

        val savedFragmentStates = bundle.getBundle("fragmentStates")
        if (savedFragmentStates != null) {
            // This is replaced before the history because restoring the top fragment below reads
            // from it; other roots restore their fragments when they are switched to.
            fragmentStates = savedFragmentStates
        }

        restoreHistory(history)

        val activeRootState = history.getString("current_root", "")
        val nextRoot = activeRootState.parseRootKey()
        if (nextRoot != null) {
            currentRoot = nextRoot
            getCurrentRoot()?.let { root ->
                if (!root.isEmpty()) {
                    root.top().restoreFragment(fragmentManager, fragmentStates)
                }
            }
        } else {
            Log.e("Router", "current_root is not available in history")
        }
    }

    fun findRootKey(path: RouterPath): String? {
        // Matches on the runtime class of each root's top path and returns the first match in map
        // iteration order; the path instance itself is not compared.
        return roots.entries.firstOrNull { (_, value) ->
            value.top().javaClass == path.javaClass
        }?.key
    }

    fun onBackPressed(): Boolean {
        return popIfPossible(true)
    }

    fun saveHistory(): Bundle {
        val bundle = Bundle()

        roots.keys.toList().forEach { stackId ->
            val stack = roots[stackId] ?: return@forEach
            // Each stack is written as a parcelable list under its root key, and restoreHistory
            // reads it back with the same keys.
            bundle.putParcelableArrayList(stackId, ArrayList(stack.getPaths().toList()))
        }

        bundle.putString("current_root", currentRoot)

        return bundle
    }

    fun getTopPath(): RouterPath? {
        return getCurrentRoot()?.top()
    }

    /**
     * @param replace True to detach every path of the current root before pushing [path].
     */
    fun pushPath(path: RouterPath, replace: Boolean = false) {
        // A push whose fragment class name equals the top's is ignored. Without replace, the
        // covered fragment's state is saved and it is queued for the delayed detach; with replace,
        // detachAll handles every existing path instead. The new path is always shown animated.
        val stack = getCurrentRoot() ?: return

        if (stack.size() >= 1 && stack.top().getFragmentClassName() == path.getFragmentClassName()) {
            return
        }

        val transaction = fragmentManager.beginTransaction()

        if (stack.size() >= 1) {
            val previousPath = stack.top()
            previousPath.fragment?.let { fragment ->
                if (!replace) {
                    fragmentManager.putFragment(fragmentStates, previousPath.getFragmentClassName(), fragment)

                    detachedFragments[previousPath.getFragmentClassName()] = fragment
                }
            }

        }

        if (replace) {
            stack.detachAll(transaction, fragmentStates)
        }

        stack.add(path)
        showPath(path, transaction, true)
        scheduleDetach()
    }

    fun popOrFinish() {
        // With no current root this does nothing. A root's last path is never popped here;
        // reaching it calls onFinished instead.
        val root = getCurrentRoot() ?: return

        if (root.size() > 1) {
            popTopPath()
        } else {
            onFinished.invoke()
        }
    }

    fun startAtRoot(rootKey: String) {
        // started is set even when the key is unknown or the root is empty. The top is shown
        // without animation, and onRootChanged is not invoked.
        started = true
        currentRoot = rootKey

        val root = getCurrentRoot()
        if (root == null || root.size() == 0) {
            return
        }

        val path = root.top()

        val transaction = fragmentManager.beginTransaction()
        showPath(path, transaction, false)
    }

    fun switchToRoot(rootKey: String, forward: Boolean, showsStickyBottomSheet: Boolean): Boolean {

        // Returns false when the same root is chosen without forward, or when the leaving
        // fragment's canLeave refuses. The leaving fragment's state is saved and it is queued for
        // detach rather than removed, so switching back restores it from fragmentStates.
        val currentRoot = currentRootKey

        if (currentRoot == rootKey) {
            if (forward) {
                clearToRoot()
                return true
            }

            return false
        }

        val stack = getCurrentRoot()
        val transaction = fragmentManager.beginTransaction()

        if (stack != null && stack.size() >= 1) {
            val topPath = stack.top()

            val fragment = topPath.fragment
            if (fragment != null) {
                if (!fragment.canLeave()) {
                    return false
                }
                fragmentManager.putFragment(fragmentStates, topPath.getFragmentClassName(), fragment)
                detachedFragments[topPath.getFragmentClassName()] = fragment
            }
        }

        this.currentRoot = rootKey

        val root = getCurrentRoot()
        if (root != null && root.size() != 0) {
            val path = root.top()
            path.restoreFragment(fragmentManager, fragmentStates)
            showPath(path, transaction, true, showsStickyBottomSheet)

            // Invoked only when the new root has a path to show.
            onRootChanged.invoke(rootKey)
        }

        scheduleDetach()
        return true
    }

    fun setInitialRoot(rootKey: String) {
        if (started) {
            return
        }

        currentRoot = rootKey
    }

    fun addPathToRoot(rootKey: String, path: RouterPath) {
        // Only seeds an empty root; a root that already has paths, or an unknown key, is left
        // unchanged.
        val rootStack = roots[rootKey]
        if (rootStack != null && rootStack.isEmpty()) {
            rootStack.add(path)
        }
    }

    fun setRootPath(root: String, path: RouterPath, replace: Boolean = false): Router {
        // Unknown keys are ignored, and this returns this for chaining.
        roots[root]?.add(path, replace)
        return this
    }

    fun hasRoot(root: String): Boolean {
        return roots.containsKey(root)
    }

    fun isRootEmpty(rootKey: String): Boolean {
        // Unknown keys count as empty.
        return roots[rootKey]?.isEmpty() ?: true
    }

    fun saveState(): Bundle {
        val bundle = Bundle()

        val savedHistory = saveHistory()

        // After the history is captured, the top fragment of every non-empty root that is still
        // added writes its state into fragmentStates. Both bundles are then read back by
        // restoreInstanceState.
        roots.values.forEach { stack ->
            if (!stack.isEmpty()) {
                val path = stack.top()
                val fragment = path.fragment
                if (fragment != null && fragment.isAdded) {
                    fragmentManager.putFragment(fragmentStates, path.getFragmentClassName(), fragment)
                }
            }
        }

        bundle.putBundle("history", savedHistory)
        bundle.putBundle("fragmentStates", fragmentStates)

        return bundle
    }
}
