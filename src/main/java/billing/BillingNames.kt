package billing

/*
 * Names under which callers of this package import billing classes that stand elsewhere: each is
 * that class, not a copy.
 */
typealias Period = billing3.Period2
typealias BillingPeriod = billing3.Period2
typealias Purchase = com.android.billingclient.api.Purchase
typealias PurchaseItem = billing2.PurchaseWrapper
typealias PurchaseRequest = search.PurchaseRequest
typealias OfferCandidateOutcome = com.obnelor.reflog.data.purchases.subs.SelectionResult
typealias Feature = premium.PremiumFeature
