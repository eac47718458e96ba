/*
 * Event payload listing dates; the day view reloads when its start date is among them.
 */
package com.obnelor.reflog.features.timeline.viewmodels

import java.time.LocalDate

data class TimeBlockDatesInvalidated(val dates: Set<LocalDate>)
