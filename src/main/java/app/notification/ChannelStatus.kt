package app.notification

/**
 * importance is a plain Int with no range check here.
 */
internal data class ChannelStatus(val id: String, val importance: Int)
