/*
 * Contract for turning note text into a timeline time option, and separately into an index.
 */
package com.obnelor.reflog.features.note.shared;

import timeline.TimelineTimeOption;

public interface NoteDateParser {
    TimelineTimeOption parseNote(String text);

    Integer parseIndex(String text);
}
