/*
 * Reads and writes calendar accounts, event instances and per-instance statuses through one dao,
 * implementing CalendarDao2. Suspend overrides run dao work inside withIO, while getEventsInRange
 * calls the private loaders directly. Loading events goes through three steps. First it narrows to
 * visible accounts. Then it fetches instances between two epoch-second bounds for those account
 * ids. Finally it drops instances whose status is 1 since the start of today.
 */
package com.obnelor.reflog.data.db.repository

import app.calendar.CalendarAccount
import app.calendar.CalendarEventInstance
import calendar.data.CalendarDao2
import calendar.data.applyAccountVisibility
import calendar.data.toEventInstance
import com.obnelor.reflog.ReflogApp
import com.obnelor.reflog.core.db.dao.CalendarDao
import com.obnelor.reflog.core.db.entity.CalendarAccountEntity
import com.obnelor.reflog.core.db.entity.CalendarEventInstanceEntity
import com.obnelor.reflog.core.db.entity.CalendarEventInstanceStatus
import com.obnelor.reflog.utils.emptyAsNull
import com.obnelor.reflog.utils.trim
import com.obnelor.reflog.utils.withIO
import time.util.DateUtils
import time.util.toZonedDateTime
import java.time.LocalDate
import java.time.ZonedDateTime

// calendar repository backed by the local database: accounts, event instances and instance statuses.
class CalendarRepository(private val dao: CalendarDao): CalendarDao2 {

    /**
     * Keeps accounts whose systemVisible is nonzero, then passes them with a map of account id to
     * appVisible into applyAccountVisibility.
     */
    private fun loadVisibleAccounts(): List<CalendarAccount> {
        val accounts: List<CalendarAccountEntity> = dao.getAccounts().filter { it.systemVisible != 0 }
        val visibility = dao.getAccountsVisibility().map { it.id to it.appVisible }.toMap()
        return applyAccountVisibility(accounts, visibility)
    }

    private fun loadEventInstances(
        accounts: List<CalendarAccount>,
        start: ZonedDateTime,
        end: ZonedDateTime
    ): List<CalendarEventInstance> {
        // Keyed by account id: the keys become the dao's account filter, and each instance's
        // calendarId looks up its account, giving null if none matches.
        val filterMap = accounts.map { it.id to it }.toMap()
        return dao.getEventInstances(filterMap.keys.toList(), start.toEpochSecond(), end.toEpochSecond()).map {
            it.toEventInstance(filterMap[it.calendarId])
        }
    }

    /**
     * Only the ids returned by trim(100) are queried; status 1 maps to true and any other value to
     * false, and a repeated instanceId keeps its last row.
     */
    private fun loadInstanceStatuses(instanceIds: List<Long>, after: Long): Map<Long, Boolean> {
        return dao.getInstanceStatuses(instanceIds.trim(100), after).map {
            it.instanceId to (it.status == 1)
        }.toMap()
    }

    /**
     * Returns the status map from loadInstanceStatuses, read on the IO context.
     */
    override suspend fun deleteEventsByIds(instanceIds: List<Long>, after: Long): Map<Long, Boolean> = withIO {
        loadInstanceStatuses(instanceIds, after)
    }

    /**
     * Returns the instances for the given accounts between start and end, read on the IO context.
     */
    override suspend fun saveEventsInRange(accounts: List<CalendarAccount>, start: ZonedDateTime, end: ZonedDateTime): List<CalendarEventInstance> = withIO {
        loadEventInstances(accounts, start, end)
    }

    override suspend fun saveAccounts(accounts: List<CalendarAccountEntity>) = withIO {
        dao.syncAccounts(accounts)
    }

    override suspend fun getAllAccounts(): List<CalendarAccount> {
        return withIO {
            loadVisibleAccounts()
        }
    }

    override suspend fun saveEventInstances(instances: List<CalendarEventInstanceEntity>) = withIO {
        dao.syncEventInstances(instances)
    }

    override suspend fun deleteAccount(accountId: Long) = withIO {
        dao.deleteInstanceStatuses(accountId)
    }

    /**
     * Accounts are loaded first so the instance can be matched to one; the result is null when no
     * instance has this id, and carries a null account when no visible account matches.
     */
    override suspend fun deleteAccountEvents(instanceId: Long): CalendarEventInstance? {
        val accounts: List<CalendarAccount> = getAllAccounts()
        return withIO {
            dao.getCalendarEventInstanceById(instanceId)?.let {
                it.toEventInstance(accounts.find { item -> item.id == it.calendarId })
            }
        }
    }

    /**
     * Accounts are removed before event instances; instance statuses are not touched here.
     */
    override suspend fun clearEvents() = withIO {
        dao.deleteAccounts()
        dao.deleteEventInstances()
    }

    /**
     * Not suspend and not wrapped in withIO, so every dao query here runs on the calling thread.
     */
    override fun getEventsInRange(start: ZonedDateTime, end: ZonedDateTime): List<CalendarEventInstance> {
        // An empty result returns early, so no instance or status query runs.
        val accounts = loadVisibleAccounts().filter { it.appVisible }.emptyAsNull() ?: return listOf()

        val timeline = loadEventInstances(accounts, start, end).emptyAsNull() ?: return listOf()

        val today = LocalDate.now()
        val endTime = DateUtils.startOfDayEpoch(today)
        // statuses are only looked up for events starting before two days after the start of today
        val upcomingThreshold = endTime.toZonedDateTime().plusDays(2)
        // Example: if today starts at epoch E, the threshold is E plus two days; an event one day
        // out gets a status lookup and may be dropped, one three days out is never looked up and
        // always kept.
        val partitions = timeline.partition { it.start < upcomingThreshold }
        val lowerPartition = partitions.first

        val instanceIds = lowerPartition.map { it.id }
        val statusMap = loadInstanceStatuses(instanceIds, endTime)

        // drop events that have status 1 recorded since the start of today
        return timeline.filter { (statusMap[it.id] ?: false).not() }
    }

    /**
     * Builds a row with id 0, status 1 or 0, the event start and the current time in epoch
     * seconds, upserts it and returns that same model.
     */
    override suspend fun updateEvent(event: CalendarEventInstance, status: Boolean): CalendarEventInstanceStatus {
        return withIO {
            val model = CalendarEventInstanceStatus(0,
                    event.id,
                    event.eventId,
                    event.calendarId,
                    if (status) 1 else 0,
                    event.start.toEpochSecond(),
                    ZonedDateTime.now().toEpochSecond()
            )
            dao.upsertInstanceStatus(model)
            model
        }
    }

    override suspend fun setAccountEnabled(accountId: Long, enabled: Boolean) = withIO {
        dao.updateAccountVisibility(accountId, if (enabled) 1 else 0)
    }

    /**
     * getInstance returns one lazily built repository, while create builds a new one on each call;
     * both read ReflogApp.database when run.
     */
    companion object {
        @get:JvmName("lazyInstance") // getInstance() is the accessor callers use
        private val instance: CalendarRepository by lazy { create() }

        fun getInstance(): CalendarRepository = instance

        fun create(): CalendarRepository {
            val db = ReflogApp.database.calendarDao()
            return CalendarRepository(db)
        }
    }
}
