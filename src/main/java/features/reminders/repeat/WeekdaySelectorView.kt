/*
 * Shows the weekday picker of a weekly repeat and reports each change to onSelected at once, after
 * first refreshing the count label. bind hides the whole row for other modes but still passes the
 * weekdays to the container. clear only highlights the container.
 */
package features.reminders.repeat

import android.content.Context
import android.view.View
import android.widget.TextView
import com.obnelor.reflog.ResourceIds
import com.obnelor.reflog.ViewIds
import com.obnelor.reflog.features.reminders.details.SelectDaysContainer
import app.repeat.RepeatMode
import views.highlight
import app.ui.setVisible

class WeekdaySelectorView(context: Context, root: View, onSelected: (List<Int>) -> Unit) {

  private val summaryText = root.findViewById<TextView>(ViewIds.weekdays_label)
  private val daysContainer = root.findViewById<SelectDaysContainer>(ViewIds.weekdays_selector)
  private val countText = root.findViewById<TextView>(ViewIds.weekdays_count)

  init {
    daysContainer.setInstantCallback { days ->
      val count = days.sum()
      countText.text = when (count) {
        0 -> context.getString(ResourceIds.no_days_selected)
        1 -> context.getString(ResourceIds.one_day_selected)
        else -> context.getString(ResourceIds.days_selected_count, count)
      }
      onSelected.invoke(days)
    }
  }

  private fun setLabelsVisible(visible: Boolean) {
    summaryText.setVisible(visible)
    daysContainer.setVisible(visible)
    countText.setVisible(visible)
  }

  fun getSelectedDays(): List<Int> {
    return daysContainer.getSelectedDays()
  }

  fun bind(mode: RepeatMode, weekdays: List<Int>) {
    setLabelsVisible(mode == RepeatMode.WEEKLY)
    daysContainer.setSelectedDays(weekdays)
  }

  fun clear() {
    daysContainer.highlight()
  }
}
