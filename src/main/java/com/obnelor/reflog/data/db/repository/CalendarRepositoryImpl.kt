/*
 * Serves calendar accounts, event instances and per-instance statuses from CalendarDao, and turns
 * rows into app models through CalendarMappers. Account visibility comes from two DAO reads:
 * accounts whose systemVisible is nonzero, plus a map from account id to appVisible. Instance
 * queries take a list of accounts, convert the time bounds to epoch seconds and attach each row's
 * account by calendarId. getVisibleInstances chains these steps: visible accounts, then instances,
 * then a status lookup that removes flagged instances. Suspend methods wrap DAO calls in withIO,
 * while getVisibleInstances and the private helpers call the DAO directly.
 */
package com.obnelor.reflog.data.db.repository

import com.obnelor.reflog.ReflogApp
import com.obnelor.reflog.core.db.dao.CalendarDao
import com.obnelor.reflog.core.db.entity.CalendarAccountEntity
import com.obnelor.reflog.core.db.entity.CalendarEventInstanceEntity
import com.obnelor.reflog.core.db.entity.CalendarEventInstanceStatus
import com.obnelor.reflog.utils.emptyAsNull
import com.obnelor.reflog.utils.trim
import com.obnelor.reflog.utils.withIO

import app.calendar.CalendarAccount
import app.calendar.CalendarEventInstance

import calendarrepo.CalendarMappers
import calendarrepo.CalendarRepository

import dates.dateToEpoch
import dates.epochToDateTime

import xk.f_2
import xk.t_2

class CalendarRepositoryImpl(private val dao: CalendarDao) : CalendarRepository {
    companion object {
        /**
         * Builds the repository on the DAO from ReflogApp.database, so that database must be
         * available before this is called.
         */
        fun createRepository(): CalendarRepositoryImpl {
            return CalendarRepositoryImpl(ReflogApp.database.calendarDao())
        }
    }

    override suspend fun loadAccounts(): List<CalendarAccount> {
        return withIO {
           buildVisibleAccounts()
        }
    }

    /**
     * Accounts with systemVisible 0 are dropped before mapping, so accounts 1 and 2 with
     * systemVisible 1 and 0 leave only account 1. The visibility rows become a map keyed by id,
     * and a repeated id keeps its last appVisible value.
     */
    private fun buildVisibleAccounts(): List<CalendarAccount> {
        val visibility = dao.getAccounts().filter { it.systemVisible != 0 }
            .let { accounts ->
                val visibilities = dao.getAccountsVisibility()
                    .map { it.id to it.appVisible }
                    .toMap()
                CalendarMappers.toAccounts(accounts, visibilities)
            }
        return visibility
    }

    override suspend fun syncAccounts2(accounts: List<CalendarAccountEntity>) {
        return withIO {
            dao.syncAccounts(accounts)
        }
    }

    override suspend fun updateAccountVisibility2(accountId: Long, visible: Boolean) {
        return withIO {
            // Visibility is stored as an integer: 1 for true, 0 for false.
            dao.updateAccountVisibility(accountId, if (visible) 1 else 0)
        }
    }

    override suspend fun syncEventInstances2(instances: List<CalendarEventInstanceEntity>) {
        return withIO {
            dao.syncEventInstances(instances)
        }
    }

    /**
     * Accounts are deleted first, then event instances, both inside one withIO block.
     */
    override suspend fun deleteAccountsAndInstances() {
        withIO {
            dao.deleteAccounts()
            dao.deleteEventInstances()
        }
    }

    /**
     * This is not a suspend function, so its DAO reads run on the caller's thread. It returns an
     * empty list early when no account is app-visible or when the query finds no instances.
     */
    override fun getVisibleInstances(start: t_2, end: t_2): List<CalendarEventInstance> {
        val list = buildVisibleAccounts()
            .filter { it.isAppVisible }
            .let { emptyAsNull(it) }
            ?: return emptyList()

        val instances = emptyAsNull(queryEventInstances(list, start, end)) ?: return emptyList()

        // Instances starting before the cutoff are checked against stored statuses; those with status 1 are hidden
        val time = dateToEpoch(f_2.R())
        val cutoff = epochToDateTime(time).R(2L)
        // Only the ids that pass the cutoff test are looked up, and the status query is given
        // time, the epoch value taken before the cutoff step.
        val completedEvents = instances
            .filter { it.startDateTime.o(cutoff) < 0 }
            .map { it.id }
            .let { queryInstanceStatuses(it, time) }

        // An instance is kept unless its id maps to true, so ids with no stored status stay in the
        // result.
        return instances.filter {
            completedEvents[it.id] != true
        }
    }

    override suspend fun loadEventInstances(
        accounts: List<CalendarAccount>,
        start: t_2,
        end: t_2
    ): List<CalendarEventInstance> {
        return withIO {
            queryEventInstances(accounts, start, end)
        }
    }

    /**
     * Accounts are loaded first so the fetched instance can be paired with the account whose
     * accountId equals its calendarId. If no account matches, the mapper gets null. If no row has
     * this id, the method returns null.
     */
    override suspend fun getEventInstance(id: Long): CalendarEventInstance? {
        val list = loadAccounts()
        return withIO {
            dao.getCalendarEventInstanceById(id)
                ?.let { entity ->
                    CalendarMappers.toEventInstance(
                        entity,
                        list.find { it.accountId == entity.calendarId }
                    )
                }
        }
    }

    override suspend fun getInstanceStatuses(
        instanceIds: List<Long>,
        time: Long
    ): Map<Long, Boolean> {
        return withIO {
            queryInstanceStatuses(instanceIds, time)
        }
    }

    /**
     * The account ids become the DAO filter, and an instance whose calendarId is not in the map
     * gets a null account.
     */
    private fun queryEventInstances(accounts: List<CalendarAccount>, start: t_2, end: t_2): List<CalendarEventInstance> {
        val accountMap = accounts.map { it.accountId to it }.toMap()
        val results = dao.getEventInstances(accountMap.keys.toList(), start.toEpochSecond(), end.toEpochSecond())
            .map { entity ->
                CalendarMappers.toEventInstance(entity, accountMap[entity.calendarId])
            }

        return results
    }

    /**
     * Each row becomes instanceId to (status == 1), so any other status maps to false. When an id
     * repeats, the last row wins.
     */
    private fun queryInstanceStatuses(instanceIds: List<Long>, time: Long): Map<Long, Boolean> {
        return dao.getInstanceStatuses(instanceIds.trim(100), time)
            .map { it.instanceId to (it.status == 1) }
            .toMap()
    }

    override suspend fun setInstanceStatus(instance: CalendarEventInstance, visible: Boolean): CalendarEventInstanceStatus {
        return withIO {
            // The row is built with 0 as its first field and stores visible as 1 or 0, the same
            // encoding queryInstanceStatuses reads back as true or false. The built status is
            // returned after the upsert.
            val status = CalendarEventInstanceStatus(
                0,
                instance.id,
                instance.eventId,
                instance.calendarId,
                if (visible) 1 else 0,
                instance.startDateTime.toEpochSecond(),
                t_2.H().toEpochSecond()
            )

            dao.upsertInstanceStatus(status)
            status
        }
    }

    override suspend fun deleteInstanceStatuses2(id: Long) {
        return withIO {
            dao.deleteInstanceStatuses(id)
        }
    }
}
