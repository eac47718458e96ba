package tracking

import app.toolbar.AppToolbar
import com.obnelor.reflog.base.BaseRouteFragment

/**
 * Sets up a screen's toolbar from its view once the view exists: the title, the navigation icon
 * and the options, whose taps reach the fragment's onOptionSelected (see [AppToolbar.create]).
 * Null when the fragment's layout has no app toolbar.
 */
object ScreenTracker {
    fun track(fragment: BaseRouteFragment): AppToolbar? = AppToolbar.create(fragment)

    fun trackScreen(fragment: BaseRouteFragment): AppToolbar? = AppToolbar.create(fragment)
}
