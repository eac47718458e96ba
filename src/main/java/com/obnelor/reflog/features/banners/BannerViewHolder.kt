/*
 * Binds the banner UI for one category to a BannerViewModel held by the fragment. On construction
 * it observes the view model's state on the fragment's view lifecycle and sends Init, so it must
 * be created only once the fragment's view exists. Each visible state replaces the container's
 * contents with a newly inflated banner. Button taps and app bar checks are sent back as
 * BannerEvents instead of being handled here.
 */
package com.obnelor.reflog.features.banners

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.obnelor.reflog.AppStrings
import com.obnelor.reflog.R
import com.obnelor.reflog.base.BaseRouteFragment
import com.google.android.material.appbar.AppBarLayout
import app.ui.toStringValue

class BannerViewHolder(
    private val category: BannerCategory,
    private val fragment: BaseRouteFragment,
    private val root: View
) {

    // The app bar expansion is applied only for the first banner rendered.
    private var appBarInitialized = false

    /**
     * The view model is held by the fragment rather than its view, so it outlives a recreated view
     * and a new holder reuses its state.
     */
    private val viewModel: BannerViewModel = ViewModelProvider(fragment, BannerViewModelFactory())
            .get(BannerViewModel::class.java)

    init {
        viewModel.observe(fragment.viewLifecycleOwner) {
            // States that are null or not initialized are ignored, so whatever banner was last
            // rendered stays on screen.
            if (it?.initialized == true) {
                render(it)
            }
        }

        // Init is sent after the observer is registered, so the holder receives the state that
        // Init produces.
        viewModel.send(BannerEvent.Init(category))
    }

    private fun render(state: BannerState) {
        // root must be a ViewGroup; any other view makes this cast throw.
        val container = root as ViewGroup
        // Clearing first keeps at most one banner in the container. A state without a banner
        // leaves it empty.
        container.removeAllViews()

        val viewToShow = state.banner

        if (viewToShow != null) {
            // The app bar is set to state.fullyExpanded once, without animation. Later states do
            // not move it.
            if (!appBarInitialized) {
                fragment.view?.findViewById<AppBarLayout>(R.id.home_list_app_bar)?.setExpanded(state.fullyExpanded, false)
                appBarInitialized = true
            }

            addBannerView(container, viewToShow)

            // Shown is sent only while fullyExpanded is true, so a banner drawn under a collapsed
            // app bar is not reported as shown.
            if (state.fullyExpanded) {
                viewModel.send(BannerEvent.Shown(viewToShow))
            }
        }
    }

    /**
     * The app bar is fully expanded when its bottom equals its height, meaning its top is at 0.
     * With a height of 200, bottom 200 gives true; after scrolling 50 up, bottom 150 gives false.
     * Nothing is sent if the view or app bar is missing.
     */
    fun onAppBarBottomChecked() {
        val appBar = fragment.view?.findViewById<AppBarLayout>(R.id.home_list_app_bar)

        if (appBar != null) {
            viewModel.send(BannerEvent.AppBarChecked(appBar.bottom == appBar.height))
        }
    }

    private fun addBannerView(viewGroup: ViewGroup, bannerContent: Banner) {
        val context = fragment.requireContext()
        // The view is inflated without attaching, then added with MATCH_PARENT width and
        // WRAP_CONTENT height, which replace the layout's own root size.
        val viewToAdd = LayoutInflater.from(context).inflate(R.layout.vh_banner_v2, viewGroup, false)
        viewGroup.addView(viewToAdd, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))

        val title = viewToAdd.findViewById<TextView>(R.id.vh_banner_title)
        title.text = bannerContent.title.toStringValue(context)

        val subtitle = viewToAdd.findViewById<TextView>(R.id.vh_banner_subtitle)
        subtitle.text = bannerContent.message.toStringValue(context)

        val actionBtn = viewToAdd.findViewById<Button>(R.id.vh_banner_action_btn)
        actionBtn.text = bannerContent.primaryText.toStringValue(context)
        actionBtn.setOnClickListener {
            // The navigator is read at tap time and may be null, in which case the dispatcher
            // skips navigation.
            viewModel.send(BannerEvent.PrimaryClick(bannerContent, fragment.currentRoute()?.navigator(), fragment))
        }

        val btnDismiss = viewToAdd.findViewById<Button>(R.id.vh_banner_dismiss_btn)
        val secondary = bannerContent.secondary
        // With a secondary action, the dismiss button becomes that action's button. Without one it
        // keeps its dismiss label and sends Dismiss.
        if (secondary != null) {
            btnDismiss.text = secondary.label.toStringValue(context)
            btnDismiss.setOnClickListener {
                viewModel.send(BannerEvent.SecondaryClick(bannerContent, fragment.currentRoute()?.navigator(), fragment))
            }
        } else {
            btnDismiss.setText(AppStrings.banner_dismiss)
            btnDismiss.setOnClickListener {
                viewModel.send(BannerEvent.Dismiss(bannerContent))
            }
        }
    }
}
