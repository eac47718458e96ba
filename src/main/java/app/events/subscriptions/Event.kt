package app.events.subscriptions

/**
 * An event a BaseViewModel posts to the view that subscribes to it.
 */
interface Event
