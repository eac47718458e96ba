/*
 * Bundles the stats page's back, year, unlock and bar-selection event handlers.
 */
package com.obnelor.reflog.features.statspage.ui

class StatsCallbacks(
  val onBack: () -> Unit,
  val onSelectYear: (Int) -> Unit,
  val onUnlockMonths: () -> Unit,
  val onUnlockEveryDay: () -> Unit,
  val onBarSelected: (String) -> Unit,
)
