/*
 * One shared, data-free TransientEvent instance; the private constructor prevents creating any
 * other.
 */
package com.obnelor.reflog.features.note;

import app.events.TransientEvent;

/** Stateless singleton. */
public final class NoteDefaults implements TransientEvent {
    public static final NoteDefaults INSTANCE = new NoteDefaults();

    private NoteDefaults() {
    }
}
