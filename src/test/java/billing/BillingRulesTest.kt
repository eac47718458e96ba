/*
 * Covers billing in two ways. A real Play BillingClient is started under Robolectric, where no
 * store service exists. The app's own mappers turn Play objects into its purchase and product
 * models. The first test collects every response code in one thread-safe list and waits by polling
 * its size while idling the main looper. The other tests feed hand-built Play purchases and
 * product details through PurchaseMapper, PeriodParser and ProductDetailsMapper.
 */
package billing

import app.billing.parsePeriod
import billing.product.AppProductDetails
import billing3.Period2
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicInteger

@RunWith(RobolectricTestRunner::class)
class BillingRulesTest {

    @Test
    fun realPlayBillingClient_isUnavailable_soNothingIsBoughtOrOffered() {
        val client = BillingClient.newBuilder(RuntimeEnvironment.getApplication())
            .setListener { _, _ -> }
            .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
            .build()
        val codes = CopyOnWriteArrayList<Int>()
        // the client answers from its own threads through the main looper
        fun awaitAnswers(count: Int) {
            // A ten-second deadline makes a missing callback fail the assertions instead of
            // hanging the test.
            val deadline = System.currentTimeMillis() + 10_000
            while (codes.size < count && System.currentTimeMillis() < deadline) {
                // Idling the main looper delivers callbacks the client has posted, and the sleep
                // gives its threads time to post.
                ShadowLooper.idleMainLooper(); Thread.sleep(10)
            }
        }
        client.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(result: BillingResult) { codes += result.responseCode }
            override fun onBillingServiceDisconnected() {}
        })
        awaitAnswers(1)
        // Taking the setup code out leaves the list empty, so the later count of three holds only
        // query answers.
        val setupCode = codes.removeAt(0)
        assertEquals(BillingClient.BillingResponseCode.BILLING_UNAVAILABLE, setupCode)
        // The client does not report ready after a setup that answered BILLING_UNAVAILABLE.
        assertFalse(client.isReady)

        val owned = CopyOnWriteArrayList<Purchase>()
        // Two purchase queries, for INAPP and SUBS, plus one product-details query, make the three
        // answers awaited below.
        for (type in listOf(BillingClient.ProductType.INAPP, BillingClient.ProductType.SUBS)) {
            client.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(type).build()) { result, list ->
                owned += list; codes += result.responseCode
            }
        }
        // Starting at -1 tells "callback never ran" apart from an empty details list, which gives
        // 0.
        val offered = AtomicInteger(-1)
        val product = QueryProductDetailsParams.Product.newBuilder().setProductId("sub_sep23").setProductType(BillingClient.ProductType.SUBS).build()
        client.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder().setProductList(listOf(product)).build()) { result, details ->
            offered.set(details.productDetailsList.size); codes += result.responseCode
        }
        awaitAnswers(3)

        assertEquals(3, codes.size)
        // None of the three answers is OK, and the details list comes back empty.
        assertTrue(codes.none { it == BillingClient.BillingResponseCode.OK })
        assertEquals(0, offered.get())
        // the app's own mapping of what the store answered: no bought product
        assertTrue(owned.mapNotNull { PurchaseMapper.map(it) }.none { it.isBought })
    }

    @Test
    fun purchaseMapper_takesStateTokenRenewalAndTimeFromThePlayPurchase() {
        // purchase builds the Play purchase JSON around a given purchaseState and product field.
        // The assertions show that state 0 maps to bought and state 4 maps to payment pending.
        fun purchase(state: Int, products: String = "\"productId\":\"sub_sep23\"") = Purchase(
            "{$products,\"purchaseState\":$state,\"purchaseToken\":\"tok-1\",\"purchaseTime\":1700000000123,\"autoRenewing\":true}", "sig")

        val bought = PurchaseMapper.map(purchase(0))!!
        assertEquals("sub_sep23", bought.sku)
        assertTrue(bought.isBought)
        assertFalse(bought.isPaymentPending)
        assertEquals("tok-1", bought.purchaseToken)
        assertTrue(bought.isAutoRenewing)
        // purchaseTime is in milliseconds. 1700000000123 ms becomes a startedAt of 1700000000
        // seconds, so the 123 ms are dropped.
        assertEquals(1700000000L, bought.startedAt.toEpochSecond())

        val pending = PurchaseMapper.map(purchase(4))!!
        assertFalse(pending.isBought)
        assertTrue(pending.isPaymentPending)

        // With an empty productIds array there is no product to name, and the mapper returns null.
        assertNull(PurchaseMapper.map(purchase(0, "\"productIds\":[]")))
    }

    @Test
    fun billingPeriods_monthWhenOnlyMonths_yearForOneYear_elseNone() {
        // Only one year maps to YEAR. Two years, a week, seven days and the empty string all give
        // null.
        val cases = mapOf(
            // MONTH is checked first, so twelve months count as a month
            "P1M" to Period2.MONTH, "P3M" to Period2.MONTH, "P12M" to Period2.MONTH, "P1Y" to Period2.YEAR,
            "P2Y" to null, "P1W" to null, "P7D" to null, "" to null
        )
        for ((code, period) in cases) {
            // The code serves as the assertion message, so a failure names its case. The parser
            // object and the String extension must agree.
            assertEquals(code, period, PeriodParser.parsePeriod(code))
            assertEquals(code, period, code.parsePeriod())
        }
    }

    @Test
    fun productDetailsMapper_keepsOffersWithAPaidMonthOrYear_andPutsPlainOneTimeOffersFirst() {
        // A free one-week trial followed by a paid monthly phase.
        val monthWithTrial = AppProductDetails.createSubscriptionOffer("base-month", "trial", AppProductDetails.createPricingPhases(
            AppProductDetails.createFreePricingPhase("P1W"), null, AppProductDetails.createPricingPhase("$4.00", 4_000_000, "USD", "P1M")))
        // A plan paid weekly, with no trial.
        val weekly = AppProductDetails.createSubscriptionOffer("base-week", null, AppProductDetails.createPricingPhases(
            null, null, AppProductDetails.createPricingPhase("$1.50", 1_500_000, "USD", "P1W")))
        // A plan whose only phase is free.
        val freeOnly = AppProductDetails.createSubscriptionOffer("base-free", null, AppProductDetails.createPricingPhases(
            null, null, AppProductDetails.createFreePricingPhase("P1M")))
        val subs = ProductDetailsMapper.toProductDetails(
            AppProductDetails.createSubscription("sub_sep23", "Premium", "All features", listOf(monthWithTrial, weekly, freeOnly)))

        // Only the monthly offer survives. The weekly plan has no month or year period, and the
        // free-only plan has no paid phase. single() fails if anything else is kept.
        val month = subs.single()
        // The cache key joins the product id, base plan id and offer id with colons.
        assertEquals("sub_sep23:base-month:trial", month.getCacheKey())
        assertEquals(Period2.MONTH, month.subscriptionPeriod)
        assertEquals("P1W", month.freeTrialPeriodCode)
        // "$4.00" is shown as "$4", and the currency is the symbol, not the code USD.
        assertEquals("$4", month.price)
        assertEquals("$", month.currency)
        assertTrue(month.isSub)

        // A one-time product with a discounted launch offer and a plain offer, given in that
        // order.
        val lifetime = ProductDetailsMapper.toProductDetails(AppProductDetails.createOneTimePurchase(
            "sub_lifetime", "Lifetime", "Once", "EUR", "30,00 €", 30_000_000, listOf(
                AppProductDetails.createOneTimePurchaseOffer("launch", "20,00 €", 20_000_000, "EUR"),
                AppProductDetails.createOneTimePurchaseOffer(null, "30,00 €", 30_000_000, "EUR"))))
        // The plain offer, whose id is null, comes first, ahead of the launch offer.
        assertEquals(listOf(null, "launch"), lifetime.map { it.offerId })
        // "30,00 €" becomes "30 €" and "20,00 €" becomes "20 €".
        assertEquals(listOf("30 €", "20 €"), lifetime.map { it.price })
        assertTrue(lifetime.all { it.subscriptionPeriod == Period2.LIFETIME && !it.isSub })
        // Each offer gets its own token, so the two purchases stay distinct.
        assertNotEquals(lifetime[0].offerToken, lifetime[1].offerToken)
    }
}
