package logging

import app.logging.Event
import app.logging.EventLogger

/**
 * The event logger that view models take: ReflogApp.getInstance().getInitializers().
 */
typealias Logger = EventLogger

fun EventLogger.log(event: Event) = logEvent(event)
