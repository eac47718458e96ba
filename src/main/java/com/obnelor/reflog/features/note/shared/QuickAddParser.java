/*
 * Parses quick-add text into a timeline time option and a priority that may be null.
 */
package com.obnelor.reflog.features.note.shared;

import timeline.TimelineTimeOption;

/**
 * Parser for quick-add text.
 */
public interface QuickAddParser {

    TimelineTimeOption parse(String text);

    Integer parsePriority(String text);
}
