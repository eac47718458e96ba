/*
 * ViewModel whose construction triggers a note sync. It fetches the shared NetworkSyncNotes
 * instance, logs a debug line and calls syncNotes, so each new instance starts a sync request.
 */
package com.obnelor.reflog.features.timeline.viewmodels;

import androidx.lifecycle.ViewModel;

import com.obnelor.reflog.core.networking.repository.NetworkSyncNotes;
import com.obnelor.reflog.utils.LogKt;

public final class TimelineDataSyncViewModel extends ViewModel {
    public TimelineDataSyncViewModel() {
        NetworkSyncNotes instance = NetworkSyncNotes.Companion.getInstance();

        LogKt.d(() -> getLogMessage());

        instance.syncNotes();
    }

    private static final String getLogMessage() {
        return "TimelineDataSyncViewModel init - fetch new notes";
    }
}
