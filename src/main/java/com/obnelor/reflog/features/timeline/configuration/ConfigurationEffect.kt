/*
 * Event the view model posts after each saved Update.
 */
package com.obnelor.reflog.features.timeline.configuration

import app.events.subscriptions.Event

sealed class ConfigurationEffect: Event {
    object CloseEffect : ConfigurationEffect()
}
