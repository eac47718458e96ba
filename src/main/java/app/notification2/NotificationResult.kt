/*
 * Models an attempt's outcome as Success or as a Failure with a reason.
 */
package app.notification2

/**
 * Outcome of a notification attempt.
 */
internal sealed interface NotificationResult {
    val isSuccess: Boolean
        get() = this is Success

    /**
     * Null for Success, otherwise the Failure's reason.
     */
    val failureReason: String?
        get() = (this as? Failure)?.reason

    object Success : NotificationResult

    data class Failure(
        val reason: String,
    ) : NotificationResult
}
