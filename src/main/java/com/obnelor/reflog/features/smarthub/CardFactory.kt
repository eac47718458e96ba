/*
 * Builds the smart hub card for a given trigger, filling its title, subtitle, icons, style and up
 * to two buttons from string and drawable resources. create picks a builder per trigger and passes
 * on only the inputs that card needs. Each builder uses a fixed card id, so repeated builds for
 * the same trigger share one id.
 */
package com.obnelor.reflog.features.smarthub

import android.content.Context
import com.obnelor.reflog.R.string as AppStrings
import com.obnelor.reflog.R.drawable as DrawableResources
import com.obnelor.reflog.features.smarthub.HubItem as SmartHubCard
import com.obnelor.reflog.features.purchases.CachedOffer
import com.obnelor.reflog.features.purchases.OfferCache
import premium.PremiumFeature
import ui.fromString

class CardFactory(private val context: Context) {

    /**
     * The when has no else branch, so adding a trigger value forces a new branch here.
     * boardProjectCount reaches the running-low, limit and expired cards; the other two inputs
     * reach only the web app card.
     */
    fun create(
        trigger: SmartHubTrigger,
        boardProjectCount: Int,
        hasGoogleCalendarConnection: Boolean,
        webAppTokenCount: Int
    ): SmartHubCard {
        return when (trigger) {
            SmartHubTrigger.PROJECT_ONBOARDING -> buildProjectOnboarding()
            // Only this builder takes the context as a parameter, and it is given the same
            // instance the class holds.
            SmartHubTrigger.PROJECT_RUNNING_LOW -> buildProjectRunningLow(context, boardProjectCount)
            SmartHubTrigger.PROJECT_LIMIT_REACHED -> buildProjectLimitReached(boardProjectCount)
            SmartHubTrigger.PROJECT_EXPIRED -> buildProjectExpired(boardProjectCount)
            SmartHubTrigger.CALENDAR_HOOK -> buildCalendarHook()
            SmartHubTrigger.WEB_APP_HOOK -> buildWebAppHook(
                hasGoogleCalendarConnection,
                webAppTokenCount
            )
            SmartHubTrigger.PURCHASE_OFFER -> buildPurchaseOffer(OfferCache.getCachedOffer())
        }
    }

    /**
     * Uses the default style with a background behind the icon, and its one button opens the
     * board.
     */
    private fun buildProjectOnboarding(): SmartHubCard {
        return SmartHubCard(
            cardId = "card_project_onboarding",
            trigger = SmartHubTrigger.PROJECT_ONBOARDING,
            style = SmartHubStyle.DEFAULT,
            title = context.getString(AppStrings.projectOnboardingTitle).fromString(),
            subtitle = context.getString(AppStrings.projectOnboardingText).fromString(),
            iconStart = DrawableResources.projectIcon,
            iconBg = DrawableResources.projectOnboardingBackground,
            primaryButton = CardButton(
                label = context.getString(AppStrings.projectOnboardingButton).fromString(),
                action = CardAction.OpenBoard
            )
        )
    }

    /**
     * A warning card with a progress bar of current against the project limit. The primary button
     * opens premium for locked projects, and the secondary offers the board instead.
     */
    private fun buildProjectRunningLow(context: Context, current: Int): SmartHubCard {
        return SmartHubCard(
            cardId = "card_project_running_low",
            trigger = SmartHubTrigger.PROJECT_RUNNING_LOW,
            style = SmartHubStyle.WARNING,
            title = context.getString(AppStrings.projectRunningLowTitle).fromString(),
            subtitle = context.getString(AppStrings.projectRunningLowText).fromString(),
            iconStart = DrawableResources.projectIcon,
            progress = CardProgress.create(context, current),
            primaryButton = CardButton(
                label = context.getString(AppStrings.projectRunningLowButton).fromString(),
                action = CardAction.OpenPremium(PremiumFeature.LOCKED_PROJECTS_GENERIC)
            ),
            secondaryButton = CardButton(
                label = context.getString(AppStrings.projectRunningLowSecondary).fromString(),
                action = CardAction.OpenBoard
            )
        )
    }

    /**
     * Has the same progress bar as running low, but offers only the upgrade path and no board
     * button. No icon background is passed, so SmartHubCard's default applies.
     */
    private fun buildProjectLimitReached(current: Int): SmartHubCard {
        return SmartHubCard(
            cardId = "card_project_limit_reached",
            trigger = SmartHubTrigger.PROJECT_LIMIT_REACHED,
            style = SmartHubStyle.WARNING,
            title = context.getString(AppStrings.projectLimitTitle).fromString(),
            subtitle = context.getString(AppStrings.projectLimitText).fromString(),
            iconStart = DrawableResources.projectIcon,
            progress = CardProgress.create(context, current),
            primaryButton = CardButton(
                label = context.getString(AppStrings.projectLimitButton).fromString(),
                action = CardAction.OpenPremium(PremiumFeature.LOCKED_PROJECTS_GENERIC)
            )
        )
    }

