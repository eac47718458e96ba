/*
 * Supplies calendar event instances to the timeline and month view, and limits what the free tier
 * sees to a single chosen calendar. Results come from the calendar repository and pass through
 * three CacheStore instances: the account list, the instances for a 31-day window, and a
 * per-instance status map that removes flagged instances. getDefaultCalendarId reuses a stored
 * pick while its calendar is still visible, and otherwise derives one in buildAgenda from provider
 * info and upcoming event counts. clearCaches drops all three caches so the next call fetches
 * again.
 */
package com.obnelor.reflog.features.timeline.repository

import analytics.Analytics
import analytics.AnalyticsEvents
import app.calendar.CalendarAccount
import app.calendar.CalendarEventInstance
import app.calendar.isAllDay
import notes.ItemStatus as TaskStatus
import com.obnelor.reflog.data.db.repository.NoteRepository as NoteDao2
import com.obnelor.reflog.ReflogApp
import com.obnelor.reflog.data.db.repository.CalendarRepository
import com.obnelor.reflog.domain.cache.CacheStore
import com.obnelor.reflog.features.calendar.access.CalendarAccessLevel
import com.obnelor.reflog.features.calendar.access.CalendarAccessResolver
import com.obnelor.reflog.features.calendar.access.CalendarFreemiumLogic
import com.obnelor.reflog.features.calendar.access.CalendarFreemiumLogic.Candidate
import com.obnelor.reflog.features.calendar.access.CalendarFreemiumPrefs
import com.obnelor.reflog.features.calendar.access.CalendarFreemiumSummaries
import com.obnelor.reflog.features.calendar.access.HiddenCalendarsSummary
import com.obnelor.reflog.features.calendar.sync.CalendarPickInfo
import com.obnelor.reflog.features.calendar.sync.CalendarSyncChecker
import com.obnelor.reflog.features.calendar.sync.CalendarSyncProvider
import com.obnelor.reflog.features.calendar.sync.CalendarTaskSync
import com.obnelor.reflog.utils.withIO
import time.util.DateUtils.startOfDayEpoch
import time.util.toZonedDateTime
import java.time.LocalDate
import java.time.ZonedDateTime

class TimelineRepository(noteRepository: NoteDao2) {

    private val eventRepository = CalendarRepository.getInstance()
    /**
     * Holds the account list. getDefaultCalendarId and loadActiveInstances share it, so accounts
     * are fetched through it rather than separately.
     */
    private val instanceCache = CacheStore<List<CalendarAccount>>()
    /**
     * Holds the instances loaded for visible accounts over the 31 days from the start of the day
     * they were loaded.
     */
    private val syncStatusCache = CacheStore<List<CalendarEventInstance>>()
    /**
     * Maps instance id to a flag. loadActiveInstances leaves out every instance whose flag is
     * true; a missing id counts as not flagged.
     */
    private val instanceStatusCache = CacheStore<Map<Long, Boolean>>()

    private val calendarSync = CalendarTaskSync(eventRepository, noteRepository)
    private val calendarPermissions = CalendarSyncChecker(ReflogApp.getInstance())

    /**
     * Both gates return an empty list before anything is loaded. Full access gets every active
     * instance, and any other level gets only today's instances from the default calendar.
     */
    suspend fun loadTimelineEvents(): List<CalendarEventInstance> {
        val accessLevel = CalendarAccessResolver.getAccessLevel()
        if (!accessLevel.hasAnyAccess()) {
            return emptyList()
        }

        if (!calendarPermissions.hasCalendarPermission()) {
            return emptyList()
        }

        val all = loadActiveInstances()
        if (accessLevel.isFullAccess) {
            return all
        }

        val today = LocalDate.now()
        // A limited user with no resolvable default calendar sees no events at all.
        val agendaId = getDefaultCalendarId() ?: return emptyList()
        return all.filter { it.calendarId == agendaId && it.occursOn(today) }
    }

    suspend fun loadMonthView(): CalendarFreemiumSummaries? {
        // Every level other than FREEMIUM gets null, full access included.
        if (CalendarAccessResolver.getAccessLevel() != CalendarAccessLevel.FREEMIUM) return null
        if (!calendarPermissions.hasCalendarPermission()) return null

        val active = loadActiveInstances()
        val today = LocalDate.now()
        val todayInstances = active.filter { it.occursOn(today) }
        val agendaId = getDefaultCalendarId()

        // For example, if today has five instances and three belong to the agenda calendar, three
        // are passed as shown and two as excluded. With no agenda calendar there is no hidden
        // summary and nothing is logged.
        val hidden = if (agendaId != null) {
            val shown = todayInstances.filter { it.calendarId == agendaId }
            val excluded = todayInstances.filter { it.calendarId != agendaId }
            CalendarFreemiumLogic.summarizeHidden(shown, excluded)
        } else null

        // Covers the 31 days after today. Today itself is left out, and days whose summary is null
        // are left out of the map.
        val otherDays = (1..31).map { today.plusDays(it.toLong()) }
            .mapNotNull { day ->
                CalendarFreemiumLogic.summarize(active, day)?.let { day to it }
            }
            .toMap()

        // Logs the hidden summary at most once per local day.
        hidden?.let { syncOncePerDay(it) }

        return CalendarFreemiumSummaries(hidden, otherDays)
    }

    private fun syncOncePerDay(summary: HiddenCalendarsSummary) {
        val prefs = CalendarFreemiumPrefs.instance
        val today = LocalDate.now().toEpochDay()
        // Compares epoch days, so a second call on the same local day logs nothing.
        if (prefs.getHiddenCountTrackedDay() != today) {
            prefs.setHiddenCountTrackedDay(today)
            Analytics.log(AnalyticsEvents.calendarHiddenCount(summary.count))
        }
    }

