/*
 * Defines the actions dispatched to request a new timeline item or to dismiss that request.
 */
package com.obnelor.reflog.features.timeline.actions

import actions.Action
import due.DueTimestamp

sealed class CreateNewItemAction : Action {

    data class CreateNewItemFab(val mode: TimelineActionType, val timestamp: DueTimestamp?): CreateNewItemAction()

    object Dismiss: CreateNewItemAction()
}
