/*
 * Shows a preview of a chosen theme. The theme id comes from the launching intent and is applied
 * before the activity inflates its layout. A sample timeline is then drawn through the regular
 * timeline adapter, whose callbacks do nothing here. The toolbar's leading action or the home item
 * leaves without saving, while the floating button logs the theme to analytics and finishes with a
 * result for the caller.
 */
package com.obnelor.reflog.features.settings.themes

import app.theme2.AppTheme
import app.theme2.themeFromId
import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.toolbar.AppToolbar
import com.obnelor.reflog.AppStrings
import com.obnelor.reflog.BaseActivity
import com.obnelor.reflog.R
import com.obnelor.reflog.base.ResultBus
import com.obnelor.reflog.base.ResultBusEvents
import com.obnelor.reflog.features.timeline.TimelineEntry as TimelineItem
import com.obnelor.reflog.features.timeline.adapter.TimelineAdapter
import com.obnelor.reflog.utils.ColorResolver
import com.obnelor.routes.Route
import com.google.android.material.floatingactionbutton.FloatingActionButton
import app.tags.MiniTag as Tag2
import app.ui.toUiText
import ui.ViewLinker

class ThemePreviewActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        // A missing extra reaches fromId as -1.
        val theme = themeFromId(intent.getIntExtra("theme_id", -1))

        // setTheme must run before super.onCreate and setContentView so the inflated views pick up
        // the previewed theme's attributes.
        setTheme(theme.styleRes)
        super.onCreate(savedInstanceState)
        // The navigation bar is recolored to the resolved surface color only on API 27 and above.
        if (Build.VERSION.SDK_INT >= 27) {
            window.navigationBarColor = ColorResolver.resolveSurfaceColor(this)
        }

        setContentView(R.layout.activity_theme_preview)

        // Insets are applied to the root content view each time they are dispatched, so the
        // padding follows changes to the system bars.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(android.R.id.content)) { v, insets ->
            return@setOnApplyWindowInsetsListener applyWindowInsets(v, insets)
        }

        val toolbar = findViewById<View>(R.id.toolbar)
        val appBar = findViewById<View>(R.id.app_appbar)
        ViewLinker.link(toolbar, appBar)

        val toolbarSetter = AppToolbar(findViewById(R.id.all_widget_toolbar))
        toolbarSetter.setTitle(toUiText(R.string.theme_preview))
        toolbarSetter.setLeadingClick { closeScreen() }

        val rv = findViewById<RecyclerView>(R.id.rv)
        rv.layoutManager = LinearLayoutManager(this)

        val items = TimelineItemsProvider(context = this)
        val adapter = TimelineAdapter(
                onItemSelected = { onItemClick(it) },
                onItemLongSelected = { isDragDisabled(it) },
                onTagSelected = { onIconClick(it) },
                onTaskStatusUpdate = { item, selected -> onItemSelectionChanged(item, selected) },
                openPath = { onThemeClick(it) })

        // Stable ids are set before the adapter is attached, since RecyclerView.Adapter rejects
        // this change once it has registered observers.
        adapter.setHasStableIds(true)
        rv.adapter = adapter

        // The sample items from MinimalSubscriptionItem are submitted once and never refreshed on
        // this screen.
        adapter.submitItems(items.buildItems(), null)

        findViewById<FloatingActionButton>(R.id.fab).setOnClickListener {
            saveThemeAndFinish(theme)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressedDispatcher.onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    // Pads the content for the side and bottom insets; the top is left to the app bar
    private fun applyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val systemInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
        v.setPadding(systemInsets.left, 0, systemInsets.right, systemInsets.bottom)
        // Returning the insets unconsumed lets child views still receive them.
        return insets
    }

    private fun closeScreen() {
        finishAfterTransition()
    }

    private fun onItemClick(item: TimelineItem) {

    }

    private fun isDragDisabled(item: TimelineItem): Boolean {
        // Returning false leaves drag enabled for every previewed row.
        return false
    }

    private fun onIconClick(item: Tag2) {

    }

    private fun onItemSelectionChanged(item: TimelineItem, selected: Boolean) {

    }

    private fun onThemeClick(item: Route) {
    }

    private fun saveThemeAndFinish(theme: AppTheme) {
        // Logs the theme under the theme_id key before finishWithResult closes the screen.
        ResultBus.get().post("theme_id", ResultBusEvents.wrap(theme))
        finish()
    }

}
