package com.obnelor.reflog.features.smarthub

import app.journey.UserJourneyTracker

/*
 * What the card rules ask of the user journey, answered from UserJourneyTracker's records.
 */

/** The calendar hook counts as seen once the user has started a calendar sync. */
internal fun UserJourneyTracker.hasSeenCalendarHook(): Boolean = isSyncEnabled()

/** A user property's stored value (e.g. web_user), null when unset. */
internal fun UserJourneyTracker.getEventValue(key: String): String? = getStringValue(key)
