package com.obnelor.reflog.features.sharecards.entry

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetValue as i4_2

/**
 * True only for i4_2.PartiallyExpanded; every other value gives false.
 */
@OptIn(ExperimentalMaterial3Api::class)
internal fun sheetExpandedCheck(sheetState: i4_2): Boolean = sheetState == i4_2.PartiallyExpanded
