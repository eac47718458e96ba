package analytics

import app.logging.Event

/** Sends this event through Analytics: `AnalyticsEvents.x.track()`. */
fun Event.track() = Analytics.track(this)
