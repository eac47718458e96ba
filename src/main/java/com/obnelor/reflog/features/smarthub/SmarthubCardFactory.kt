/*
 * Turns a CardType into a fully populated SmartHubCard: texts come from context.getString wrapped
 * by TextUtils.fromString, and each card gets actions, a CardStyle and drawables. createCard is
 * the only public entry point and routes to one private builder per type. Each builder stamps a
 * fixed id matching its type. The extra arguments (project count, web-user flag, purchase tier,
 * offer) are read only by the builders whose card needs them. The only shared state is the Context
 * passed at construction.
 */
package com.obnelor.reflog.features.smarthub

import android.content.Context
import com.obnelor.reflog.R
import com.obnelor.reflog.features.purchases.CachedOffer
import premium.PremiumFeature as Feature
import v5.TextUtils

internal class SmarthubCardFactory(private val context: Context) {

    /**
     * Every call must pass purchaseTier, because it has no default, even though only WEB_APP_HOOK
     * reads it. projectCount is used only by the three project-limit cards, and offer only by
     * PURCHASE_OFFER.
     */
    fun createCard(
        type: CardType,
        projectCount: Int = 0,
        isWebUser: Boolean = false,
        purchaseTier: Int,
        offer: CachedOffer? = null
    ): SmartHubCard {
        // The when is used as the return value and has no else branch, so it must cover every
        // CardType; a new type fails to compile until a branch is added here.
        return when (type) {
            CardType.PROJECT_ONBOARDING -> createProjectOnboardingCard()
            CardType.PROJECT_RUNNING_LOW -> createProjectRunningLowCard(context = context, projectCount = projectCount)
            CardType.PROJECT_LIMIT_REACHED -> createProjectLimitReachedCard(projectCount = projectCount)
            CardType.PROJECT_EXPIRED -> createProjectExpiredCard(projectCount = projectCount)
            CardType.CALENDAR_HOOK -> createCalendarHookCard()
            CardType.WEB_APP_HOOK -> createWebAppHookCard(isWebUser, purchaseTier)
            CardType.PURCHASE_OFFER -> {
                // A null offer throws IllegalArgumentException with this message. No other type
                // checks offer, so passing one to them is silently ignored.
                requireNotNull(offer) {
                    "offer is required for PURCHASE_OFFER card"
                }
                // After requireNotNull, offer is smart-cast to non-null, so the builder takes a
                // plain CachedOffer.
                createPurchaseOfferCard(offer = offer)
            }
        }
    }

    /**
     * Has a background graphic and no progress or secondary action, so the view holder hides those
     * parts.
     */
    private fun createProjectOnboardingCard(): SmartHubCard {
        return SmartHubCard(
            id = "card_project_onboarding",
            type = CardType.PROJECT_ONBOARDING,
            title = TextUtils.fromString(context.getString(R.string.smarthub_project_onboarding_description)),
            subtitle = TextUtils.fromString(context.getString(R.string.smarthub_project_onboarding_footer)),
            cta = CardAction(
                text = TextUtils.fromString(context.getString(R.string.smarthub_project_onboarding_cta)),
                action = SmartHubAction.OpenBoard
            ),
            style = CardStyle.DEFAULT,
            iconRes = R.drawable.ic_project,
            backgroundGraphicRes = R.drawable.graphic_project_onboarding
        )
    }

    /**
     * The context parameter shadows the class field, but createCard passes the same field in, so
     * both refer to the same object. This card has a second button and a progress bar built from
     * projectCount.
     */
    private fun createProjectRunningLowCard(context: Context, projectCount: Int): SmartHubCard {
        return SmartHubCard(
            id = "card_project_running_low",
            type = CardType.PROJECT_RUNNING_LOW,
            title = TextUtils.fromString(context.getString(R.string.smarthub_project_running_low_description)),
            subtitle = TextUtils.fromString(context.getString(R.string.smarthub_project_running_low_footer)),
            cta = CardAction(
                text = TextUtils.fromString(context.getString(R.string.smarthub_project_running_low_manage_cta)),
                action = SmartHubAction.OpenPremium(Feature.LOCKED_PROJECTS_GENERIC)
            ),
            secondaryCta = CardAction(
                text = TextUtils.fromString(context.getString(R.string.smarthub_project_running_low_view_plans_cta)),
                action = SmartHubAction.OpenBoard
            ),
            style = CardStyle.WARNING,
            iconRes = R.drawable.ic_project,
            progress = CardProgress.create(context, projectCount)
        )
    }

    /**
     * Shares the WARNING style and progress bar with the running-low card, but has a single
     * button.
     */
    private fun createProjectLimitReachedCard(projectCount: Int): SmartHubCard {
        return SmartHubCard(
            id = "card_project_limit_reached",
            type = CardType.PROJECT_LIMIT_REACHED,
            title = TextUtils.fromString(context.getString(R.string.smarthub_project_limit_reached_description)),
            subtitle = TextUtils.fromString(context.getString(R.string.smarthub_project_limit_reached_footer)),
            cta = CardAction(
                text = TextUtils.fromString(context.getString(R.string.smarthub_project_limit_reached_cta)),
                action = SmartHubAction.OpenPremium(Feature.LOCKED_PROJECTS_GENERIC)
            ),
            style = CardStyle.WARNING,
            iconRes = R.drawable.ic_project,
            progress = CardProgress.create(context, projectCount)
        )
    }

