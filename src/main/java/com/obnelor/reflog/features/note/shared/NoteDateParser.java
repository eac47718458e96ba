package com.obnelor.reflog.features.note.shared;

import parser.ParseResult;

public interface NoteDateParser {
    ParseResult parseNote(String text);

    /**
     * Returns a boxed Integer, so callers must allow for null.
     */
    Integer parseIndex(String text);
}
