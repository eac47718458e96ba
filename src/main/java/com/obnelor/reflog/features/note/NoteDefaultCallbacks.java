/*
 * Stateless singleton event that carries no data, so every use shares the one instance.
 */
package com.obnelor.reflog.features.note;

import app.events.subscriptions.Event;

public final class NoteDefaultCallbacks implements Event {
    public static final NoteDefaultCallbacks INSTANCE = new NoteDefaultCallbacks();

    private NoteDefaultCallbacks() {
    }
}
