package billing3

/*
 * The paywall and owned-purchase items, under the names callers of this package import: each is
 * the billing.product class, not a copy.
 */
typealias SubscriptionItem = billing.product.SubscriptionItem
typealias PremiumItem = billing.product.PremiumItem
typealias OfferInfo = billing.product.SubscriptionBadge
