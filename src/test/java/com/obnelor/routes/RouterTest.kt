/*
 * Drives Router over a bare AppCompat host whose single FrameLayout is the fragment container.
 * Each test builds a router with two roots, timeline starting at ListPath and board at EditPath.
 * It starts one root, then pushes, goes back or switches, idling the main looper so fragment
 * transactions commit. Only then are the top path, current root or callback records checked. The
 * last test covers RouteBuilder's bundle round trip.
 */
package com.obnelor.routes

import android.content.Context
import android.os.Bundle
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import com.obnelor.reflog.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class RouterTest {

    class HostActivity : AppCompatActivity() {
        override fun onCreate(savedInstanceState: Bundle?) {
            // The theme is set before super.onCreate, so the AppCompat delegate sees one of its
            // own themes.
            setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar)
            super.onCreate(savedInstanceState)
            // This container id is the one the router is given, so its fragments land in this
            // layout.
            setContentView(FrameLayout(this).apply { id = R.id.container })
        }
    }

    class ScreenFragment : RouterFragment() {
        /**
         * Tests flip this to false to make canLeave refuse, which is how a screen blocks a root
         * switch.
         */
        var leaves = true
        override fun canLeave() = leaves
        override fun handlesBack() = true
        override fun getTitle(context: Context) = "screen"
    }

    /**
     * All three paths create the same fragment class; only the path type tells them apart in the
     * assertions.
     */
    class ListPath : RouterPath() { override fun createRouterFragment() = ScreenFragment() }
    class DetailPath : RouterPath() { override fun createRouterFragment() = ScreenFragment() }
    class EditPath : RouterPath() { override fun createRouterFragment() = ScreenFragment() }

    /**
     * One element per onFinished call, so its size counts how often the host was told to finish.
     */
    private val finished = mutableListOf<Unit>()
    private val rootsChanged = mutableListOf<String>()

    /**
     * A new router on each call, over the same container; the saved-state test uses a second one
     * to restore into.
     */
    private fun router(activity: AppCompatActivity) = Router(
        activity,
        mapOf("timeline" to RouteStack(ListPath()), "board" to RouteStack(EditPath())),
        R.id.container,
        onMovedTo = {}, onRemoved = {},
        onRootChanged = { rootsChanged += it },
        onFinished = { finished += Unit }
    )

    /**
     * Runs the queued main-looper work, which is where pending fragment transactions commit.
     */
    private fun settle() = ShadowLooper.idleMainLooper()

    @Test
    fun backStack_pushesPopsAndFinishesAtTheRoot() {
        val activity = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        val router = router(activity)
        router.startAtRoot("timeline")
        settle()

        router.pushPath(DetailPath())
        // a second push of the same fragment class is a double tap and is ignored
        router.pushPath(DetailPath())
        settle()
        assertTrue(router.getTopPath() is DetailPath)

        // Back goes through the activity's dispatcher, so the router must have registered there.
        // It pops DetailPath and the host stays open.
        activity.onBackPressedDispatcher.onBackPressed()
        settle()
        assertTrue(router.getTopPath() is ListPath)
        assertTrue(finished.isEmpty())

        // a single path with no pending root to return to finishes the host
        activity.onBackPressedDispatcher.onBackPressed()
        // No settle is needed here: the finish callback has already run when the dispatcher call
        // returns.
        assertEquals(1, finished.size)
    }

    @Test
    fun switchingRoots_keepsEachStackAndHonoursCanLeave() {
        val activity = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        val router = router(activity)
        router.startAtRoot("timeline")
        router.pushPath(DetailPath())
        settle()

        assertTrue(router.switchToRoot("board", forward = true, showsStickyBottomSheet = false))
        settle()
        assertEquals("board", router.currentRootKey)
        // Only the switch is recorded. startAtRoot("timeline") added nothing, so the list holds
        // board alone.
        assertEquals(listOf("board"), rootsChanged)
        assertTrue(router.getTopPath() is EditPath)

        // coming back finds the timeline stack as it was left
        router.switchToRoot("timeline", forward = true, showsStickyBottomSheet = false)
        settle()
        assertTrue(router.getTopPath() is DetailPath)

        // reselecting the current root clears it back to its root path
        router.switchToRoot("timeline", forward = true, showsStickyBottomSheet = false)
        settle()
        assertTrue(router.getTopPath() is ListPath)

        // a fragment that refuses to leave keeps the router where it is
        (router.getTopPath()!!.fragment as ScreenFragment).leaves = false
        // The refusal shows at once: the call returns false and, without a settle, the current
        // root is still timeline.
        assertFalse(router.switchToRoot("board", forward = true, showsStickyBottomSheet = false))
        assertEquals("timeline", router.currentRootKey)
    }

    @Test
    fun backOnASinglePathRoot_returnsToThePendingRoot() {
        val activity = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        val router = router(activity)
        router.startAtRoot("board")
        router.setPendingRoot("timeline")
        settle()

        // onBackPressed returns false, yet the router still handles this back by moving to the
        // pending root instead of finishing.
        assertFalse(router.onBackPressed())
        settle()
        assertEquals("timeline", router.currentRootKey)
        assertTrue(finished.isEmpty())
    }

    @Test
    fun savedState_restoresStacksAndCurrentRoot() {
        val activity = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        val router = router(activity)
        router.startAtRoot("timeline")
        router.pushPath(DetailPath())
        settle()
        // Saved after settle, so the pushed DetailPath is part of the state.
        val state = router.saveState()

        val restored = router(activity)
        // Restored into a fresh router on the same activity. Board was never opened, but its stack
        // is not empty because it starts with EditPath.
        restored.restoreInstanceState(state)
        assertEquals("timeline", restored.currentRootKey)
        assertTrue(restored.getTopPath() is DetailPath)
        assertFalse(restored.isRootEmpty("board"))
    }

    @Test
    fun routeBuilder_bundleRoundTripKeepsOrderAndDropsEmptyKeys() {
        // Entry puts chain, so one RouteEntry carries both extras.
        val saved = RouteEntry("note").putString("id", "n1").putInt("mode", 2)
        val path = object : RouterPath() {
            override fun createRouterFragment() = ScreenFragment()
            override fun getPathSaveState() = saved
        }

        val bundle = RouteBuilder()
            .addPath(path)
            .addPath(ListPath())
            .addEntry("board", Bundle().apply { putString("listId", "l1") })
            .toBundle()
        // When the bundle is read back, ListPath contributes no entry. The anonymous path's entry
        // comes before the board entry, in the order added.
        val entries = RouteBuilder(bundle).entries

        assertEquals(listOf("note", "board"), entries.map { it.key })
        assertEquals("n1", entries[0].extras.getString("id"))
        assertEquals(2, entries[0].extras.getInt("mode"))
        assertEquals("l1", entries[1].extras.getString("listId"))
        // toBundle leaves the path's own save state object in place.
        assertSame(saved, path.getPathSaveState())
    }
}
