package calendardata

import app.calendar.CalendarAccount

/**
 * The list with the account of the same id replaced by [account], in place; a list without that id
 * is returned unchanged.
 */
fun List<CalendarAccount>.replaceAccount(account: CalendarAccount): List<CalendarAccount> =
    map { if (it.id == account.id) account else it }
