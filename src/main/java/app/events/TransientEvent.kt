package app.events

/**
 * A one-off event from a view model to its view (navigation, a snackbar), delivered once and not
 * kept as state. View models post it like any other event.
 */
interface TransientEvent : app.events.subscriptions.Event
