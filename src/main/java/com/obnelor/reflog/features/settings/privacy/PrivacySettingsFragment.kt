/*
 * Shows the privacy settings screen, whose two rows either navigate to the analytics opt-out
 * screen or open the privacy policy.
 */
package com.obnelor.reflog.features.settings.privacy

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.obnelor.reflog.AppStrings
import com.obnelor.reflog.R
import com.obnelor.reflog.base.BaseRouteFragment
import com.obnelor.reflog.utils.openPrivacyPolicy
import optout.OptOutOfAnalytics
import app.toolbar.AppToolbar

class PrivacySettingsFragment : BaseRouteFragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.privacy_settings_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        AppToolbar.setup(this)

        // Handlers are bound once the inflated view exists; both method references ignore the
        // clicked view they receive.
        view.findViewById<View>(R.id.privacy_setting_analytics).setOnClickListener(this::onOptOutClicked)
        view.findViewById<View>(R.id.privacy_setting_privacy_policy).setOnClickListener(this::onPrivacyPolicyClicked)
    }

    /**
     * Fixed name returned to BaseRouteFragment, separate from the localized title below.
     */
    override fun getScreenName(): String = "privacy settings"

    override fun getTitle(context: Context): String = context.getString(AppStrings.privacy_settings_title)

    private fun onOptOutClicked(v: View) {
        // If navigator() returns null, the tap does nothing.
        navigator()?.navigate(OptOutOfAnalytics())
    }

    private fun onPrivacyPolicyClicked(v: View) {
        openPrivacyPolicy(requireContext())
    }
}
