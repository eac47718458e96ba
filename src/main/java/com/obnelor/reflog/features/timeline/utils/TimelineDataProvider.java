/*
 * Contract for a timeline data source. Callers ask whether earlier or later pages can load and get
 * queries for the initial load and for a date range. They also merge stored preferences into
 * timeline state, read sort settings, and check filter, refresh and source-screen status.
 */
package com.obnelor.reflog.features.timeline.utils;

import settings.PreferencesStore;

import com.obnelor.reflog.features.note.NoteScreen;
import com.obnelor.reflog.features.timeline.TimelineState;
import com.obnelor.reflog.features.timeline.configuration.TimelineConfig;
import com.obnelor.reflog.features.timeline.repository.TimelineQuery;
import com.obnelor.reflog.features.timeline.viewmodels.TimelineAction;

import java.time.LocalDate;

public interface TimelineDataProvider {
   boolean canLoadNext();

   TimelineState mergeState(PreferencesStore preferences, TimelineState state);

   TimelineQuery createTimelineItems(TimelineAction.Initialize update);

   TimelineConfig getSortConfiguration(PreferencesStore preferences);

   boolean canLoadPrevious();

   TimelineQuery getItemsInRange(LocalDate start, LocalDate end);

   boolean isFiltered();

   NoteScreen getSource();

   boolean isRefreshing();
}
