/*
 * Holds the item id and key for a done action.
 */
package app.notification

data class NotificationDoneAction(val itemId: String, val itemKey: String)
