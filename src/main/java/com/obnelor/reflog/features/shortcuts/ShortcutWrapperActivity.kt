/*
 * Hosts a single-screen route stack for shortcut entry. It builds a router in the container. On a
 * fresh start only, it pushes the note or task screen named by the intent's "shortcut_type" extra
 * onto the timeline tab. It gives that tab the timeline root if it is still empty. It then hides
 * the bottom navigation and selects the timeline tab, so the user stays on one tab.
 */
package com.obnelor.reflog.features.shortcuts

import android.os.Bundle
import com.obnelor.reflog.R
import com.obnelor.reflog.base.BaseActivity
import com.obnelor.reflog.features.note.NoteFactory as PurchaseRoutes
import com.obnelor.reflog.features.timeline.TimelineRouteFactory
import com.obnelor.routes.Router
import v5.ViewUtils
import ui.shortcutType

class ShortcutWrapperActivity: BaseActivity() {

    private val timelinePath = TimelineRouteFactory.INSTANCE.createTimelineRoute()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.shortcut_wrapper_layout)
        window.setBackgroundDrawable(null)

        val router = createRouter(R.id.container)

        // Routing is skipped when state is restored, because the router already holds the pushed
        // screen; without this check a rotation would push a second copy.
        if (!restoreRouterState(savedInstanceState)) {
            routeShortcut(router)
        }

        if (router.isRootEmpty("timeline")) {
            router.addPathToRoot("timeline", timelinePath)
        }

        val nav = this.bottomNavView()
        ViewUtils.setVisible(nav, false)
        nav.selectByKey("timeline")
        router.startAtRoot("timeline")
    }

    private fun routeShortcut(router: Router) {
        this.intent?.let {
            if (it.hasExtra("shortcut_type")) {
                // The raw extra is run through shortcutType(). A null result, or any value other
                // than "note" or "task", leaves the router untouched.
                val shortcutType = it.getStringExtra("shortcut_type")?.let {
                    it.shortcutType()
                }

                if (shortcutType != null) {
                    val route = when (shortcutType) {
                        "note" -> PurchaseRoutes.createLogEntry()
                        "task" -> PurchaseRoutes.createTaskEntry()
                        else -> null
                    }

                    if (route != null) {
                        router.setRootPath("timeline", route, true)
                    }
                }
            }
        }
    }
}
