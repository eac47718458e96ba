package app.calendar3

import app.calendar.CalendarEventInstance
import app.calendar.isAllDay
import app.card.BarcodeDay
import app.card.BarcodeGroup
import app.card.GroupBy
import app.card.GroupKind
import app.card.WeekBarcodeCard
import app.card.WeekBlock
import app.tasks.Note2
import notes.ItemStatus as TaskStatus
import app.tags.MiniTag as Tag2
import projects.Project
import java.time.LocalDate
import java.time.ZoneId

/**
 * Pure builder for a [WeekBarcodeCard] — no Android types, unit-testable.
 *
 * Layout: a "barcode" row of narrow colored stripes
 * per day, each: timed tasks not on the calendar, plus busy periods from
 * the user's (non-all-day) calendar events, spanning (approximated
 * proportionally — tasks store duration, not a real end time) from each
 * one's actual time to end at. Only the top four groups by total
 * ink get their own stripe; anything else lumps into OTHER.
 *
 * Grouping follows [GroupBy]: tasks split by their project, or by their
 * highest-ranked tag. All calendar busy time shares one CALENDAR group.
 */
object WeekPlanner {
    const val OTHER_GROUP = "other"
    const val CALENDAR_GROUP = "calendar"

    /**
     * This pure builder doesn't refetch anything. Returns null if nothing
     * visible remains (no timed task or calendar event with a positive
     * length this week).
     */
    fun buildWeekPlan(
        weekStart: LocalDate,
        tasks: List<Note2>,
        events: List<CalendarEventInstance>,
        groupBy: GroupBy,
        tagOrder: List<String>,
        projects: Map<String, Project>,
        colors: ColorPalette,
        zone: ZoneId,
    ): WeekBarcodeCard? {
        val weekEnd = weekStart.plusDays(6)

        val events = events
            .filterNot { it.isAllDay }
            .filter { event ->
                val start = event.startValue.toLocalDateIn(zone)
                // The event's start date in the given zone must fall within the seven days, both
                // ends inclusive.
                !start.isBefore(weekStart) && !start.isAfter(weekEnd)
            }
        // Tasks whose ids come back here are left out and count only through their events.
        val covered = CalendarContext.coveredTaskIds(events, tasks, zone)
        val timedTasks = tasks
            .filter { it.isPlainTask && it.taskStatus != TaskStatus.CANCELLED && it.identifier !in covered }
            .filter { task ->
                val timestamp = task.timestamp
                timestamp != null &&
                    timestamp.time != null &&
                    !timestamp.dateValue.isBefore(weekStart) &&
                    !timestamp.dateValue.isAfter(weekEnd)
            }
            // Keep one copy if the same id ever shows up twice — a duplicate
            // here would mean two identical busy blocks stacked on one stripe.
            .distinctBy { it.identifier }

        val groups = linkedMapOf<String, GroupInfo>()
        val taskGroupIds = groupTasks(timedTasks, groupBy, tagOrder, projects, colors, groups)

        val rawBlocks = mutableListOf<RawBlock>()
        for (task in timedTasks) {
            // The filter above already required both the timestamp and its time to be non-null.
            val time = task.timestamp!!
            val time2 = time.time!!
            // The value is minutes of the day, not seconds: 09:30 gives 34200 / 60 = 570.
            val startSec = time2.toSecondOfDay() / 60
            // Null, zero or negative durations fall back to 30 minutes. Whole minutes are floored,
            // so 5400 s gives 90, but 59 s gives 0 and that block is dropped below.
            val durationMinutes = task.durationSeconds?.toInt()?.takeIf { it > 0 }?.div(60) ?: DEFAULT_MINUTES
            // Blocks are clipped at midnight and never spill into the next day. A 23:45 start with
            // 30 minutes ends at 1440, not 1455.
            val endSec = (startSec + durationMinutes).coerceAtMost(MINUTES_PER_DAY)
            rawBlocks += RawBlock(time.dateValue, startSec, endSec, taskGroupIds.getValue(task.identifier))
        }

        // Calendar busy time. Skip the pseudo "calendar" group entirely
        // when nothing survives the filters.
        if (events.isNotEmpty()) groups[CALENDAR_GROUP] = GroupInfo("", colors.colorOf(CALENDAR_GROUP), GroupKind.CALENDAR)
        for (event in events) {
            val start = event.startValue.withZoneSameInstant(zone)
            val end = event.endInstant.withZoneSameInstant(zone)
            val startMinutes = start.toLocalTime().toSecondOfDay() / 60
            // An event ending on a later local day is cut at midnight of its start day.
            val endMinutes = if (end.toLocalDate() == start.toLocalDate()) end.toLocalTime().toSecondOfDay() / 60 else MINUTES_PER_DAY
            // An end before the start becomes a zero-length block, which the filter below removes.
            rawBlocks += RawBlock(start.toLocalDate(), startMinutes, endMinutes.coerceAtLeast(startMinutes), CALENDAR_GROUP)
        }

        val blocks = rawBlocks.filter { it.end > it.start }
        if (blocks.isEmpty()) return null

        // OTHER is left out of the ranking, so it can never take one of the four named slots.
        // Equal ink is ordered by lowercased name, and the calendar group's empty name sorts first
        // among ties.
        val inkRank = blocks.groupBy { it.groupId }
            .mapValues { (_, list) -> list.sumOf { it.end - it.start } }
            .entries
            .filterNot { it.key == OTHER_GROUP }
            .sortedWith(compareByDescending<Map.Entry<String, Int>> { it.value }.thenBy { groups.getValue(it.key).name.lowercase() })
        val keep = inkRank.take(4).map { it.key }.toSet()

        val days = (0L until 7L).map { offset ->
            val day = weekStart.plusDays(offset)
            val dayBlocks = blocks.filter { it.date == day }
                .sortedBy { it.start }
                .map { WeekBlock(it.start, it.end, keep.groupOrOther(it.groupId)) }
            BarcodeDay(day, dayBlocks)
        }

        // Ink is summed again after folding, so OTHER holds both untagged time and every group
        // that missed the top four.
        val keptInk = blocks.groupBy { keep.groupOrOther(it.groupId) }
            .mapValues { (_, list) -> list.sumOf { it.end - it.start } }
        val barcodeGroups = buildList {
            keptInk.entries.filter { it.key in keep }.sortedWith(compareByDescending<Map.Entry<String, Int>> { it.value }.thenBy { groups.getValue(it.key).name.lowercase() }).forEach { (id, inkMinutes) ->
                val group = groups.getValue(id)
                add(BarcodeGroup(id, group.name, group.color, inkMinutes, group.kind))
            }
            keptInk[OTHER_GROUP]?.let {
                // OTHER always gets a fixed color and an empty name and is listed last.
                add(BarcodeGroup(OTHER_GROUP, "", 0xFF5A6B88, it, GroupKind.OTHER))
            }
        }

        return WeekBarcodeCard(
            weekStart = weekStart,
            days = days,
            groups = barcodeGroups,
            dayStartSec = minOf(7, blocks.minOf { it.start } / 60),
            dayEndSec = maxOf(23, (blocks.maxOf { it.end } + 59) / 60),
        )
    }

