/*
 * Describes a finished CSV export: the written file, its filename and exported item count.
 */
package com.obnelor.reflog.features.export.csv

import java.io.File

data class CsvExportResult(
    val file: File,
    val filename: String,
    val itemCount: Int
)
