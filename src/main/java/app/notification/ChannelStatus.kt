/*
 * Pairs a channel id with its importance value.
 */
package app.notification

data class ChannelStatus(val channelId: String, val importance: Int)
