/*
 * Draws a single tag's statistics page from a TagStatsState. StatsScreen shows the scaffold and
 * its loading state. It stops after the scaffold when stats are null, and after the title chips
 * when the tag is empty. Otherwise it fills a main column with header counts, the last-30 list and
 * monthly bars, and an extras column with the breakdown card, habit grid and day status. Two
 * unlock flags in the state lock the older bars and the breakdown content, and taps on those
 * locked parts go to the unlock callbacks.
 */
package com.obnelor.reflog.features.statspage.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import app.stats.BreakdownKind
import app.stats.StatsRange
import app.stats.TagStats

import com.obnelor.reflog.R
import com.obnelor.reflog.features.statspage.TagStatsState

import org.threeten.bp.YearMonth
import org.threeten.bp.format.DateTimeFormatter
import com.obnelor.reflog.features.statspage.ui.stringResource as quantityStringResource

/**
 * The selected kind comes from the caller's state, so the options only report a choice through
 * onBreakdownKindSelected and this card keeps no selection itself.
 */
@Composable
private fun BreakdownCard(
  stats: TagStats,
  breakdownKind: BreakdownKind,
  locked: Boolean,
  callbacks: StatsPageCallbacks,
) {
  val colors = chartColors()
  val locale = currentLocale()
  val totalCount = stats.totalCount

  StatsCard(
    padding = 16.dp,
  ) {
    Row(
      modifier = Modifier.fillMaxWidth(),
      horizontalArrangement = Arrangement.SpaceBetween,
      verticalAlignment = Alignment.CenterVertically,
    ) {
      KindLabel(stringResource(R.string.stats_breakdown_badge))
      Text(
        text = stringResource(R.string.stats_breakdown_title),
        color = colors.body,
        style = StatsTextStyles.cardTitle,
      )
    }

    SelectableOptions(
      options = listOf(
        BreakdownKind.PROJECT to stringResource(R.string.stats_breakdown_project),
        BreakdownKind.PRIORITY to stringResource(R.string.stats_breakdown_priority),
      ),
      selected = breakdownKind,
      onSelect = callbacks.onBreakdownKindSelected,
    )

    LockedContent(locked = locked) {
      // Any kind other than PRIORITY shows the project list, and only the project list gets a more
      // action.
      when (breakdownKind) {
        BreakdownKind.PRIORITY -> {
          SelectableChips(
            list = stats.priorityItems,
            kind = breakdownKind,
            onMoreClicked = null,
          )
        }
        else -> {
          // Kind is fixed to PROJECT rather than passing breakdownKind, so this fallback branch is
          // always labelled as projects.
          SelectableChips(
            list = stats.projectItems,
            kind = BreakdownKind.PROJECT,
            onMoreClicked = callbacks.onMoreProjects,
          )
        }
      }
    }

    // When locked, a tappable caption calls onUnlockBreakdown; both branches pass totalCount for
    // the plural choice, plus its locale-formatted text as the argument.
    if (locked) {
      CaptionText(
        text = when (breakdownKind) {
          BreakdownKind.PRIORITY -> quantityStringResource(
            totalCount,
            R.string.stats_breakdown_priority_locked_one,
            R.string.stats_breakdown_priority_locked_other,
            totalCount.formatInteger(locale),
          )
          else -> quantityStringResource(
            totalCount,
            R.string.stats_breakdown_project_locked_one,
            R.string.stats_breakdown_project_locked_other,
            totalCount.formatInteger(locale),
          )
        },
        onClick = callbacks.onUnlockBreakdown,
      )
    }
  }
}

