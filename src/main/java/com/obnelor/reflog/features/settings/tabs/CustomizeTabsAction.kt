/*
 * Defines the one-off event the tab customizer posts after saving.
 */
package com.obnelor.reflog.features.settings.tabs

import app.events.subscriptions.Event

sealed class CustomizeTabsAction : Event {
    object SaveDone : CustomizeTabsAction()
}
