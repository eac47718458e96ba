/*
 * Supplies CSV export content: a string map built from a task list, and a file name resolved
 * through a ResourceProvider.
 */
package com.obnelor.reflog.features.export.csv;

import com.obnelor.reflog.utils.ResourceProvider;

import app.tasks.Note2;

import java.util.List;
import java.util.Map;

public interface CsvContentProvider {
    Map<String, String> buildRowValues(List<Note2> tasks);
    String getFileName(ResourceProvider resourceProvider);
}
