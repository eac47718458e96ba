/*
 * Singleton start/stop handler that passes both calls straight to the shared result bus, so the
 * bus follows the caller's lifecycle.
 */
package com.obnelor.reflog.features.note.shared;

import com.obnelor.reflog.base.ResultBus;

public final class NoteLifecycleBridge implements StartStopHandler {
    public static final NoteLifecycleBridge INSTANCE = new NoteLifecycleBridge();

    private NoteLifecycleBridge() {
    }

    @Override
    public void start() {
        ResultBus.INSTANCE.start();
    }

    @Override
    public void stop() {
        ResultBus.INSTANCE.stop();
    }
}
