package app.reminders2

/**
 * An item that lists tell apart by [identifier]; [identifierHash] is the hash of that identifier.
 */
interface Identifiable {
    val identifierHash: Int
    val identifier: String
}
