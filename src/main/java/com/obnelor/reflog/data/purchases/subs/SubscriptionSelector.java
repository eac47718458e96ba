/*
 * Chooses a product from a list of purchase wrappers asynchronously, with a refresh flag passed
 * through.
 */
package com.obnelor.reflog.data.purchases.subs;

import java.util.List;

import qi.Continuation;

import billing2.PurchaseWrapper;

public interface SubscriptionSelector {
    Object selectProduct(List<PurchaseWrapper> purchases, boolean refresh, Continuation $completion);
}
