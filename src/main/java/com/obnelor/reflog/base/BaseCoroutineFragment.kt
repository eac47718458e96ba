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
 * with all subscriptions, in onDestroy.
 */
abstract class BaseCoroutineFragment: Fragment, CoroutineScope, SubscriptionOwner {

    constructor(): super()

    constructor(@LayoutRes contentLayoutId: Int): super(contentLayoutId)

    private lateinit var scopeJob: Job
    private val subscriptions = SubscriptionBag()

    override fun onDestroy() {
        super.onDestroy()
        subscriptions.unsubscribeAll()
        scopeJob.cancel()
    }

    override val coroutineContext: CoroutineContext
        get() = scopeJob + Dispatchers.Main

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        scopeJob = Job()
    }

    override fun addSubscription(subscription: () -> Unit) {
        subscriptions.addSubscription(subscription)
    }
}
