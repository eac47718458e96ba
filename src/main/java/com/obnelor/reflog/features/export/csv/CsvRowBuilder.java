/*
 * Builds CSV export text: a header string from resources, and a string-keyed map of rows from a
 * list of notes.
 */
package com.obnelor.reflog.features.export.csv;

import app.tasks.Note2;

import com.obnelor.reflog.utils.ResourceProvider;

import java.util.List;
import java.util.Map;

public interface CsvRowBuilder {
  String buildHeader(ResourceProvider resourceProvider);

  Map<String, String> buildRows(List<Note2> notes);
}
