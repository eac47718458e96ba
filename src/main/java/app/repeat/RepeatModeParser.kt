/*
 * Maps lowercase mode names to RepeatMode; any other string, including different case, gives
 * INVALID.
 */
package app.repeat

object RepeatModeParser {
fun parse(mode: String): RepeatMode {
    return when(mode) {
        "daily" -> RepeatMode.DAILY
        "weekly" -> RepeatMode.WEEKLY
        "monthly" -> RepeatMode.MONTHLY
        "yearly" -> RepeatMode.YEARLY
        else -> RepeatMode.INVALID
    }
}
}
