/*
 * Shows the app configuration screen as Compose content inside a routed fragment. The offers state
 * sits in a Compose mutable state field, so assigning it after loading recomposes the screen. It
 * starts as Loading, and onViewCreated starts one load per view only while it is still Loading.
 * The back action goes through the route's router.
 */
package com.obnelor.reflog.features.settings.config

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.lifecycle.lifecycleScope
import app.theme2.ReflogTheme
import com.obnelor.reflog.base.BaseRouteFragment
import kotlinx.coroutines.launch
import com.obnelor.reflog.features.settings.config.OffersState as LoadedNotificationReminders
import com.obnelor.reflog.features.settings.config.PurchaseOffersLoader as FeatureGuardData
import com.obnelor.reflog.features.settings.config.AppConfigScreen as ConfigScreen

class AppConfigFragment : BaseRouteFragment() {
    /**
     * Held by the fragment, not the view, so a loaded value outlives a recreated view while the
     * fragment instance lives, and is not fetched again.
     */
    private var configState by mutableStateOf<LoadedNotificationReminders>(LoadedNotificationReminders.Loading)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return ComposeView(requireContext()).apply {
            // Disposes the composition when the view tree's lifecycle is destroyed, so it ends
            // with the fragment's view rather than the fragment.
            setViewCompositionStrategy(
                ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed
            )
            setContent {
                ReflogTheme {
                    ConfigScreen(
                        onBack = ::closeScreen,
                        offersState = configState,
                    )
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (configState is LoadedNotificationReminders.Loading) {
            // Tied to the view lifecycle, so the load is cancelled with the view; if that happens
            // before the assignment, the state stays Loading and the next onViewCreated tries
            // again.
            viewLifecycleOwner.lifecycleScope.launch {
                val snapshot = FeatureGuardData().loadPurchaseOffers(requireActivity())
                configState = snapshot
            }
        }
    }

    override fun getTitle(context: Context): String = "App Configuration"

    override fun getScreenName(): String = "app_config"

    private fun closeScreen() {
        // Does nothing if the route path or its router is null.
        routerPath?.router?.onBackPressed()
    }
}