    /**
     * Puts the count into the subtitle text instead of a progress bar, and uses its own icon.
     */
    private fun buildProjectExpired(current: Int): SmartHubCard {
        return SmartHubCard(
            cardId = "card_project_expired",
            trigger = SmartHubTrigger.PROJECT_EXPIRED,
            style = SmartHubStyle.WARNING,
            title = context.getString(AppStrings.projectExpiredTitle).fromString(),
            subtitle = context.getString(AppStrings.projectExpiredText, current).fromString(),
            iconStart = DrawableResources.projectExpiredIcon,
            primaryButton = CardButton(
                label = context.getString(AppStrings.upgradeButton).fromString(),
                action = CardAction.OpenPremium(PremiumFeature.LOCKED_PROJECTS_GENERIC)
            )
        )
    }

    /**
     * The single button opens calendar sync, which CardActionRouter turns into a route tagged with
     * the "smart_hub" source.
     */
    private fun buildCalendarHook(): SmartHubCard {
        return SmartHubCard(
            cardId = "card_calendar_hook",
            trigger = SmartHubTrigger.CALENDAR_HOOK,
            style = SmartHubStyle.DEFAULT,
            title = context.getString(AppStrings.calendarHookTitle).fromString(),
            subtitle = context.getString(AppStrings.calendarHookSubtitle).fromString(),
            iconStart = DrawableResources.calendarHookIcon,
            iconBg = DrawableResources.calendarHookBackground,
            primaryButton = CardButton(
                label = context.getString(AppStrings.calendarHookButton).fromString(),
                action = CardAction.OpenCalendarSync
            )
        )
    }

    /**
     * Chooses the primary button from the connection flag and token count. The secondary always
     * opens the same fixed web link.
     */
    private fun buildWebAppHook(hasConnected: Boolean, tokenCount: Int): SmartHubCard {

        // Both buttons are declared without a value, so each branch below must assign both exactly
        // once; the compiler enforces this.
        val primaryButton: CardButton
        val secondaryButton: CardButton

        // Any nonzero token count, negative included, together with a connection leads to opening
        // the web app. For example, true with 2 lands here.
        if (hasConnected && tokenCount != 0) {
            primaryButton = CardButton(
                label = context.getString(AppStrings.webAppOpenTitle).fromString(),
                action = CardAction.OpenWebApp
            )
            secondaryButton = CardButton(
                label = context.getString(AppStrings.webAppLinkButton).fromString(),
                action = CardAction.OpenLink("https://webapp.example/web")
            )
        } else if (hasConnected) {
            // Connected but with zero tokens, the primary offers premium for the web app under the
            // premium title label.
            primaryButton = CardButton(
                label = context.getString(AppStrings.webAppPremiumTitle).fromString(),
                action = CardAction.OpenPremium(PremiumFeature.WEB_APP)
            )
            secondaryButton = CardButton(
                label = context.getString(AppStrings.webAppLinkButton).fromString(),
                action = CardAction.OpenLink("https://webapp.example/web")
            )
        } else {
            // Not connected, whatever the token count: a plain upgrade label leads to the same
            // premium web app feature.
            primaryButton = CardButton(
                label = context.getString(AppStrings.upgradeButton).fromString(),
                action = CardAction.OpenPremium(PremiumFeature.WEB_APP)
            )
            secondaryButton = CardButton(
                label = context.getString(AppStrings.webAppLinkButton).fromString(),
                action = CardAction.OpenLink("https://webapp.example/web")
            )
        }

        // The premium style applies in all three cases; only the primary button differs.
        return SmartHubCard(
            cardId = "card_web_app_hook",
            trigger = SmartHubTrigger.WEB_APP_HOOK,
            style = SmartHubStyle.PREMIUM,
            title = context.getString(AppStrings.webAppHookTitle).fromString(),
            subtitle = context.getString(AppStrings.webAppHookSubtitle).fromString(),
            iconStart = DrawableResources.webAppHookIcon,
            iconBg = DrawableResources.webAppHookBackground,
            primaryButton = primaryButton,
            secondaryButton = secondaryButton
        )
    }

    /**
     * The card for a trigger as the view model asks for it: a paying user (not free) counts as
     * connected for the web app card, and the premium level stands for its token count. The
     * purchase offer card is built from the cached offer.
     */
    fun createCard(
        trigger: SmartHubTrigger,
        boardProjectCount: Int = 0,
        isFreeUser: Boolean = true,
        purchaseCount: Int = 0,
        offer: CachedOffer? = null
    ): SmartHubCard {
        if (trigger == SmartHubTrigger.PURCHASE_OFFER) {
            return buildPurchaseOffer(offer)
        }
        return create(trigger, boardProjectCount, !isFreeUser, purchaseCount)
    }

    /**
     * The offer card: the offer's header (or the default one), its subheader and info, and one
     * button that opens the purchase screen.
     */
    private fun buildPurchaseOffer(offer: CachedOffer?): SmartHubCard {
        return SmartHubCard(
            cardId = "card_purchase_offer",
            trigger = SmartHubTrigger.PURCHASE_OFFER,
            style = SmartHubStyle.OFFER,
            header = (offer?.header ?: context.getString(AppStrings.purchaseOfferHeader)).fromString(),
            title = (offer?.subheader ?: "").fromString(),
            subtitle = (offer?.info ?: "").fromString(),
            iconStart = DrawableResources.purchaseOfferIcon,
            primaryButton = CardButton(
                label = context.getString(AppStrings.purchaseOfferButton).fromString(),
                action = CardAction.OpenPurchase
            )
        )
    }
}