    /**
     * projectCount is not shown as progress here. It is the format argument of the footer string,
     * so a count of 3 is filled into that resource's placeholder.
     */
    private fun createProjectExpiredCard(projectCount: Int): SmartHubCard {
        return SmartHubCard(
            id = "card_project_expired",
            type = CardType.PROJECT_EXPIRED,
            title = TextUtils.fromString(context.getString(R.string.smarthub_project_expired_description)),
            subtitle = TextUtils.fromString(context.getString(R.string.smarthub_project_expired_footer, projectCount)),
            cta = CardAction(
                text = TextUtils.fromString(context.getString(R.string.smarthub_project_expired_cta)),
                action = SmartHubAction.OpenPremium(Feature.LOCKED_PROJECTS_GENERIC)
            ),
            style = CardStyle.WARNING,
            iconRes = R.drawable.ic_project_expired
        )
    }

    private fun createCalendarHookCard(): SmartHubCard {
        return SmartHubCard(
            id = "card_calendar_hook",
            type = CardType.CALENDAR_HOOK,
            title = TextUtils.fromString(context.getString(R.string.smarthub_calendar_hook_description)),
            subtitle = TextUtils.fromString(context.getString(R.string.smarthub_calendar_hook_footer)),
            cta = CardAction(
                text = TextUtils.fromString(context.getString(R.string.smarthub_calendar_hook_cta)),
                action = SmartHubAction.OpenCalendarSync
            ),
            style = CardStyle.DEFAULT,
            iconRes = R.drawable.ic_calendar,
            backgroundGraphicRes = R.drawable.graphic_calendar_hook
        )
    }

    /**
     * Picks the primary button from two inputs. For example, isWebUser=true with purchaseTier=2
     * gives the manage text with Close. isWebUser=true with purchaseTier=0 gives the setup text
     * opening the WEB_APP premium screen. isWebUser=false gives OpenPremium(WEB_APP) for any tier.
     */
    private fun createWebAppHookCard(isWebUser: Boolean, purchaseTier: Int): SmartHubCard {
        val cta = when {
            isWebUser && purchaseTier != 0 -> {
                CardAction(
                    text = TextUtils.fromString(context.getString(R.string.smarthub_web_app_hook_manage_cta)),
                    action = SmartHubAction.Close
                )
            }
            isWebUser -> {
                CardAction(
                    text = TextUtils.fromString(context.getString(R.string.smarthub_web_app_hook_setup_cta)),
                    action = SmartHubAction.OpenPremium(Feature.WEB_APP)
                )
            }
            else -> {
                CardAction(
                    text = TextUtils.fromString(context.getString(R.string.smarthub_project_expired_cta)),
                    action = SmartHubAction.OpenPremium(Feature.WEB_APP)
                )
            }
        }

        // Title, subtitle and the link button are the same in all three cases; only the primary
        // action varies.
        return SmartHubCard(
            id = "card_web_app_hook",
            type = CardType.WEB_APP_HOOK,
            title = TextUtils.fromString(context.getString(R.string.smarthub_web_app_hook_description)),
            subtitle = TextUtils.fromString(context.getString(R.string.smarthub_web_app_hook_footer)),
            cta = cta,
            secondaryCta = CardAction(
                text = TextUtils.fromString(context.getString(R.string.smarthub_web_app_hook_learn_more_cta)),
                action = SmartHubAction.OpenLink("https://webapp.example/web")
            ),
            style = CardStyle.PREMIUM,
            iconRes = R.drawable.ic_web_app,
            backgroundGraphicRes = R.drawable.graphic_web_app_hook
        )
    }

    /**
     * Null subheader or info become empty strings rather than being dropped. The header uses
     * offer.header when present and otherwise falls back to a string resource. The button text
     * goes through TextUtils.fromRes with the resource id, unlike the getString path used
     * elsewhere.
     */
    private fun createPurchaseOfferCard(offer: CachedOffer): SmartHubCard {
        return SmartHubCard(
            id = "card_purchase_offer",
            type = CardType.PURCHASE_OFFER,
            title = TextUtils.fromString(offer.subheader ?: ""),
            subtitle = TextUtils.fromString(offer.info ?: ""),
            cta = CardAction(
                text = TextUtils.fromRes(R.string.smarthub_purchase_offer_cta),
                action = SmartHubAction.OpenPurchase
            ),
            style = CardStyle.OFFER,
            iconRes = R.drawable.ic_offer,
            header = offer.header?.let { TextUtils.fromString(it) } ?: TextUtils.fromRes(R.string.smarthub_purchase_offer_header)
        )
    }
}
