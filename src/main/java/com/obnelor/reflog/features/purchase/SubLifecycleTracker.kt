/*
 * Feeds purchases through SubLifecycleMerger and keeps its snapshot state as JSON in private
 * shared preferences. sync runs only when two feature flags are on and no other sync is in
 * progress. It maps purchases to observations and merges them with the stored snapshots at the
 * clock's time. It then saves the result before logging each event's analytics entries.
 */
package com.obnelor.reflog.features.purchase

import android.content.Context
import analytics.AnalyticsEvents
import analytics.Analytics
import billing.Purchase
import com.obnelor.reflog.ReflogApp
import com.obnelor.reflog.core.moshi.MoshiHelper
import com.obnelor.reflog.core.networking.model.orders.GoogleSubStatus
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Types
import flags.FeatureFlag
import experiments.ExperimentManager
import java.util.concurrent.atomic.AtomicBoolean

class SubLifecycleTracker(
    context: Context,
    private val clock: () -> Long = { System.currentTimeMillis() / 1000 }
) {
    private val prefs = context.applicationContext
        .getSharedPreferences("sub_lifecycle", Context.MODE_PRIVATE)

    private val snapshotAdapter: JsonAdapter<Map<String, SubSnapshot>> by lazy {
        MoshiHelper.moshi.adapter(
            Types.newParameterizedType(Map::class.java, String::class.java, SubSnapshot::class.java)
        )
    }

    private val syncing = AtomicBoolean(false)

    fun sync(subs: List<Purchase>, statuses: Map<String, GoogleSubStatus?>) {
        if (!ExperimentManager.isEnabled(FeatureFlag.SUB_LIFECYCLE_EVENTS)) return
        if (!ExperimentManager.isEnabled(FeatureFlag.SUB_STATUS_API)) return
        // A concurrent call returns at once rather than waiting, so its purchases are not merged.
        if (!syncing.compareAndSet(false, true)) return
        try {
            val observations = subs.mapNotNull { it.toSubObservation(statuses) }
            val (events, snapshots) = SubLifecycleMerger.merge(
                previous = readSnapshots(),
                observations = observations,
                nowSeconds = clock()
            )
            // If logging then throws, the events are already absorbed into the saved snapshots and
            // are not emitted again.
            writeSnapshots(snapshots) // persisted before the events are logged
            events.forEach { event ->
                AnalyticsEvents.subscriptionEvents(event).forEach(Analytics::log)
            }
        } finally {
            // Reset in finally so that an exception does not block every later sync.
            syncing.set(false)
        }
    }

    private fun readSnapshots(): Map<String, SubSnapshot>? {
        // With nothing stored this also yields null, and merge then starts from an empty map.
        val json = prefs.getString(KEY_SNAPSHOTS, null) ?: return null
        // A parse failure returns null
        return runCatching { snapshotAdapter.fromJson(json) }.getOrNull()
    }

    private fun writeSnapshots(snapshots: Map<String, SubSnapshot>) {
        prefs.edit().putString(KEY_SNAPSHOTS, snapshotAdapter.toJson(snapshots)).apply()
    }

    companion object {
        private const val KEY_SNAPSHOTS = "snapshots"

        /**
         * Built on first access with the application context.
         */
        val instance: SubLifecycleTracker by lazy {
            SubLifecycleTracker(ReflogApp.getInstance())
        }
    }
}
