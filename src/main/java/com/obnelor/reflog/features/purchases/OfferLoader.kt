/*
 * Loads the best purchase offer in the background and stores its texts in OfferCache. start
 * returns early if an offer is cached or a load is already running, then launches a coroutine on
 * the main thread. The coroutine waits for the billing connection, runs fetchOffers and always
 * clears the shared isLoading flag at the end. fetchOffers queries store details for subscription
 * and lifetime products, maps them to purchase requests and filters them through OfferCatalog. It
 * then picks the best one and caches its resolved strings. stop cancels the running load.
 */
package com.obnelor.reflog.features.purchases

import android.app.Activity
import catalog.OfferCatalog
import com.android.billingclient.api.BillingClient
import com.obnelor.reflog.ReflogApp
import com.obnelor.reflog.utils.d
import experiments.ExperimentManager
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import search.PurchaseRequest
import com.obnelor.reflog.data.purchases.subs.SubscriptionSource
import pricing.ProductMapper
import pricing.ProductQuery
import billing.product.PurchaseItem
import store.ProductStore
import ui.TextUtils2

class OfferLoader(private val activity: Activity) {

  /**
   * SupervisorJob keeps the scope usable after a child coroutine fails; Main keeps work on the UI
   * thread.
   */
  private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
  private var billingJob: Job? = null

  fun start() {
    if (OfferCache.getCachedOffer() != null) return
    // Only one load may run at a time across all loaders.
    if (!isLoading.compareAndSet(false, true)) return

    billingJob = scope.launch {
      val billingClient = BillingClientWrapper.create(activity) { _, _ -> }

      try {
        val connected = awaitBillingConnection(billingClient)
        if (connected) {
          fetchOffers(billingClient)
        } else {
          d { "OfferLoader: billing connection failed" }
        }
      } catch (e: CancellationException) {
        // Rethrown so that cancelling from stop ends the coroutine, instead of being logged as a
        // load failure by the catch below.
        throw e
      } catch (e: Exception) {
        d { "OfferLoader: failed to load offer - ${e.message}" }
      } finally {
        billingClient.connect()
        // Cleared after success, failure and cancellation alike, so a later start can run again.
        isLoading.set(false)
      }
    }
  }

  fun stop() {
    billingJob?.cancel()
    billingJob = null
  }

  private suspend fun awaitBillingConnection(billingClient: BillingClientWrapper): Boolean {
    // Suspends until either callback fires. The isActive checks make sure the continuation resumes
    // at most once, and not after cancellation.
    return suspendCancellableCoroutine { continuation ->
      billingClient.setCallbacks(
        onUpdateAvailable = { connected: Boolean ->
          if (continuation.isActive) continuation.resume(connected)
        },
        onUpdateCancelled = {
          if (continuation.isActive) continuation.resume(false)
        }
      )
    }
  }

  private suspend fun fetchOffers(billingClient: BillingClientWrapper) {
    val productQuery = ProductQuery(ExperimentManager.getInstance())
    val subscriptions = SubscriptionSource.getSubscriptions(productQuery).toList()
    val lifetimeProducts = productQuery.lifetimeProducts(PurchaseItem.LIFETIME).toList()

    // No store query is made when there are no ids. A null result from a query marks it as failed.
    val subsProducts = if (subscriptions.isEmpty()) {
      emptyList()
    } else {
      billingClient.queryProductDetails(subscriptions, BillingClient.ProductType.SUBS)
    }

    val inAppProducts = if (lifetimeProducts.isEmpty()) {
      emptyList()
    } else {
      billingClient.queryProductDetails(lifetimeProducts, BillingClient.ProductType.INAPP)
    }

    // Only a failed subscription query stops the load, and nothing is cached. A null in-app result
    // just counts as empty below.
    if (subscriptions.isNotEmpty() && subsProducts == null) {
      d { "OfferLoader: product details query failed, will retry on next resume" }
      return
    }

    val availableProducts = (subsProducts ?: emptyList()) + (inAppProducts ?: emptyList())
    val products = mutableListOf<PurchaseRequest>()
    availableProducts.forEach {
      // One product detail may map to several purchase requests.
      products.addAll(ProductMapper.map(it))
    }

    val offerCatalog = OfferCatalog(ProductStore(activity), productQuery)
    val requests = offerCatalog.filter(products)
    val best = pickBestOffer(requests)
    val app = ReflogApp.getInstance()

    val offerProductId = best?.requestData?.productId
    // The cache is written even when no best offer exists, with hasOffer false and every text
    // null.
    val hasOffer = best != null
    // Each text is resolved against the application context into a plain String before caching.
    val defaultTitle = best?.getDefaultTitle()?.let { TextUtils2.resolve(app, it).toString() }
    val offerText = best?.getBannerInfo(app)?.let { TextUtils2.resolve(app, it).toString() }
    val offerSubtitle = best?.getOfferSubtitle()?.let { TextUtils2.resolve(app, it).toString() }
    val offerCta = best?.getOfferText(app)?.let { TextUtils2.resolve(app, it).toString() }
    val offerTitle = best?.getOfferTitle()?.let { TextUtils2.resolve(app, it).toString() }

    OfferCache.cacheOffer(offerProductId, hasOffer, defaultTitle, offerText, offerSubtitle, offerCta, offerTitle)
  }

  private companion object {
    private val isLoading = AtomicBoolean(false)
  }
}