    private fun Set<String>.groupOrOther(groupId: String) = if (groupId in this) groupId else OTHER_GROUP

    /**
     * Assigns every task a group id and registers that group's name/color
     * as a side effect. Untagged/projectless tasks get the [OTHER_GROUP] id.
     */
    private fun groupTasks(
        tasks: List<Note2>,
        mode: GroupBy,
        tagOrderSnapshot: List<String>,
        projects: Map<String, Project>,
        colors: ColorPalette,
        groups: MutableMap<String, GroupInfo>,
    ): Map<String, String> {
        val assignment = linkedMapOf<String, String>()
        when (mode) {
            GroupBy.PROJECT -> {
                for (task in tasks) {
                    val project = task.list?.listIdentity?.let(projects::get)
                    val groupId = project?.key ?: OTHER_GROUP
                    if (project != null) groups[groupId] = GroupInfo(project.name, colors.resolve(project.key, project.colorName, emptyList()), GroupKind.NAMED)
                    assignment[task.identifier] = groupId
                }
            }

            GroupBy.TAG -> {
                // Without a saved order, tags are ranked by their minutes in this week's tasks.
                val order = tagOrderSnapshot.ifEmpty { rankTags(tasks) }
                val rank = order.withIndex().associate { it.value to it.index }
                for (task in tasks) {
                    // The lowest index in the order wins. Tags absent from the order are ignored,
                    // so a task with none of them goes to OTHER.
                    val winner = task.tags.filter { it.name in rank }.minByOrNull { rank.getValue(it.name) }
                    if (winner != null) groups[winner.name] = GroupInfo(winner.label, colors.resolve(winner.name, null, listOf(winner)), GroupKind.NAMED)
                    assignment[task.identifier] = winner?.name ?: OTHER_GROUP
                }
            }
        }
        return assignment
    }

    /** Orders tag names by total task minutes, descending, then by label. */
    private fun rankTags(tasks: List<Note2>): List<String> {
        val usage = linkedMapOf<Tag2, Int>()
        for (task in tasks) {
            val duration = task.durationSeconds?.toInt()?.takeIf { it > 0 }?.div(60) ?: DEFAULT_MINUTES
            for (tag in task.tags) usage[tag] = (usage[tag] ?: 0) + duration
        }
        return usage.entries.sortedWith(compareByDescending<Map.Entry<Tag2, Int>> { it.value }.thenBy { it.key.label.lowercase() }).map { it.key.name }
    }

    private data class RawBlock(val date: LocalDate, val start: Int, val end: Int, val groupId: String)
    private data class GroupInfo(val name: String, val color: Long, val kind: GroupKind)

    private const val MINUTES_PER_DAY = 1440
    private const val DEFAULT_MINUTES = 30
}
