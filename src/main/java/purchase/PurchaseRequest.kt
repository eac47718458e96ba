package purchase

/** A request to buy one product offer: search.PurchaseRequest under the name its callers use. */
typealias PurchaseRequest = search.PurchaseRequest
