/*
 * A contract for a timeline backing source that reports whether it is enabled, loading,
 * refreshing, or has more items. It builds a configuration per section header and merges its view
 * of a section into a TimelineState. It also produces TimelineQuery objects for observing items by
 * options or by a date range.
 */
package com.obnelor.reflog.features.timeline.utils;

import com.obnelor.reflog.features.note.NoteScreen;
import com.obnelor.reflog.features.timeline.TimelineState;
import com.obnelor.reflog.features.timeline.configuration.TimelineConfiguration;
import com.obnelor.reflog.features.timeline.repository.TimelineQuery;
import com.obnelor.reflog.features.timeline.viewmodels.TimelineActions;

import java.time.LocalDate;

import sections.SectionHeader;

public interface TimelineDataSource {
    TimelineConfiguration createConfiguration(SectionHeader sectionHeader);

    boolean isEnabled();

    boolean isLoading();

    boolean isRefreshing();

    TimelineState mergeState(SectionHeader sectionHeader, TimelineState timelineState);

    TimelineQuery observeItems(TimelineActions.Options options);

    TimelineQuery observeRange(LocalDate localDate, LocalDate localDate2);

    NoteScreen getSource();

    boolean hasMore();
}
