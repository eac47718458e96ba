package app.events.subscriptions

import com.obnelor.routes.Router

sealed class ScreenRoute : Event {

  /**
   * Data class, so two routes are equal exactly when their paths are equal.
   */
  data class OpenPath(val path: Router) : ScreenRoute()
}
