/*
 * Hosts the configuration screen that opens when a timeline widget is placed, and routes to a
 * WidgetHost for the widget id taken from the intent. The result is set to cancelled before
 * anything else, so leaving early reports an unconfigured widget. The router's finished callback
 * closes the activity.
 */
package com.obnelor.reflog.features.appwidgets.configure

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.os.Bundle
import android.view.MenuItem

import com.obnelor.reflog.BaseActivity
import com.obnelor.reflog.LayoutIds
import com.obnelor.reflog.R
import com.obnelor.routes.RouteStack
import com.obnelor.routes.Router

class TimelineWidgetConfigureActivity: BaseActivity() {

    private lateinit var router: Router

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setResult(Activity.RESULT_CANCELED)

        setContentView(LayoutIds.layoutIdLowerS)
        // A missing extra falls back to 0, which equals AppWidgetManager.INVALID_APPWIDGET_ID, so
        // the check below ends the activity instead of starting the route.
        val id = intent?.extras?.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, 0) ?: 0

        router = Router(
                activity = this,
                roots = mapOf("widget_config" to RouteStack(WidgetHost(id))),
                containerId = R.id.container,
                onMovedTo = { },
                onRemoved = { },
                onRootChanged = { },
                onFinished = { finish() }
        )

        if (id == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish()
        } else {
            router.startAtRoot("widget_config")
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's up arrow is handled the same way as the back button.
        return if(item.itemId == android.R.id.home) {
            onBackPressedDispatcher.onBackPressed()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }
}
