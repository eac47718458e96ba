/*
 * Renders the calendar-picker header for a list row with Jetpack Compose and plugs it into a list
 * adapter. getCalendarFreemiumHeaderDelegate binds each CalendarFreemiumHeaderItem into a
 * ComposeView. It passes that item and the onSelect and onUnlock callbacks to
 * showCalendarFreemiumHeader. That composable shows the calendar whose id equals item.shownId,
 * opens a grouped menu of item.enabled, and reports a pick through onSelect with the calendar id.
 * showCalendarColorDot draws the colour swatch for the closed row and for each menu entry.
 */
package com.obnelor.reflog.features.calendar.sync

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import binding.ItemBinder as AdapterDelegate
import binding.createBinder as adapterDelegate
import app.calendar.CalendarAccount
import app.theme2.ReflogTheme

import com.obnelor.reflog.R
import com.obnelor.reflog.features.timeline.UnlockPromptCard as NotificationBubble
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown

import utils.ColorUtils
import utils.TextUtils

/**
 * The only mutable state here is menuExpanded; the chosen calendar is read from the item, so the
 * row changes only when the caller binds an item with a new shownId after onSelect.
 */
@Composable
private fun showCalendarFreemiumHeader(
  item: CalendarFreemiumHeaderItem,
  onSelect: (Long) -> Unit,
  onUnlock: () -> Unit
) {
  var menuExpanded by remember { mutableStateOf(false) }
  val colorScheme = MaterialTheme.colorScheme
  // Null when no entry in item.enabled has an id equal to shownId, including when enabled is
  // empty; the row then shows no dot and empty text but still opens the menu.
  val selected = item.enabled.firstOrNull { it.id == item.shownId }

  Column(
    modifier = Modifier
      .fillMaxWidth()
      .padding(top = 8.dp)
  ) {
    Text(
      text = stringResource(R.string.calendar_select_title),
      modifier = Modifier.padding(horizontal = 16.dp),
      color = colorScheme.onSurfaceVariant,
      style = MaterialTheme.typography.labelLarge
    )

    // The Box holds both the row and the DropdownMenu, so the menu is positioned relative to this
    // box, just under the row.
    Box(
      modifier = Modifier
        .padding(horizontal = 16.dp, vertical = 8.dp)
    ) {
      Row(
        modifier = Modifier
          .fillMaxWidth()
          .border(width = 1.dp, color = colorScheme.outlineVariant, shape = RoundedCornerShape(8.dp))
          .clickable(
            role = Role.DropdownList,
            onClick = { menuExpanded = true }
          )
          .padding(horizontal = 12.dp, vertical = 12.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically
      ) {
        selected?.let { cal ->
          showCalendarColorDot(calendar = cal)
        }
        Text(
          text = selected?.displayName ?: "",
          modifier = Modifier.weight(1f),
          color = colorScheme.onSurface,
          overflow = TextOverflow.Ellipsis,
          maxLines = 1,
          style = MaterialTheme.typography.bodyMedium
        )
        Icon(
          imageVector = Icons.Filled.ArrowDropDown,
          contentDescription = null,
          tint = colorScheme.onSurfaceVariant
        )
      }

      // Opens when the row is clicked and closes on an outside dismiss or a pick; toSortedMap uses
      // natural String order, which is case-sensitive, so group keys "b" and "A" list as "A" then
      // "b".
      DropdownMenu(
        expanded = menuExpanded,
        onDismissRequest = { menuExpanded = false },
        containerColor = MaterialTheme.colorScheme.surface
      ) {
        // Calendars grouped by account; accounts and calendars are listed in name order
        item.enabled.groupBy { it.name }.toSortedMap().forEach { (accountName, calendars) ->
          Text(
            text = accountName,
            color = colorScheme.onSurfaceVariant,
            modifier = Modifier.padding(horizontal = 12.dp, vertical = 6.dp),
            style = MaterialTheme.typography.labelMedium
          )
          // A pick closes the menu before onSelect gets the calendar id; picking the calendar
          // already shown still calls onSelect.
          calendars.sortedBy { it.displayName }.forEach { cal ->
            DropdownMenuItem(
              text = { Text(text = cal.displayName) },
              onClick = {
                menuExpanded = false
                onSelect(cal.id)
              },
              leadingIcon = {
                showCalendarColorDot(calendar = cal)
              }
            )
          }
        }
      }
    }

    Text(
      text = stringResource(R.string.calendar_select_info),
      modifier = Modifier.padding(horizontal = 16.dp),
      color = colorScheme.onSurfaceVariant,
      style = MaterialTheme.typography.bodySmall
    )

    // Offer unlocking once more than one calendar is available
    if (item.enabled.size >= 2) {
      // The title resource is formatted with the enabled count, so three enabled calendars pass 3
      // as its argument.
      NotificationBubble(
        icon = painterResource(R.drawable.ic_calendar_unlock),
        title = stringResource(R.string.calendar_unlock_title, item.enabled.size),
        body = stringResource(R.string.calendar_unlock_description),
        cta = stringResource(R.string.calendar_unlock_info),
        onUnlock = onUnlock,
        modifier = Modifier
          .padding(start = 16.dp, top = 16.dp, end = 16.dp, bottom = 8.dp)
      )
    }
  }
}

/**
 * Parses calendar.color with TextUtils.getOrParse and then ColorUtils.getColor; if color is null
 * or either step returns null, the 12 dp circle falls back to the theme outline colour.
 */
@Composable
private fun showCalendarColorDot(calendar: CalendarAccount) {
  val color = calendar.color?.let {
    TextUtils.getOrParse(it)?.let { ColorUtils.getColor(it) }?.let {
      Color(it)
    }
  }
  Box(
    modifier = Modifier
      .size(12.dp)
      .background(
        color = color ?: MaterialTheme.colorScheme.outline,
        shape = CircleShape
      )
  )
}

fun getCalendarFreemiumHeaderDelegate(
  onSelect: (Long) -> Unit,
  onUnlock: () -> Unit
): AdapterDelegate {
  // Both lambdas cast the view to ComposeView, so R.layout.calendar_freemium_header_item must
  // inflate to one or a ClassCastException is thrown. DisposeOnViewTreeLifecycleDestroyed keeps
  // the composition across detach and reattach and disposes it when the view tree's lifecycle is
  // destroyed. Each bind casts items[position] to CalendarFreemiumHeaderItem and replaces the
  // view's content with the themed header.
  return adapterDelegate(
    R.layout.calendar_freemium_header_item,
    CalendarFreemiumHeaderItem::class,
    { view, _ ->
      (view as ComposeView).setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
    },
    { view, items, position ->
      val content = items[position] as CalendarFreemiumHeaderItem
      (view as ComposeView).setContent {
        ReflogTheme {
          showCalendarFreemiumHeader(
            item = content,
            onSelect = onSelect,
            onUnlock = onUnlock
          )
        }
      }
    }
  )
}

const val multi_calendar_tag = "multi_calendar"
