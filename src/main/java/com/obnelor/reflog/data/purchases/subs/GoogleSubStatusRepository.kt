/*
 * Caches subscription statuses in SharedPreferences, keyed by purchase token, and refreshes them
 * through the fetch function. selectProduct keeps only bought purchases and drops cached keys for
 * any other token. It then fetches only the purchases whose cache entry is missing, out of date or
 * forced. Results are saved and merged over the cached map. now defaults to epoch seconds and is
 * compared directly with expiryTime.
 */
package com.obnelor.reflog.data.purchases.subs

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import billing2.PurchaseWrapper
import com.obnelor.reflog.ReflogApp
import com.obnelor.reflog.core.moshi.MoshiHelper
import com.obnelor.reflog.core.networking.model.orders.GoogleSubStatus
import com.squareup.moshi.JsonAdapter

class GoogleSubStatusRepository(
    context: Context,
    private val now: () -> Long = { (System.currentTimeMillis() / 1000) },
    private val fetch: suspend (List<PurchaseWrapper>) -> List<GoogleSubStatus>? = ::fetchFromBackend
) : SubscriptionSelector {

    private val prefs: SharedPreferences =
        context.applicationContext.getSharedPreferences("google_sub_status", Context.MODE_PRIVATE)
    private val adapter: JsonAdapter<GoogleSubStatus> by lazy { MoshiHelper.moshi.adapter(GoogleSubStatus::class.java) }

    override suspend fun selectProduct(
        list: List<PurchaseWrapper>,
        force: Boolean
    ): Map<String, GoogleSubStatus?> {
        val purchases = list.filter { it.isBought }
        // With no bought purchases, every cached entry is removed.
        removeStaleEntries(purchases.map { it.purchaseToken }.toSet())
        val local = purchases.mapNotNull {
            loadStatus(it.purchaseToken)
        }.associateBy { it.token }

        val checkForRefresh = purchases.filter {
            force || needsRefresh(local[it.purchaseToken], it)
        }

        if (checkForRefresh.isEmpty()) {
            return local
        }

        // Sends at most three purchases per call: for example, 7 purchases become calls of 3, 3
        // and 1. A failed call adds nothing for its chunk.
        val remoteList = checkForRefresh.chunked(3).flatMap {
            fetch(it) ?: emptyList()
        }

        remoteList.forEach {
            saveStatus(it)
        }

        // Fetched entries replace cached ones with the same token. A purchase whose fetch failed
        // keeps its old cached status, or has no entry at all.
        return local + remoteList.associateBy { it.token }
    }

    /**
     * A cached status needs a refresh when it's missing, its auto-renew flag differs from the
     * purchase, or it has expired.
     */
    private fun needsRefresh(local: GoogleSubStatus?, purchase: PurchaseWrapper): Boolean {
        if (local == null) {
            return true
        }

        if (local.autoRenew != purchase.isAutoRenewing) {
            return true
        }

        // A null expiry counts as 0, so it always refreshes. An expiry equal to now (for example
        // 1000 and 1000) also refreshes.
        return (local.expiryTime ?: 0L) <= now()
    }

    private fun loadStatus(tag: String): GoogleSubStatus? {
        return prefs.getString(tag, null)?.let {
            // A stored value that fails to parse is treated as missing, so that purchase is
            // fetched again.
            runCatching {
                adapter.fromJson(it)
            }.getOrNull()
        }
    }

    private fun removeStaleEntries(valid: Set<String>) {
        val removeKeys = prefs.all.keys.filter {
            it !in valid
        }

        if (removeKeys.isEmpty()) {
            return
        }

        prefs.edit {
            removeKeys.forEach { remove(it) }
        }
    }

    private fun saveStatus(status: GoogleSubStatus) {
        prefs.edit {
            putString(status.token, adapter.toJson(status))
        }
    }

    companion object Holder {

        /**
         * Created on first access, using the context from ReflogApp.getInstance().
         */
        val instance: GoogleSubStatusRepository by lazy {
            GoogleSubStatusRepository(context = ReflogApp.getInstance())
        }
    }
}
