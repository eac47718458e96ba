package app.offers

import com.obnelor.reflog.data.purchases.subs.SelectionResult
import com.obnelor.reflog.data.purchases.subs.SubscriptionSource

/*
 * Where an offer pattern comes from and how it was judged: the subscription sources and selection
 * results of the subscription data, under the names the offer diagnosis uses.
 */
typealias OfferRole = SubscriptionSource
typealias OfferOutcome = SelectionResult
