package priority

/**
 * Task priority. The quick-add tokens p1 to p4 give URGENT to LOW; UNPRIORITZED is the value of a
 * task without one. Entries run from the lowest to the highest, and [value] is the code stored in
 * note.priority (0 = none): a higher value is a more important priority.
 */
enum class Priority(val value: Int) {
    UNPRIORITZED(0),
    LOW(1),
    MEDIUM(2),
    HIGH(3),
    URGENT(4);

    /** The same number as [value]; callers that rank priorities read it under this name. */
    val level: Int get() = value

    /** The same number again: the agenda sorts its rows by it. */
    val rank: Int get() = value
}
