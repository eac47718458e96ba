/*
 * Contract for a timeline data source. It builds TimelineRequest objects from an Initialize action
 * or for a span between two f_2 bounds, and derives card state and configuration from
 * UserPreferences. It also reports whether it is filtered, loading, sync-enabled or compact, and
 * which NoteScreen it belongs to.
 */
package com.obnelor.reflog.features.timeline.utils;

import com.obnelor.reflog.features.note.NoteScreen;
import com.obnelor.reflog.features.timeline.TimelineState;
import com.obnelor.reflog.features.timeline.configuration.TimelineConfig;
import com.obnelor.reflog.features.timeline.repository.TimelineRequest;
import com.obnelor.reflog.features.timeline.viewmodels.TimelineAction;

import session.UserPreferences;

import xk.f_2;

public interface TimelineDataLoader {

    public boolean isFiltered();

    public TimelineRequest createLoader(TimelineAction.Initialize action);

    public TimelineState resolveCardState(UserPreferences pref, TimelineState state);

    public TimelineConfig getConfiguration(UserPreferences pref);

    public boolean isLoading();

    public TimelineRequest loadRange(f_2 start, f_2 end);

    public boolean isSyncEnabled();

    public NoteScreen getSource();

    public boolean isCompact();
}
