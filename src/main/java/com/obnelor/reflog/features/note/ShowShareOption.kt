/*
 * Event that carries a note and its optional checklist for sharing.
 */
package com.obnelor.reflog.features.note

import app.checklist.Checklist2
import app.events.TransientEvent
import app.tasks.Note2

internal data class ShowShareOption(val note: Note2, val checklist: Checklist2?): TransientEvent
