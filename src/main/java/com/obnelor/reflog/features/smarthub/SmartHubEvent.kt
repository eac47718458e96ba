/*
 * Defines the actions the controller posts to the smart hub view model: screen lifecycle, settled
 * carousel position, card taps and dismissals, and impression logging.
 */
package com.obnelor.reflog.features.smarthub

import actions.Action
sealed class SmartHubEvent : Action {
    object ScreenAttached: SmartHubEvent()
    object ScreenDetached: SmartHubEvent()
    object ScreenOpened: SmartHubEvent()
    data class UpdatePosition(val position: Int) : SmartHubEvent()
    /**
     * The nested CardAction shadows the outer type, so the property needs the fully qualified
     * name.
     */
    data class CardAction(val card: HubItem, val action: com.obnelor.reflog.features.smarthub.CardAction) : SmartHubEvent()
    data class CardDismissed(val card: HubItem) : SmartHubEvent()
    data class LogImpression(val position: Int) : SmartHubEvent()
}
