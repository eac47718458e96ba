/*
 * Lets a model expose its reminders as an optional list of NoteReminder.
 */
package com.obnelor.reflog.core.networking.model

interface HasSingleReminder {
    val reminders: List<NoteReminder>?
}
