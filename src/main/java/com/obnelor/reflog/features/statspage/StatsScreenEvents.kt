package com.obnelor.reflog.features.statspage

import analytics.AnalyticsEvents
import app.logging.Event

/** A stats screen's analytics event: the screen's event name, with the selected value when one is given. */
fun AnalyticsEvents.screenEvent(name: String, value: String? = null): Event =
    Event(name).putOptional("value", value)

/** A stats page selection: the component (breakdown, date_range) with the kind or range chosen. */
fun AnalyticsEvents.statsSelected(component: String, kind: String? = null, rangePresetId: String? = null): Event =
    Event("stats_selected").put("component", component).putOptional("kind", kind).putOptional("range", rangePresetId)
