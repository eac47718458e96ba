/*
 * Hosts the tab customization screen as Compose content inside a fragment, driven by
 * SettingsTabsViewModel. onCreateView prepares the NAV_BAR premium gate and creates the view model
 * before returning the ComposeView, so viewModel is set by the time Content and onViewCreated read
 * it. The screen's confirm action opens the gate's access request: subscribing unlocks the feature
 * in the view model, while closing navigates to the NAV_BAR route for the returned flag. A Saved
 * event from the view model reloads the activity's tabs and then closes this screen.
 */
package com.obnelor.reflog.features.settings.tabs

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.lifecycle.ViewModelProvider
import com.obnelor.reflog.R.string as AppStrings
import com.obnelor.reflog.base.BaseActivity
import com.obnelor.reflog.base.BaseRouteFragment
import com.obnelor.reflog.features.purchases.FeatureGuardFactory
import com.obnelor.reflog.features.purchases.getFeatureRoute as toRoute
import analytics.AnalyticsEvents
import analytics.Analytics
import guard.FeatureGuard as FeatureGate
import premium.PremiumFeature
import app.theme.AppTheme

class CustomizeTabsFragment : BaseRouteFragment() {

    private lateinit var viewModel: SettingsTabsViewModel

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val featureGate = FeatureGuardFactory.createFeatureGuard(requireContext())
        // Prepared on every view creation, ahead of the requestAccess call in showFeatureGuard.
        featureGate.validateAsync(PremiumFeature.NAV_BAR, false) {}
        val factory = TabsViewModelFactory()
        // Scoped to this fragment, so the same view model instance is returned when the view is
        // re-created.
        viewModel = ViewModelProvider(this, factory).get(SettingsTabsViewModel::class.java)
        return ComposeView(requireContext()).apply {
            // The composition is disposed together with the fragment's view lifecycle rather than
            // on window detach.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                AppTheme {
                    Content(featureGate = featureGate, composeView = this)
                }
            }
        }
    }

    @Composable
    private fun Content(featureGate: FeatureGate, composeView: ComposeView) {
        // initialState supplies the value until the LiveData emits, so the first composition
        // always has a state to render.
        val state = viewModel.liveState().observeAsState(viewModel.initialState())
        // remember keeps the same lambda instances across recompositions, so SettingsTabsScreen
        // isn't handed new callbacks each time.
        val actionCallback = remember(viewModel) { viewModel::dispatchAction }
        val confirm = remember(featureGate, composeView, this) {
            {
                this.showFeatureGuard(featureGate, composeView)
            }
        }
        val backClick = remember(this) { { this.navigateBack() } }
        SettingsTabsScreen(
            state = state.value,
            onAction = actionCallback,
            onConfirm = confirm,
            onBackClick = backClick
        )
    }

    private fun showFeatureGuard(featureGate: FeatureGate, composeView: ComposeView) {
        // Logged every time the guard opens, before access is requested.
        Analytics.log(AnalyticsEvents.customizeTabsUpgradeTapped)
        featureGate.guardFeature(
            composeView,
            PremiumFeature.NAV_BAR,
            onSuccess = {
                this.onConfirm()
            },
            onUpgrade = { value ->
                this.updateNavBarToggle(value)
            }
        )
    }

    private fun onConfirm() {
        viewModel.onPremiumUnlocked()
    }

    /**
     * Navigates with the route that NAV_BAR builds from the closed guard's boolean result.
     */
    private fun updateNavBarToggle(value: Boolean) {
        router()?.navigate(PremiumFeature.NAV_BAR.toRoute(value))
    }

    private fun navigateBack() {
        router()?.navigateBack()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The observer's subscription is handed to addDisposable instead of being kept in a field.
        addDisposable(
            viewModel.gate.subscribe { action ->
                when (action) {
                    is CustomizeTabsAction.SaveDone -> {
                        (requireActivity() as BaseActivity).setupBottomNavigation()
                        router()?.navigateBack()
                    }
                }
            }
        )
    }

    override fun getScreenName(): String = "customize tabs"

    override fun getTitle(context: Context): String = context.getString(AppStrings.customize_tabs_title)
}
