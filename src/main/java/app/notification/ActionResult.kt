package app.notification

sealed interface ActionResult {
    /**
     * Success is a single object, so an is-check identifies it.
     */
    object Success : ActionResult

    data class Failure(val reason: String) : ActionResult

    /**
     * @return true if this result is [Success], false otherwise.
     */
    fun isDismissed(): Boolean = this is Success

    /**
     * Return failure reason or null
     */
    fun failureReason(): String? = (this as? Failure)?.reason
}
