/*
 * Shows a fork screen that starts billing setup when created and claims the onboarding surface
 * each time it resumes. After a delay it opens the main onboarding route through the router. Its
 * title and analytics name are both empty strings.
 */
package com.obnelor.reflog.features.onboarding

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.obnelor.reflog.R
import com.obnelor.reflog.base.BaseRouteFragment
import com.obnelor.reflog.core.launch.LaunchArbiter
import com.obnelor.reflog.utils.withDelay
import experiments.ExperimentManager
import surfaces.FaqSection

class OnboardingForkFragment : BaseRouteFragment() {

    override fun getTitle(context: Context): String = ""

    override fun getScreenName(): String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Started in onCreate, so it runs once per fragment creation rather than on every view
        // rebuild.
        ExperimentManager.instance.start()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View = inflater.inflate(R.layout.onboarding_fork_layout, container, false)

    override fun onResume() {
        super.onResume()
        // Claimed in onResume so the surface is taken again whenever this screen returns to the
        // foreground.
        LaunchArbiter.instance.claimSurface(FaqSection.ONBOARDING)
    }

    override fun handlesBack(): Boolean {
        return false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // If the router is null when the delayed block runs, the safe call skips navigation
        // entirely.
        withDelay(2000) {
            path?.replace(OnboardingRoute(), false, false)
        }
    }
}
