package app.repeat

/**
 * How a reminder or a repeating task repeats. key is the stored and logged form, which
 * RepeatModeParser.parse reads back.
 */
enum class RepeatMode(val key: String) {
    DAILY("daily"),
    WEEKLY("weekly"),
    MONTHLY("monthly"),
    YEARLY("yearly"),
    INVALID("invalid");

    fun serialize(): String = key

    fun id(): String = key
}
