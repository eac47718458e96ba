/*
 * Passes the locked-projects feature and the check lists.size < maxFreeProjects() to the gate,
 * then hands its allowed answer to block.
 */
package com.obnelor.reflog.features.board

import app.sorting.Project as Board
import premium.PremiumFeature
import gating.FeatureGate

object LockedProjectsGuard {
    fun guardLockedProjects(featureGuard: FeatureGate, lists: Collection<Board>, block: (Boolean) -> Unit) {
        featureGuard.guard(
            PremiumFeature.LOCKED_PROJECTS,
            lists.size < maxFreeProjects()
        ) { allowed -> block.invoke(allowed) }
    }
}
