package priority

/**
 * Task priority. The quick-add tokens p1 to p4 give URGENT to LOW; UNPRIORITZED is the value of a
 * task without one.
 */
enum class Priority {
    URGENT,
    HIGH,
    MEDIUM,
    LOW,
    UNPRIORITZED
}
