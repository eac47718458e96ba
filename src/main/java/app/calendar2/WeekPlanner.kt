package app.calendar2

import app.calendar.CalendarEventInstance
import app.calendar.isAllDay
import app.dashboard.GroupBy
import app.dashboard.GroupKind
import app.dashboard.WeekBarcodeCard
import app.dashboard.WeekBlock
import app.dashboard.WeekDay
import app.dashboard.WeekGroup
import app.sorting.Project
import app.tags.MiniTag
import app.tasks.Note2
import notes.ItemStatus as TaskStatus
import java.time.LocalDate
import java.time.ZoneId
import kotlin.math.max
import kotlin.math.min

/**
 * Builds one week's planner data for the dashboard barcode card.
 *
 * Task blocks are positioned at the task's scheduled time-of-day with a length equal to its
 * duration (30 minutes by default) and grouped by project or tag. Calendar events become blocks
 * of their own "calendar" group.
 *
 *  - Untimed active tasks are not placed in the barcode rows.
 *  - Groups are the top 4 by minutes plus an "Other" bucket for everything else.
 */
object WeekPlanner {
    /** Reserved id for the calendar-events "group". */
    const val CALENDAR_ID = "calendar"
    /**
     * Catch-all group id. It never gets a groupMap entry and is never ranked among the top groups,
     * so name lookups skip it.
     */
    const val OTHER_ID = "other"

    private data class GroupInfo(
        val name: String,
        val color: Long,
        val kind: GroupKind
    )

    private data class RawBlock(
        val date: LocalDate,
        val start: Int,
        val end: Int,
        val groupId: String
    )