    suspend fun updateInstanceVisibility(instance: CalendarEventInstance, hasSource: Boolean) {
        // When syncTask returns null, the caches are left untouched.
        val updated = calendarSync.syncTask(instance, hasSource) ?: return
        val statuses = instanceStatusCache.value()
        if (statuses != null) {
            // The instance is flagged true only if a status map is already cached, so the next
            // loadActiveInstances drops it without a reload.
            instanceStatusCache.put(statuses.plus(Pair(instance.id, true)))
            @Suppress("UNCHECKED_CAST")
            val keys = instanceStatusCache.get() as? Set<Long>
            // Adds the id to the recorded key set so that loadSyncStatuses does not treat the
            // cache as incomplete and clear it.
            instanceStatusCache.setKeys(keys?.plus(instance.id))
        }
    }

    suspend fun loadInstanceStatus(instance: CalendarEventInstance, date: LocalDate, status: TaskStatus) =
        calendarSync.createTask(instance, date, status)

    /** The id of the calendar shown in the free tier, or null if there is none. */
    suspend fun getDefaultCalendarId(): Long? {
        val all = instanceCache.load {
            eventRepository.getAllAccounts()
        }
        val visible = all.filter { it.appVisible }
        val prefs = CalendarFreemiumPrefs.instance
        // A stored pick only counts while its calendar is still visible.
        prefs.getFreeShownCalendarId()?.toLongOrNull()
            ?.takeIf { id -> visible.any { it.id == id } }
            ?.let { return it }
        val agenda = buildAgenda(visible)
        // Store the resolved calendar so later lookups return the same one.
        prefs.setFreeShownCalendarId(agenda?.toString())
        return agenda
    }

    // Pins the shown calendar to the user's pick.
    fun setDefaultCalendarId(calendarId: Long) {
        CalendarFreemiumPrefs.instance.setFreeShownCalendarId(calendarId.toString())
        Analytics.log(AnalyticsEvents.calendarShownChanged)
    }

    // Gathers the inputs for picking the default calendar; the pick itself is in CalendarFreemiumLogic.
    private suspend fun buildAgenda(visibleAccounts: List<CalendarAccount>): Long? {
        // With no visible accounts there is nothing to pick, so no provider query is made.
        if (visibleAccounts.isEmpty()) return null

        // Provider info is keyed by calendar id. If the query throws SecurityException, the map is
        // empty and every candidate lacks info.
        val providerInfo = withIO { queryCalendars() }.associateBy { it.id }
        val now = ZonedDateTime.now()
        // Counts timed events that overlap the next seven days. For example, an event that ends
        // after now and starts before now plus 7 days is counted, while all-day events never are.
        val dayEnd = now.plusDays(7)
        val activeSoon = loadActiveInstances()
            .filter { !it.isAllDay() && it.end > now && it.start < dayEnd }
            // Leaves out excluded events.
            .let { CalendarFreemiumLogic.withoutExcluded(it) }
        val activeCounts = activeSoon.groupingBy { it.calendarId }.eachCount()

        val candidates = visibleAccounts.map { account ->
            val info = providerInfo[account.id]
            Candidate(
                id = account.id,
                title = account.displayName,
                isEligible = (info?.accessLevel ?: 0) >= 400,
                isDefault = info?.isPrimary == true,
                upcomingTimedEvents = activeCounts[account.id] ?: 0,
            )
        }
        return CalendarFreemiumLogic.pickCandidateId(candidates)
    }

    private suspend fun loadActiveInstances(): List<CalendarEventInstance> {
        val today = LocalDate.now()
        // The window starts at midnight today, not at the current time, so events from earlier
        // today are still included.
        val start = startOfDayEpoch(today).toZonedDateTime()
        val accounts = instanceCache.load {
            eventRepository.getAllAccounts()
        }

        val instances = syncStatusCache.load {
            val activeAccounts = accounts.filter { it.appVisible }
            val end = start.plusDays(31)
            eventRepository.saveEventsInRange(activeAccounts, start, end)
        }

        val soonEnd = start.plusDays(2)
        // Statuses are checked only for instances starting before the start of the day after
        // tomorrow, which covers today and tomorrow.
        val ids = instances.filter { it.start < soonEnd }.map { it.id }
        val isSynced = loadSyncStatuses(ids)
        // Instances that were not checked have no map entry, so they are always kept.
        return instances.filter { isSynced[it.id] != true }
    }

    private suspend fun loadSyncStatuses(ids: List<Long>): Map<Long, Boolean> {
        val cachedItems = instanceStatusCache.get()
        // The key set records which ids the cached map covers. If any requested id is missing from
        // it, the cache is cleared so that load fetches again.
        if (cachedItems is Set<*> && !cachedItems.containsAll(ids)) {
            instanceStatusCache.clear()
        }

        val date = LocalDate.now()
        val start = startOfDayEpoch(date)
        val instances = instanceStatusCache.load {
            // The loader runs only when nothing is cached, and it receives the ids plus today's
            // start epoch.
            eventRepository.deleteEventsByIds(ids, start)
        }
        // Records the ids just requested as the ids the cached map covers.
        instanceStatusCache.setKeys(ids.toSet())
        return instances
    }

    private fun queryCalendars(): List<CalendarPickInfo> {
        return try {
            val source = CalendarSyncProvider.getSyncSource(ReflogApp.getInstance())
            source.getPickInfos()
        } catch (e: SecurityException) {
            emptyList() // no calendar permission
        }
    }

    fun clearCaches() {
        // After this call, the accounts, instances and statuses are all fetched again on next use.
        instanceCache.clear()

        syncStatusCache.clear()
        instanceStatusCache.clear()
    }
}
