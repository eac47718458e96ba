/*
 * Supplies the current note title as a string when asked.
 */
package com.obnelor.reflog.features.note.shared;

public interface NoteTitleProvider {

    String getTitle();
}