    /**
     * @param projects    list id -> Project lookup for PROJECT grouping labels/colors
     * @return null when no block in the week has a positive length
     */
    fun buildWeek(
        weekStart: LocalDate,
        tasks: List<Note2>,
        events: List<CalendarEventInstance>,
        groupBy: GroupBy,
        tagOrder: List<String>,
        projects: Map<String, Project>,
        colors: ColorPalette,
        zone: ZoneId
    ): WeekBarcodeCard? {
        val weekEnd = weekStart.plusDays(6)

        // --- calendar events first, so tasks they own are not painted twice ---
        val weekEvents = events
            .filterNot { it.isAllDay() }
            .filter { event ->
                val date = event.start.toLocalDay(zone)
                date in weekStart..weekEnd
            }
        /**
         * Tasks whose id is in this set are left out of placement, so a task and its linked
         * event are not both drawn.
         */
        val linkedEventOrTaskIds = CalendarTaskFilter.collectLinkedTaskNames(weekEvents, tasks, zone)

        // --- tasks usable for the week: actual ACTIVE work with clock time ---
        val placeable = tasks
            .filter { task ->
                task.isActiveTask() &&
                    task.taskStatus != TaskStatus.CANCELLED &&
                    task.id !in linkedEventOrTaskIds
            }
            .filter { task ->
                val scheduledTime = task.timestamp?.takeIf { it.time != null } ?: return@filter false
                scheduledTime.dateValue in weekStart..weekEnd
            }
            .distinctBy { it.id }

        // --- group registry ---
        val groupMap = mutableMapOf<String, GroupInfo>()

        fun tagGroup(tag: MiniTag): GroupInfo = GroupInfo(
            name = tag.name,
            color = colors.resolveColor(tag.id, null, listOf(tag)),
            kind = GroupKind.NAMED
        )

        fun projGroup(project: Project): GroupInfo = GroupInfo(
            name = project.name,
            color = colors.resolveColor(project.id, project.color, emptyList()),
            kind = GroupKind.NAMED
        )

        val groupForTask: Map<String, String> = when (groupBy) {
            GroupBy.PROJECT -> {
                // The project key is the group id. A task without a list or a known project goes
                // to OTHER_ID.
                placeable.associate { task ->
                    val project = task.list?.listId?.let { projects[it] }
                    val groupName = project?.id ?: OTHER_ID
                    if (project != null) groupMap[groupName] = projGroup(project)
                    task.id to groupName
                }
            }
            GroupBy.TAG -> {
                // With no explicit order, tags are ranked by total task minutes. A task's primary
                // tag is its best-ranked one, and a task with no ranked tag goes to OTHER_ID.
                val orderedTags = tagOrder.ifEmpty { rankTagsByTime(placeable) }
                val rank = orderedTags.withIndex().associate { (idx, key) -> key to idx }
                placeable.associate { task ->
                    val primary = task.tags
                        .filter { it.id in rank }
                        .minByOrNull { rank.getValue(it.id) }
                    if (primary != null) groupMap[primary.id] = tagGroup(primary)
                    task.id to (primary?.id ?: OTHER_ID)
                }
            }
        }

        val rawBlocks = mutableListOf<RawBlock>()

        // --- task blocks ---
        placeable.forEach { task ->
            val timestamp = task.timestamp!!
            // Both non-null assertions hold because placeable only keeps tasks with a timestamp
            // and a clock time.
            val time = timestamp.time!!
            val date = timestamp.dateValue
            // Example: a 09:15 start with 5400 s gives startMin 555 and endMin 645. A duration
            // under 60 s divides to 0, so the block is empty and later dropped.
            val startMin = time.toSecondOfDay() / 60
            val defaultDuration = task.durationSeconds?.toInt()?.takeIf { it > 0 }?.div(60) ?: 30
            // Capped at midnight (1440), so a 23:45 task with the default 30 minutes ends at 1440
            // and never spills into the next day.
            val endMin = min(startMin + defaultDuration, 24 * 60)
            val groupName = groupForTask.getValue(task.id)
            rawBlocks.add(RawBlock(date, startMin, endMin, groupName))
        }

        // --- calendar-event blocks (each event is its own segment; overlaps are not merged) ---
        if (weekEvents.isNotEmpty()) {
            groupMap[CALENDAR_ID] = GroupInfo(
                name = "",
                color = colors.colorFor(CALENDAR_ID),
                kind = GroupKind.CALENDAR
            )
            weekEvents.forEach { event ->
                val start = event.start.withZoneSameInstant(zone)
                val end = event.end.withZoneSameInstant(zone)
                val startMin = start.toLocalTime().toSecondOfDay() / 60
                // An event ending on a later local date is cut at midnight of its start day,
                // including one that ends exactly at 00:00.
                val endMin = if (end.toLocalDate() == start.toLocalDate()) end.toLocalTime().toSecondOfDay() / 60 else 24 * 60
                // max keeps the end from falling before the start. Zero-length blocks are removed
                // by the filter below.
                rawBlocks.add(RawBlock(start.toLocalDate(), startMin, max(startMin, endMin), CALENDAR_ID))
            }
        }

        val usable = rawBlocks.filter { it.end > it.start }
        if (usable.isEmpty()) return null

        // --- top-4 named groups by minutes, ties broken by name; the rest go to OTHER ---
        val minutesByGroup = usable.groupBy { it.groupId }.mapValues { (_, blocks) -> blocks.sumOf { it.end - it.start } }
        /**
         * Every id except OTHER_ID has a groupMap entry. Ties sort by lowercase name, so the
         * calendar group, whose name is empty, wins a tie.
         */
        val topGroupNames = minutesByGroup.keys
            .filterNot { it == OTHER_ID }
            .sortedWith(compareByDescending<String> { minutesByGroup.getValue(it) }
                .thenBy { groupMap.getValue(it).name.lowercase() })
            .take(4)
            .toSet()

        fun collapse(groupName: String) = if (groupName in topGroupNames) groupName else OTHER_ID

        /**
         * Always seven days. A day with no blocks gets an empty list.
         */
        val week: List<WeekDay> = (0 until 7).map { offset ->
            val day = weekStart.plusDays(offset.toLong())
            WeekDay(
                date = day,
                blocks = usable
                    .filter { it.date == day }
                    .sortedBy { it.start }
                    .map { block -> WeekBlock(block.start, block.end, collapse(block.groupId)) }
            )
        }

        /**
         * Recomputed after collapsing, so OTHER totals both the unranked groups and the tasks that
         * had no group at all.
         */
        val legendMinutes = usable
            .groupBy { collapse(it.groupId) }
            .mapValues { (_, blocks) -> blocks.sumOf { it.end - it.start } }
        val legend: List<WeekGroup> = topGroupNames
            .map { name ->
                val info = groupMap.getValue(name)
                WeekGroup(name, info.name, info.color, legendMinutes.getValue(name), info.kind)
            }
            .let { top ->
                val otherMinutes = legendMinutes[OTHER_ID]
                if (otherMinutes != null) {
                    top + WeekGroup(OTHER_ID, "", 0xFF5A6B88, otherMinutes, GroupKind.OTHER)
                } else top
            }

        val firstMinute = usable.minOf { it.start }
        val lastMinute = usable.maxOf { it.end }
        return WeekBarcodeCard(
            weekStart = weekStart,
            days = week,
            groups = legend,
            startHour = min(7, firstMinute / 60),
            endHour = max(23, (lastMinute + 59) / 60)
        )
    }

    private fun rankTagsByTime(tasks: List<Note2>): List<String> {
        val minutes = mutableMapOf<MiniTag, Int>()
        tasks.forEach { task ->
            val size = task.durationSeconds?.toInt()?.takeIf { it > 0 }?.div(60) ?: 30
            task.tags.forEach { tag -> minutes[tag] = (minutes[tag] ?: 0) + size }
        }
        return minutes.entries
            .sortedWith(compareByDescending<Map.Entry<MiniTag, Int>> { it.value }
                .thenBy { it.key.name.lowercase() })
            .map { it.key.id }
    }
}
