/*
 * CSV export contract: a resource-based file name and a string-keyed row map built from notes.
 */
package com.obnelor.reflog.features.export.csv;

import com.obnelor.reflog.utils.ResourceProvider;

import app.notes.Note2;
import java.util.List;
import java.util.Map;

public interface CsvExporter2 {

    String getFileName(ResourceProvider resources);

    Map<String, String> buildRows(List<Note2> notes);

}
