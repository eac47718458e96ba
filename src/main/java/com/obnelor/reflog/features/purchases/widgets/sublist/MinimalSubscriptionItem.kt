/*
 * A data class that wraps a single SubscriptionItem, so its equality and hashing follow that item.
 */
package com.obnelor.reflog.features.purchases.widgets.sublist

import billing3.SubscriptionItem

data class MinimalSubscriptionItem(
    val item: SubscriptionItem
)
