/*
 * Models the year picker's grid items: a month header and a day cell. Each item carries a viewType
 * that also serves as its span in the seven-column grid, along with the label shown in its cell.
 */
package calendar.yearpicker

import com.obnelor.reflog.utils.DateFormatter

sealed class YearDaysSelectorItem(val viewType: Int, val label: String) {
    data class Month(
        val name: String,
        val num: Int,
        val days: Int
    ): YearDaysSelectorItem(
        viewType = 7,
        label = name
    )

    data class MonthDate(
        val month: Int,
        val day: Int
    ): YearDaysSelectorItem(
        viewType = 1,
        label = "$day"
    )

    companion object {
        /**
         * maxLength gives February 29 days every year. The list therefore holds 12 headers plus
         * 366 days, 378 items in all, in order from January to December.
         */
        fun buildYearItems(formatter: DateFormatter): List<YearDaysSelectorItem> {
            val months = java.time.Month.values().map {
                Month(
                    name = formatter.formatFullMonth(it),
                    num = it.value,
                    days = it.maxLength()
                )
            }

            // Each month header is followed by one item per day of the month's longest length
            return months.fold(emptyList()) { acc, month ->
                val list = mutableListOf<YearDaysSelectorItem>(month)

                for (day in 1..month.days) {
                    list.add(MonthDate(month.num, day))
                }

                // Each month's header and days are appended after the previous months, so the
                // positions match the offsets used by scrollToDate.
                acc.plus(list)
            }
        }
    }

}
