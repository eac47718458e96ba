/*
 * Stores calendar accounts, their visibility flags, event instances and per-instance statuses.
 * Abstract queries do the single operations, while the open methods combine them: replacement of
 * accounts and of event instances, replacement of one account's visibility, and an
 * insert-or-update of an instance status.
 */
package com.obnelor.reflog.core.db.dao

import com.obnelor.reflog.core.db.entity.CalendarAccountEntity
import com.obnelor.reflog.core.db.entity.CalendarAccountVisible
import com.obnelor.reflog.core.db.entity.CalendarEventInstanceEntity
import com.obnelor.reflog.core.db.entity.CalendarEventInstanceStatus

abstract class CalendarDao {

    abstract fun deleteAccounts()

    abstract fun insertAccounts(accounts: List<CalendarAccountEntity>)

    abstract fun getAccounts(): List<CalendarAccountEntity>

    abstract fun getAccountsVisibility(): List<CalendarAccountVisible>

    abstract fun deleteAccountVisibility(id: Long)

    abstract fun insertAccountVisibility(item: CalendarAccountVisible)

    abstract fun deleteEventInstances()

    abstract fun insertEventInstances(items: List<CalendarEventInstanceEntity>)

    abstract fun getEventInstances(
        calendarIds: List<Long>,
        start: Long,
        end: Long
    ): List<CalendarEventInstanceEntity>

    abstract fun getCalendarEventInstanceById(id: Long): CalendarEventInstanceEntity?

    abstract fun insertInstanceStatus(item: CalendarEventInstanceStatus): Long

    abstract fun updateInstanceStatus(item: CalendarEventInstanceStatus): Int

    abstract fun getInstanceStatuses(ids: List<Long>, after: Long): List<CalendarEventInstanceStatus>

    abstract fun deleteInstanceStatuses(before: Long)

    /**
     * Runs deleteAccounts before insertAccounts, so the new accounts are written after the old
     * ones are removed rather than merged with them.
     */
    open fun syncAccounts(accounts: List<CalendarAccountEntity>) {
        deleteAccounts()
        insertAccounts(accounts)
    }

    /**
     * Same delete-then-insert replacement for event instances.
     */
    open fun syncEventInstances(items: List<CalendarEventInstanceEntity>) {
        deleteEventInstances()
        insertEventInstances(items)
    }

    /**
     * Replaces one account's visibility by deleting its row and inserting a new
     * CalendarAccountVisible built from the id and status.
     */
    open fun updateAccountVisibility(id: Long, status: Int) {
        deleteAccountVisibility(id)
        insertAccountVisibility(CalendarAccountVisible(id, status))
    }

    // An insert result of -1 means the row already exists, so it is updated instead
    open fun upsertInstanceStatus(item: CalendarEventInstanceStatus) {
        val id = insertInstanceStatus(item)
        if (id == -1L) {
            updateInstanceStatus(item)
        }
    }
}
