/*
 * Runs featureGuard's check for LOCKED_PROJECTS, passing whether fewer than three lists exist, and
 * hands the resulting boolean to block.
 */
package com.obnelor.reflog.features.board

import app.sorting.Project as BoardList
import guard.FeatureGuard
import premium.PremiumFeature as Feature

object LockedProjectsFeature {

    fun guardLockedProjects(
        featureGuard: FeatureGuard,
        lists: Collection<BoardList>,
        block: (Boolean) -> Unit
    ) {
        featureGuard.validate(Feature.LOCKED_PROJECTS, lists.size < 3) { allowed: Boolean ->
            block(allowed)
        }
    }
}
