package com.obnelor.reflog.features.export.csv;

import com.obnelor.reflog.utils.ResourceProvider;

import app.notes.Note;

import java.util.List;
import java.util.Map;

public interface CsvContentProvider {
    /**
     * Builds one string map from the whole task list.
     */
    Map<String, String> buildRowValues(List<Note> tasks);
    String getFileName(ResourceProvider resourceProvider);
}
