package billing.product

/** The billing period of a subscription item: billing3.Period2 under the name its callers use. */
typealias PurchaseItem = billing3.Period2
