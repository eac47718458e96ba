package com.obnelor.reflog.base

import android.os.Bundle
import android.view.View
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import app.events.subscriptions.SubscriptionBag
import events.SubscriptionOwner
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

/**
 * scopeJob exists only after onViewCreated. Coroutines use the Main dispatcher and are cancelled,
 * with the subscriptions made without a view, in onDestroy.
 */
abstract class BaseCoroutineFragment: Fragment, CoroutineScope, SubscriptionOwner {

    constructor(): super()

    constructor(@LayoutRes contentLayoutId: Int): super(contentLayoutId)

    private lateinit var scopeJob: Job
    private val subscriptions = SubscriptionBag()
    // Subscribed while the fragment has a view: ended with that view, not kept for the next one.
    private val viewSubscriptions = SubscriptionBag()

    override fun onDestroyView() {
        viewSubscriptions.unsubscribeAll()
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        subscriptions.unsubscribeAll()
        if (::scopeJob.isInitialized) scopeJob.cancel()
    }

    override val coroutineContext: CoroutineContext
        get() = scopeJob + Dispatchers.Main

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (::scopeJob.isInitialized) scopeJob.cancel()
        scopeJob = Job()
    }

    override fun addSubscription(subscription: () -> Unit) {
        if (view != null) return viewSubscriptions.addSubscription(subscription)
        subscriptions.addSubscription(subscription)
    }
}
