package properties

/** Keys of the user properties reported to analytics. */
enum class UserPropertyKey(val key: String) {
    FREE_TRIAL("free_trial")
}
