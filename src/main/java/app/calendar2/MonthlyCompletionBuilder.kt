/*
 * Turns a month's completed task notes into a metro-map card, where each line is a project or tag
 * and each station is a day with a completion. summarize keeps done tasks, drops repeated note
 * ids, pairs each note with its task date in the given timezone and keeps only dates inside the
 * month. It then hands these completions to the project or tag builder according to groupBy. Each
 * builder returns a pair of lines and stations and keeps at most four lines.
 */
package app.calendar2

import app.dashboard.GroupBy
import app.dashboard.MetroLine
import app.dashboard.MetroMapCard
import app.dashboard.MetroStation
import app.dashboard.MetroTerminus
import app.sorting.Project
import app.tags.MiniTag as Tag
import app.tasks.Note2
import java.time.LocalDate
import java.time.YearMonth
import java.time.ZoneId

internal object MonthlyCompletionBuilder {
    private data class Completion(val note: Note2, val date: LocalDate)

    /**
     * Orders by local date first and breaks ties within the same day by completedAt; maxWith below
     * uses this to pick the note shown at a terminus.
     */
    private fun compareCompletionDates(a: Completion, b: Completion): Int {
        val dateDiff = a.date.compareTo(b.date)
        return if (dateDiff != 0) {
            dateDiff
        } else {
            compareValues(a.note.completedAt, b.note.completedAt)
        }
    }

    private fun buildProjectGroups(
        month: YearMonth,
        completions: List<Completion>,
        projects: Map<String, Project>,
        lastCompletionByProject: Map<String, LocalDate>,
        colors: ColorPalette,
        timezone: ZoneId
    ): Pair<List<MetroLine>, List<MetroStation>> {
        // The filter keeps only notes whose list id is a key in projects, which the !! in groupBy
        // and the getValue calls below depend on.
        val projectCompletions = completions
            .filter { it.note.list?.listId in projects }
            .groupBy { it.note.list!!.listId }
        // Ranks by distinct completion days rather than by completion count, with ties going to
        // the lowercase name, so five completions on 2 days rank below three completions on 3
        // days.
        val topProjects = projectCompletions.entries
            .sortedWith(
                compareByDescending<Map.Entry<String, List<Completion>>> {
                    it.value.map(Completion::date).toSet().size
                }.thenBy {
                    projects.getValue(it.key).name.lowercase()
                }
            )
            .take(4)

        val lines = mutableListOf<MetroLine>()
        val stations = mutableListOf<MetroStation>()
        topProjects.forEach { (projectId, entries) ->
            val project = projects.getValue(projectId)
            val days = entries.map { it.date.dayOfMonth }.toSet().sorted()
            val startTime = project.createdAt.toLocalDay(timezone)
            // Projects started before this month have no start day on the map
            val startDay = if (YearMonth.from(startTime) < month) {
                null
            } else {
                // days is never empty because each group has at least one entry. A project created
                // inside the month starts on its creation day, but never after its first station:
                // created on the 12th with a first completion on the 9th gives startDay 9.
                if (YearMonth.from(startTime) > month) days.first()
                else startTime.dayOfMonth.coerceAtMost(days.first())
            }
            val latestCompletion = entries.maxWith(::compareCompletionDates)
            // A terminus appears only when the project is archived and its recorded last
            // completion falls in this month. It shows the title and date of the latest completion
            // in the month.
            val isLast = project.isArchived &&
                lastCompletionByProject[projectId]?.let(YearMonth::from) == month
            lines += MetroLine(
                id = projectId,
                name = project.name,
                color = colors.resolveColor(projectId, project.color, emptyList()),
                startDay = startDay,
                endDay = days.last(),
                terminus = if (isLast) {
                    MetroTerminus(latestCompletion.note.title, latestCompletion.date)
                } else {
                    null
                }
            )
            stations += days.map { day ->
                MetroStation(day = day, lineId = projectId, isInterchange = false)
            }
        }
        return lines to stations
    }

    private fun buildTagGroups(
        month: YearMonth,
        completions: List<Completion>,
        tagOrder: List<String>,
        colors: ColorPalette
    ): Pair<List<MetroLine>, List<MetroStation>> {
        // When several notes carry tags with the same id, associateBy keeps the last one seen.
        val allTags = completions.flatMap { it.note.tags }.associateBy(Tag::id)
        val tagDays = completions
            .flatMap { completion ->
                completion.note.tags.map { it.id to completion.date.dayOfMonth }
            }
            .groupBy({ it.first }, { it.second })
            .mapValues { (_, days) -> days.toSet() }
        // Configured tags keep their given order, and tags with no completion this month are
        // dropped. Only when none remain are tags ranked by distinct days and then by name.
        val configuredTags = tagOrder.filter { it in allTags }
        val topTags = configuredTags.ifEmpty {
            tagDays.keys.sortedWith(
                compareByDescending<String> { tagDays.getValue(it).size }
                    .thenBy { allTags.getValue(it).name.lowercase() }
            )
        }.take(4)
        val topTagKeys = topTags.toSet()

        // Days where one note carries several of the shown tags
        val interchangeDays = mutableSetOf<Pair<String, Int>>()
        // A (tag, day) pair becomes an interchange only when a single note carries two or more of
        // the shown tags. A note on the 7th tagged a and b marks (a, 7) and (b, 7), and a tag
        // outside the top four doesn't count.
        completions.forEach { completion ->
            val keys = completion.note.tags.map(Tag::id).filter { it in topTagKeys }
            if (keys.size > 1) {
                keys.forEach { interchangeDays += it to completion.date.dayOfMonth }
            }
        }

        val lines = topTags.map { key ->
            val tag = allTags.getValue(key)
            // Tag lines span the whole month from day 1, unlike project lines, which run from
            // their start day to their last completion.
            MetroLine(
                id = key,
                name = tag.name,
                color = colors.resolveColor(key, null, listOf(tag)),
                startDay = 1,
                endDay = month.lengthOfMonth(),
                terminus = null
            )
        }
        val stations = topTags.flatMap { key ->
            tagDays.getValue(key).sorted().map { day ->
                MetroStation(day, key, (key to day) in interchangeDays)
            }
        }
        return lines to stations
    }

    fun summarize(
        month: YearMonth,
        notes: List<Note2>,
        groupBy: GroupBy,
        tagOrder: List<String>,
        projects: Map<String, Project>,
        lastCompletionByProject: Map<String, LocalDate>,
        colors: ColorPalette,
        timezone: ZoneId
    ): MetroMapCard? {
        // distinctBy keeps the first note for each id, and mapNotNull drops notes that have no
        // task date.
        val completions = notes
            .filter { it.isDoneTask() }
            .distinctBy(Note2::id)
            .mapNotNull { note -> note.taskDate(timezone)?.let { Completion(note, it) } }
            .filter { YearMonth.from(it.date) == month }
        val (lines, stations) = when (groupBy) {
            GroupBy.PROJECT -> buildProjectGroups(
                month,
                completions,
                projects,
                lastCompletionByProject,
                colors,
                timezone
            )
            GroupBy.TAG -> buildTagGroups(month, completions, tagOrder, colors)
        }
        // No lines occur when the month has no matching completions, or, for projects, when none
        // of them belong to a known project.
        return if (lines.isEmpty()) {
            null
        } else {
            MetroMapCard(month, lines, stations)
        }
    }
}
