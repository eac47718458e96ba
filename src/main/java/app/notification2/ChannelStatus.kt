package app.notification2

/**
 * Snapshot of a single notification channel.
 */
internal data class ChannelStatus(
    val id: String,
    val importance: Int,
)
