package app.billing2

/** The billing period of a product: billing3.Period2 under the name these files use. */
typealias BillingPeriod = billing3.Period2
