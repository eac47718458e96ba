/*
 * Holds one BannerState and turns posted actions into controller calls and state updates.
 * Initialize loads the banner for a screen category. Dismiss, OpenBanner and BannerClick each wait
 * for their controller call and then set the banner to null, which the view treats as the signal
 * to slide it away. Seen only calls the controller and leaves state as it is. InfoBannerAction
 * runs its controller call in the background.
 */
package com.obnelor.reflog.features.banners

import actions.Action
import com.obnelor.reflog.base.ValueViewModel

class BannersViewModel(private val bannersRepository: DefaultBannerController): ValueViewModel<BannerState>(BannerState()) {

    fun selectCategory(category: BannerScreen) {
        // Skips the reload when the same category is already initialized. The first call, or any
        // different category, fetches and replaces the banner, which may then be null.
        if (currentValue.initialized && currentValue.category == category) {
            return
        }

        launch {
            val banner: Banner? = fetchBanner(category)
            setValue(currentValue.copy(
                    initialized = true,
                    category = category,
                    banner = banner))
        }
    }

    private suspend fun fetchBanner(category: BannerScreen): Banner? {
        return bannersRepository.loadScreenBanners(category)
    }

    override fun handleAction(action: Action) {
        if (action is BannerAction2.Seen) {
            launch {
                bannersRepository.recordBannerClick(action.banner)
            }
        } else if (action is BannerAction2.Dismiss) {
            launch {
                bannersRepository.dismissBanner(action.banner)
                setValue(currentValue.copy(banner = null))
            }
        } else if (action is BannerAction2.OpenBanner) {
            launch {
                bannersRepository.loadBannerContent(action.banner, action.route, action.fragment)
                setValue(currentValue.copy(banner = null))
            }
        } else if (action is BannerAction2.BannerClick) {
            launch {
                bannersRepository.loadBannerActions(action.banner, action.route, action.fragment)
                setValue(currentValue.copy(banner = null))
            }
        } else if (action is BannerAction2.Initialize) {
            selectCategory(action.category)
        } else if (action is BannerAction2.SaveState) {
            // Changes only fullyExpanded and leaves the banner as it is.
            setValue(currentValue.copy(fullyExpanded = action.fullyExpanded))
        } else if (action is BannerAction2.InfoBannerAction) {
            launch {
                bannersRepository.loadBannerById(action.bannerId)
            }
            // Checked right away, outside the launched block, so the shown banner is cleared
            // without waiting for loadBannerById. An id for a different banner leaves state
            // unchanged.
            if (action.bannerId == currentValue.banner?.id) {
                setValue(currentValue.copy(banner = null))
            }
        }
    }

}
