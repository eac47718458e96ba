/*
 * Works out which boards to lock. It returns an empty set when the flag is off, the feature is
 * unlocked, or the count is within the limit; otherwise it locks the newest boards past the limit.
 */
package com.obnelor.reflog.features.board

import com.obnelor.reflog.ReflogApp
import com.obnelor.reflog.features.purchases.FeatureAccessChecker
import domain.Board
import experiments.ExperimentManager
import flags.FeatureFlag
import java.util.Comparator
import premium.PremiumFeature

object LockedProjectsFilter {
    /**
     * Created on first use, not when the object loads.
     */
    private val purchaseManager by lazy { FeatureAccessChecker(ReflogApp.getInstance()) }

    fun getLockedProjectIds(
        allLists: Collection<Board>,
        limit: Int = maxFreeProjects()
    ): Set<String> {
        if (!isLockedProjectsEnabled()) {
            return emptySet()
        }

        if (purchaseManager.isFeatureUnlocked(PremiumFeature.LOCKED_PROJECTS, false)) {
            return emptySet()
        }

        val lockedLimit = unlockedProjectLimit(limit)

        // Archived and default boards never count toward the limit or get locked. Sorting is
        // oldest first by createdAt.
        val lists = allLists
            .filter { !it.archived && !it.isDefault }
            .sortedWith(ListOrderComparator())

        if (lists.size <= lockedLimit) {
            return emptySet()
        }

        // Lists past the allowed count, in this order, are locked.
        return lists.drop(lockedLimit).map { it.id }.toSet()
    }

    fun isLockedProjectsEnabled(): Boolean {
        return ExperimentManager.getInstance().isEnabled(FeatureFlag.LOCKED_PROJECTS)
    }

    class ListOrderComparator : Comparator<Board> {
        override fun compare(l1: Board, l2: Board): Int {
            return compareValues(l1.createdAt, l2.createdAt)
        }
    }
}
