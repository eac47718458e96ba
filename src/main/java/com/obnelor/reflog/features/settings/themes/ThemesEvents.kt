package com.obnelor.reflog.features.settings.themes

import app.events.TransientEvent

/** One-off events of the themes screen. */
sealed class ThemesEvents : TransientEvent {
    /** The app theme changed: the activity is recreated so that the new theme takes effect. */
    object RecreateActivity : ThemesEvents()
}
