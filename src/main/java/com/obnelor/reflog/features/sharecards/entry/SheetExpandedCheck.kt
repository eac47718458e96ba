package com.obnelor.reflog.features.sharecards.entry

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetValue

/**
 * True only for SheetValue.PartiallyExpanded; every other value gives false.
 */
@OptIn(ExperimentalMaterial3Api::class)
internal fun sheetExpandedCheck(sheetState: SheetValue): Boolean = sheetState == SheetValue.PartiallyExpanded
