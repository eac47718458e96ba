package com.obnelor.reflog.base

import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import app.events.subscriptions.SubscriptionBag
import events.SubscriptionOwner

/**
 * A fragment shown inside a screen (a pager page, not a route): it inflates layoutId and drops the
 * subscriptions it registered when its view goes away.
 */
abstract class BaseScreenFragment(@LayoutRes layoutId: Int) : Fragment(layoutId), SubscriptionOwner {
    private val subscriptions = SubscriptionBag()

    override fun addSubscription(subscription: () -> Unit) {
        subscriptions.addSubscription(subscription)
    }

    override fun onDestroyView() {
        subscriptions.unsubscribeAll()
        super.onDestroyView()
    }
}
