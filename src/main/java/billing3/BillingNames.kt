package billing3

/*
 * Names under which callers of this package import billing classes that stand elsewhere in the
 * tree: each is that class, not a copy.
 */
typealias Period = Period2
typealias ProductDetails = billing.product.AppProductDetails
