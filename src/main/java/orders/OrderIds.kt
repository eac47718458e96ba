package orders

/**
 * The order id without the "..N" suffix that Play adds to each subscription renewal, or null when
 * nothing is left.
 */
fun String.promoCodeFor(): String? = substringBefore("..").ifBlank { null }

/** The order id without its renewal suffix; "" for no order id. */
fun String?.orderIdBase(): String = this?.substringBefore("..").orEmpty()
