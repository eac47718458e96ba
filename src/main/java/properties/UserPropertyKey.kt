package properties

/** Keys of the user properties reported to analytics. */
enum class UserPropertyKey(val key: String) {
    FREE_TRIAL("free_trial"),
    PREMIUM_USER("premium_user"),
    PROMO_USER("promo_user"),
    FAKE_PURCHASE("fake_purchase"),
    SUB_STATUS("sub_status")
}
