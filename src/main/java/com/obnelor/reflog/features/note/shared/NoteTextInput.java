/*
 * Minimal view of a note text field that reports its focus state and replaces its text.
 */
package com.obnelor.reflog.features.note.shared;

public interface NoteTextInput {

    boolean isFocused();

    void setText(String text);
}
