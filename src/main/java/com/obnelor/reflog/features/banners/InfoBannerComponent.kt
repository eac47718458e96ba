package com.obnelor.reflog.features.banners

import android.widget.FrameLayout
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import widgets.InfoBanner

/** A one-off notice that a screen's view model hands its fragment to show in the banner frame. */
data class InfoBannerEvent(val message: String, val title: String? = null)

/** Shows an [InfoBannerEvent] in [snackbarFrame]; its button dismisses it. */
class InfoBannerComponent(private val fragment: Fragment, private val snackbarFrame: FrameLayout) {

    fun show(event: InfoBannerEvent) {
        val banner = ComposeView(fragment.requireContext())
        banner.setContent {
            InfoBanner(
                title = event.title,
                description = event.message,
                cta = fragment.getString(android.R.string.ok),
                onClick = { snackbarFrame.removeView(banner) }
            )
        }
        // One banner at a time: a newer event replaces the one showing.
        snackbarFrame.removeAllViews()
        snackbarFrame.addView(banner)
    }
}
