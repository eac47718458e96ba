package app.billing2

/** The kind of a product, in-app or subscription: billing3.SkuType under the name these files use. */
typealias PurchaseType = billing3.SkuType