@Composable
private fun StatsBarSection(
  stats: TagStats,
  color: Color,
  lockRest: Boolean,
  onUnlock: () -> Unit,
  onBarSelected: (String) -> Unit,
) {
  val locale = currentLocale()

  val monthText = stats.firstDate?.let { YearMonth.from(it).formatMonthYear(locale) }.orEmpty()

  // Only a count of exactly one uses the title without a number; zero or any larger count uses the
  // other title, e.g. 12 days shows the formatted 12.
  val label = if (stats.dayCount == 1) {
    stringResource(R.string.stats_tag_months_title_one, stats.label, monthText)
  } else {
    stringResource(R.string.stats_tag_months_title_other, stats.label, stats.dayCount.formatInteger(locale), monthText)
  }

  // A tap on any bar reports the fixed key tag_months, and each bar's label is built from its
  // month and count.
  BarChartSection(
    list = stats.monthList,
    color = color,
    lockRest = lockRest,
    label = label,
    onMoreClicked = onUnlock,
    onBcItemSelected = { onBarSelected("tag_months") },
    mapper = {
      quantityStringResource(
        it.count,
        R.string.stats_month_bar_one,
        R.string.stats_month_bar_other,
        it.month.formatMonthYear(locale),
        it.count.formatInteger(locale),
      )
    },
  )
}

@Composable
fun StatsScreen(
  state: TagStatsState,
  callbacks: StatsPageCallbacks,
) {
  StatsScaffold(
    title = "",
    isTabLayout = false,
    isLoading = state.isLoading,
    onBack = callbacks.onBack,
  ) {
    // With no stats, the return leaves only this content lambda, so the scaffold still draws with
    // an empty body.
    val tagState = state.stats ?: return@StatsScaffold
    val locale = currentLocale()
    // One resolved tag color is shared by the chips, the last-30 list and the bar chart.
    val colors = chartColors().resolveColor(tagState.color)

    // listOfNotNull drops the since chip when firstDate is null; the pattern LLL yyyy gives the
    // standalone short month name and the year.
    StatsSectionWithChips(
      label = tagState.label,
      color = colors,
      chips = listOfNotNull(tagState.firstDate?.let {
        stringResource(
          R.string.stats_tag_since,
          YearMonth.from(it).format(DateTimeFormatter.ofPattern("LLL yyyy", locale)),
        )
      })
    )

    // An empty tag shows its message under the chips and skips all columns.
    if (tagState.isEmpty) {
      EmptyStatsText(stringResource(R.string.stats_tag_empty))
      return@StatsScaffold
    }

    // The older bars lock while history is not unlocked, the breakdown card appears only with a
    // positive total, and the day status card is always added.
    StatsColumns(
      columns = {
        StatsHeader(tagState)
        HabitList(
          list = tagState.last30List,
          color = colors,
          title = stringResource(R.string.stats_tag_last30_title, tagState.totalCount.formatInteger(locale)),
          onClick = { callbacks.onBarSelected("tag_last30") },
        )

        StatsBarSection(
          stats = tagState,
          color = colors,
          lockRest = !state.isHistoryUnlocked,
          onUnlock = callbacks.onUnlockMonths,
          onBarSelected = callbacks.onBarSelected,
        )
      },
      extras = {
        if (tagState.totalCount > 0) {
          BreakdownCard(
            stats = tagState,
            breakdownKind = state.breakdownKind,
            locked = !state.isBreakdownUnlocked,
            callbacks = callbacks,
          )
        }
        if (tagState.habitRows.isNotEmpty()) {
          HabitGrid(
            list = tagState.habitRows,
            label = rangeLabel(StatsRange.LAST_30),
            onClick = callbacks.onUnlockEveryDay,
          )
        }
        DayStatusCard(
          lastDate = tagState.lastDate,
          startDate = tagState.startDate,
          endDate = tagState.endDate,
        )
      }
    )
  }
}

@Composable
private fun StatsHeader(
  stats: TagStats,
) {
  val locale = currentLocale()
  // firstDate must be set here, or the !! throws; the entry label is singular only for a total of
  // exactly one.
  CountSummary(
    total = stats.totalCount,
    totalKind = stringResource(if (stats.totalCount == 1) R.string.stats_tag_entry else R.string.stats_tag_entries),
    dayCount = stats.dayCount,
    dayKind = quantityStringResource(
      stats.dayCount,
      R.string.stats_tag_days_one,
      R.string.stats_tag_days_other,
      stats.firstDate!!.formatMediumDate(locale),
    ),
  )
}
