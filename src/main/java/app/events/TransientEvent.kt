package app.events

/**
 * A one-off event from a view model to its view (navigation, a snackbar), delivered once and not
 * kept as state.
 */
interface TransientEvent : app.events.subscriptions.Event
