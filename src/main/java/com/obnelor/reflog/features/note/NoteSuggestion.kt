/*
 * One-shot suggestion events; the only case carries a time.
 */
package com.obnelor.reflog.features.note

import app.events.TransientEvent
import java.time.LocalTime

internal sealed class NoteSuggestion : TransientEvent {
data class ShowTimeSuggestion(val time: LocalTime): NoteSuggestion()
}
