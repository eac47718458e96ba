package calendar.data

import app.calendar.CalendarAccount
import app.calendar.CalendarEventInstance
import com.obnelor.reflog.core.db.entity.CalendarAccountEntity
import com.obnelor.reflog.core.db.entity.CalendarEventInstanceEntity
import com.obnelor.reflog.core.db.entity.isFree
import com.obnelor.reflog.core.db.entity.isPrivate
import java.time.Instant
import java.time.ZoneId
import java.time.ZonedDateTime

/**
 * Stored accounts as app accounts. An account is shown in the app unless its id is stored with an
 * app visibility of 0.
 */
fun applyAccountVisibility(accounts: List<CalendarAccountEntity>, visibility: Map<Long, Int>): List<CalendarAccount> {
    return accounts.map {
        CalendarAccount(it.id, it.name, it.displayName, it.owner, it.color, it.systemVisible != 0, visibility[it.id] != 0)
    }
}

/**
 * The stored instance in the device zone, named and coloured by its calendar account when that is
 * known.
 */
fun CalendarEventInstanceEntity.toEventInstance(account: CalendarAccount?): CalendarEventInstance {
    val zone = ZoneId.systemDefault()
    return CalendarEventInstance(
        id = id,
        eventId = eventId,
        calendarId = calendarId,
        calendarName = account?.displayName ?: "",
        calendarColor = account?.color,
        title = title,
        description = description,
        start = ZonedDateTime.ofInstant(Instant.ofEpochSecond(startTime), zone),
        end = ZonedDateTime.ofInstant(Instant.ofEpochSecond(endTime), zone),
        actualStartAt = actualStartTime,
        color = color,
        `private` = isPrivate(),
        free = isFree()
    )
}

/**
 * A private event shows no details, so no task is made from it and no status is kept for it.
 */
fun CalendarEventInstance.isSyncable(): Boolean = !`private`
