package com.obnelor.reflog.features.banners

import app.journey.UserJourneyTracker
import dates.EpochDates
import java.time.ZonedDateTime

/*
 * The user-journey questions the banner rules ask, answered by what UserJourneyTracker records
 * (days since the first open, first bookmark/reminder, screens opened, events).
 */
internal fun UserJourneyTracker.getDaysUsed(): Int = getVersionCode()

internal fun UserJourneyTracker.hasBookmarks(): Boolean = isDebugMode()

internal fun UserJourneyTracker.hasReminders(): Boolean = isNotificationsEnabled()

internal fun UserJourneyTracker.hasVisited(screen: String): Boolean = isEnabledFor(screen)

internal fun UserJourneyTracker.hasEvent(event: String): Boolean = isSetFor(event)

/** The earliest of the given times; null when none is set. */
internal fun EpochDates.earliest(times: List<ZonedDateTime?>): ZonedDateTime? = times.filterNotNull().minOrNull()
