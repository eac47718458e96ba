/*
 * Computes which project ids are locked. None are locked while the LOCKED_PROJECTS experiment is
 * off or the feature is enabled through PremiumFeatureChecker. Otherwise, active lists are sorted
 * by createdAt, the first freeActiveProjects stay free and every later one is locked.
 */
package com.obnelor.reflog.features.board

import com.obnelor.reflog.ReflogApp
import app.sorting.Project
import com.obnelor.reflog.features.purchases.PremiumFeatureChecker
import app.experiments.ExperimentFlag
import app.experiments.ExperimentManager
import premium.PremiumFeature as Feature

object LockedProjectsHelper {

    private val purchaseManager: PremiumFeatureChecker by lazy {
        PremiumFeatureChecker(ReflogApp.getInstance())
    }

    fun isLockedProjectsEnabled(): Boolean {
        return ExperimentManager.instance.isExperimentActive(ExperimentFlag.LOCKED_PROJECTS)
    }

    fun getLockedProjectIds(
        allLists: Collection<Project>,
        freeActiveProjects: Int = 3
    ): Set<String> {
        if (!isLockedProjectsEnabled()) return emptySet()
        if (purchaseManager.isEnabled(Feature.LOCKED_PROJECTS, false)) return emptySet()

        // Archived and deleted lists are never locked and take no free slot.
        val activeProjects = allLists
            .filter { !it.isArchived && !it.isDeleted }
            .sortedWith(ProjectOrderComparator())

        if (activeProjects.size <= freeActiveProjects) return emptySet()

        // With 5 active lists and the default of 3, the two with the latest createdAt are
        // returned.
        return activeProjects
            .drop(freeActiveProjects)
            .map { it.id }
            .toSet()
    }
}
