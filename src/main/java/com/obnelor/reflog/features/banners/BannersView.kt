/*
 * Shows at most one banner card inside a container frame, driven by BannersViewModel state. The
 * constructor gets the view model and observes it with the fragment's view lifecycle owner, so it
 * must be created after the fragment's view exists. State updates whose visible flag is false are
 * ignored. Otherwise render compares the previous banner with the new one and either slides the
 * container out or inflates a fresh card. User input goes the other way: dismiss clicks and
 * dispatched events become actions posted to the view model.
 */
package com.obnelor.reflog.features.banners

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import app.ui.dpToPx
import ui.slideVertically
import app.ui.toStringValue
import com.obnelor.reflog.R
import com.obnelor.reflog.base.BaseRouteFragment

class BannersView(private val fragment: BaseRouteFragment, private val container: FrameLayout) {

    private var currentBanner: Banner? = null

    /**
     * Scoped to the fragment, so every BannersView built for the same fragment shares one view
     * model instance.
     */
    private val viewModel: BannersViewModel = ViewModelProvider(
            fragment, BannersViewModelFactory())
            .get(BannersViewModel::class.java)

    init {
        viewModel.observe(fragment.viewLifecycleOwner, { onStateUpdate(it) })
    }

    private fun hideBanner() {
        // Children are removed in the block passed to slideVertically, not immediately.
        container.slideVertically(-300, 400L) {
            container.removeAllViews()
        }
    }

    private fun showBanner(layout: FrameLayout, banner: Banner) {
        // Clearing the animation and children first makes a new banner replace any card already in
        // the container instead of stacking with it.
        layout.clearAnimation()
        layout.removeAllViews()
        val holder = LayoutInflater.from(layout.context).inflate(R.layout.banner_container, layout, false) as ViewGroup
        val margin = holder.context.dpToPx(16)
        val params = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT).apply {
            setMargins(margin, margin, margin, margin)
        }

        layout.addView(holder, params)


        holder.findViewById<TextView>(R.id.info_banner_title).text = banner.title.toStringValue(holder.context)
        holder.findViewById<View>(R.id.info_banner_dismiss_button).setOnClickListener {
            onBannerDismiss(banner, it)
        }

        // Seen is posted on every call, so re-rendering the same banner on a later state update
        // reports it again.
        viewModel.postAction(BannerAction2.Seen(banner = banner))
        // Starts 300 above the resting position and slides to 0, the reverse of hideBanner's -300
        // offset.
        layout.translationY = -300f
        layout.slideVertically(0)
    }

    private fun onBannerDismiss(banner: Banner, view: View) {
        viewModel.postAction(BannerAction2.Dismiss(banner))
    }

    private fun render(state: BannerState?) {
        state?.let {
            // Hides only when a banner was shown and the new state has none. A null-to-null update
            // does nothing, and a banner-to-banner update swaps the card through showBanner.
            if (currentBanner != null && it.banner == null) {
                hideBanner()
            }
            currentBanner = it.banner
            if (it.banner != null) {
                showBanner(container, it.banner)
            }
        }
    }

    private fun onStateUpdate(state: BannerState?) {
        state?.let {
            if (it.visible) {
                render(state)
            }
        }
    }

    fun onCategorySelected(category: BannerScreen) {
        viewModel.postAction(BannerAction2.Initialize(category))
    }

    fun dispatchEvent(event: BannerEvent) {
        when (event) {
            is BannerEvent.PickCategory -> {
                onCategorySelected(event.category)
            }

            is BannerEvent.Basic -> {
                viewModel.postAction(BannerAction2.InfoBannerAction(event.name))
            }
        }
    }
}
