/*
 * Binds the banner chosen for one category into root. On construction it subscribes to the
 * fragment-scoped BannersViewModel and dispatches Initialize. Every initialized state change
 * clears root and inflates at most one banner. Taps on the banner buttons are sent back to the
 * view model as BannerAction2 events. The app bar is set from fullyExpanded only on the first
 * render that has a banner. checkAppBarAtBottom reports the scroll state that later renders use to
 * decide whether to record the banner as seen.
 */
package com.obnelor.reflog.features.banners

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.obnelor.reflog.R.layout as LayoutIds
import com.obnelor.reflog.R.string as ResourceIds
import com.obnelor.reflog.R.id as ViewIds
import com.obnelor.reflog.base.BaseRouteFragment
import com.google.android.material.appbar.AppBarLayout
import app.ui.toCharSequence as resolve

class BannerView(private val category: BannerCategory, private val fragment: BaseRouteFragment, private val root: View) {

    /**
     * The provider is keyed on the fragment, so every BannerView on the same fragment shares one
     * view model instance.
     */
    private val viewModel: BannersViewModel = ViewModelProvider(fragment, BannersViewModelFactory())
        .get(BannersViewModel::class.java)

    private var appBarExpanded = false

    init {
        viewModel.observe(fragment.viewLifecycleOwner) {
            onStateChanged(it)
        }

        // valueOf throws IllegalArgumentException unless the BannerCategory name matches a
        // BannerScreen constant exactly.
        viewModel.dispatch(BannerAction2.Initialize(BannerScreen.valueOf(category.name)))
    }

    private fun addBannerView(parent: ViewGroup, banner: Banner) {
        val ctx = fragment.requireContext()
        val inflater = LayoutInflater.from(ctx)

        // Inflates without attaching so that the view can be added next with explicit MATCH_PARENT
        // by WRAP_CONTENT params.
        val bannerView = inflater.inflate(LayoutIds.banner_view, parent, false)
        parent.addView(bannerView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))

        val title = bannerView.findViewById<TextView>(ViewIds.banner_title)
        title.text = banner.title.resolve(ctx)

        val description = bannerView.findViewById<TextView>(ViewIds.banner_description)
        description.text = banner.content.resolve(ctx)

        val primaryButton = bannerView.findViewById<Button>(ViewIds.banner_primary_cta)
        primaryButton.text = banner.cta.resolve(ctx)
        primaryButton.setOnClickListener { onPrimaryClick(banner, it) }

        val secondaryButton = bannerView.findViewById<Button>(ViewIds.banner_secondary_cta)

        val cta = banner.secondaryCta

        // With no secondary CTA, the second button becomes a dismiss button that sends Dismiss
        // instead of BannerClick.
        if (cta != null) {
            secondaryButton.text = cta.text.resolve(ctx)
            secondaryButton.setOnClickListener { onSecondaryClick(banner, it) }
        } else {
            secondaryButton.setText(ResourceIds.dismiss)
            secondaryButton.setOnClickListener { onDismissClick(banner, it) }
        }
    }

    private fun onPrimaryClick(banner: Banner, v: View) {
        viewModel.dispatch(BannerAction2.OpenBanner(banner, fragment.routerPath()?.router, fragment))
    }

    private fun onSecondaryClick(banner: Banner, v: View) {
        viewModel.dispatch(BannerAction2.BannerClick(banner, fragment.routerPath()?.router, fragment))
    }

    private fun onDismissClick(banner: Banner, v: View) {
        viewModel.dispatch(BannerAction2.Dismiss(banner))
    }

    private fun render(state: BannerState) {
        val parent = root as ViewGroup

        // The container is cleared before the null check, so a state without a banner removes
        // whatever was shown before.
        parent.removeAllViews()

        val banner = state.banner ?: return

        // The flag is only ever set to true, so the app bar is positioned on the first render with
        // a banner and left alone after that.
        if (!appBarExpanded) {
            val layout = fragment.view?.findViewById<AppBarLayout>(ViewIds.app_bar_layout)
            layout?.setExpanded(state.fullyExpanded, false)

            appBarExpanded = true
        }

        addBannerView(root as ViewGroup, banner)
        // Seen is dispatched only while the state is fully expanded, so a banner rendered under a
        // collapsed app bar is not recorded as seen.
        if (state.fullyExpanded) {
            viewModel.dispatch(BannerAction2.Seen(banner))
        }
    }

    private fun onStateChanged(viewState: BannerState?) {
        if (viewState == null) {
            return
        }

        // States that arrive before Initialize completes are ignored, which leaves the current
        // views in place.
        if (!viewState.initialized) {
            return
        }

        render(viewState)
    }

    fun checkAppBarAtBottom() {
        val parent = fragment.view ?: return
        val layout = parent.findViewById<AppBarLayout>(ViewIds.app_bar_layout) ?: return
        // The comparison is true when the bar's bottom edge equals its height, for example bottom
        // 200 and height 200; that result is stored as fullyExpanded.
        viewModel.dispatch(BannerAction2.SaveState(layout.bottom == layout.height))
    }
}
