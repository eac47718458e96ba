/*
 * Turns a month's completed task notes into metro-map data, where each line is a project or a tag
 * and each station is a day on which that line had a completion. build keeps done notes once per
 * identifier whose task date lies in the month, then passes these Completion records to one
 * grouper, which returns lines and stations as a pair. Both groupers keep at most four lines.
 */
package app.calendar3

import app.card.GroupBy
import app.card.MetroLine
import app.card.MetroMapCard
import app.card.MetroStation
import app.card.MetroTerminus
import app.tasks.Note2
import app.projects.Project
import java.time.LocalDate
import java.time.YearMonth
import java.time.ZoneId

/**
 * Builds the completion calendar's `MetroMapCard`, grouping completed tasks of a month
 * into lines by project or by tag.
 */
object CompletionCalendarBuilder {

    /**
     * Pairs a done note with its task date, already resolved in the zone and known to lie in the
     * viewed month.
     */
    private data class Completion(val note: Note2, val date: LocalDate)

    /**
     * Builds the metro map for [month], or null if no completed task falls in it.
     *
     * [tagOrder] anchors tag-based lines; when none of its tags occur, tags are ordered
     * by number of days (descending), then by name. Project lines are ordered by number
     * of completion days, then by name. At most four lines are built.
     */
    fun build(
        month: YearMonth,
        notes: List<Note2>,
        groupBy: GroupBy,
        tagOrder: List<String>,
        projects: Map<String, Project>,
        lastCompletionByProject: Map<String, LocalDate>,
        colors: ColorPalette,
        zone: ZoneId
    ): MetroMapCard? {
        /**
         * Notes sharing an identifier count once, and the first is kept; notes with no task date
         * or a date outside month are dropped.
         */
        val completions = notes
            .filter { isDoneTask(it) }
            .distinctBy { it.identifier }
            .mapNotNull { note ->
                val date = taskDateIn(note, zone)?.takeIf { YearMonth.from(it) == month }
                date?.let { Completion(note, it) }
            }
        val (lines, stations) = when (groupBy) {
            GroupBy.PROJECT -> buildProjectGroups(
                month, completions, projects, lastCompletionByProject, colors, zone
            )
            GroupBy.TAG -> buildTagGroups(month, completions, tagOrder, colors)
        }
        /**
         * This is also null when completions exist but none maps to a known project.
         */
        if (lines.isEmpty()) return null
        return MetroMapCard(month = month, lines = lines, stations = stations)
    }

    private fun buildProjectGroups(
        month: YearMonth,
        completions: List<Completion>,
        projects: Map<String, Project>,
        lastCompletionByProject: Map<String, LocalDate>,
        colors: ColorPalette,
        zone: ZoneId
    ): Pair<List<MetroLine>, List<MetroStation>> {
        // Only completions whose list identity is a key of projects are grouped, so the !! and
        // getValue calls below cannot miss. Ranking counts distinct dates, so three tasks on one
        // day count as one day.
        val groups = completions
            .filter { it.note.list?.listIdentity?.let(projects::containsKey) == true }
            .groupBy { it.note.list!!.listIdentity }
            .entries
            .sortedWith(
                compareBy<Map.Entry<String, List<Completion>>> { -it.value.map { c -> c.date }.toSet().size }
                    .thenBy { projects.getValue(it.key).name.lowercase() }
            )
            .take(4)

        val lines = mutableListOf<MetroLine>()
        val stations = mutableListOf<MetroStation>()
        groups.forEach { (projectId, cells) ->
            val project = projects.getValue(projectId)
            // Distinct days in ascending order; never empty, because groupBy yields only non-empty
            // lists.
            val completionDays = cells.map { it.date.dayOfMonth }.toSet().sorted()
            val deadlineDate = toLocalDateIn(project.deadline, zone)
            // A date before the viewed month leaves the line open at its start.
            val finishDay: Int? = if (YearMonth.from(deadlineDate) < month) null else {
                // With a deadline in this month, the finish is the smaller of the deadline day and
                // the earliest completion day; for example, deadline 10 with completions on 3 and
                // 12 gives 3.
                if (YearMonth.from(deadlineDate) > month) completionDays.first()
                else minOf(deadlineDate.dayOfMonth, completionDays.first())
            }
            val lastCompletion = lastCompletionByProject[projectId]
            // A terminus appears only for archived projects whose last recorded completion falls
            // in the viewed month.
            val terminus = if (project.isArchived && lastCompletion != null &&
                YearMonth.from(lastCompletion) == month
            ) {
                // Takes the earliest completion, breaking same-date ties by completedAt.
                val final = cells.minWithOrNull(
                    DayOfMonthComparator().thenBy { it.note.completedAt }
                )!!
                MetroTerminus(final.note.title, final.date)
            } else null
            // firstStation is the latest completion day, while deadlineDay is the finish computed
            // above.
            lines += MetroLine(
                id = projectId,
                name = project.name,
                color = colors.colorOf(projectId, project.color, emptyList()),
                deadlineDay = finishDay,
                firstStation = completionDays.last(),
                terminus = terminus
            )
            completionDays.forEach { day ->
                stations += MetroStation(day = day, lineId = projectId, interchange = false)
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
        // Days per tag; a day is an interchange when a completion on it carries more
        // than one of the selected tags.
        val tags = completions
            .flatMap { it.note.tags }
            .associateBy { it.name }
        // Maps each tag name to the set of days it was used; where two tags share a name, tags
        // keeps the last one for label and color.
        val tagDays = completions
            .flatMap { completion ->
                completion.note.tags.map { tag -> tag.name to completion.date.dayOfMonth }
            }
            .groupBy({ it.first }, { it.second })
            .mapValues { (_, days) -> days.toSet() }
        // When any tag in tagOrder occurs, only those occurring tags are used, in tagOrder's
        // order. Otherwise tags with 5, 5 and 2 days put the two fives first, ordered by label.
        val ordered = tagOrder.filter { it in tags }.ifEmpty {
            // Default order: most days, then alphabetical.
            tagDays.keys.sortedWith(
                compareBy<String> { -tagDays.getValue(it).size }.thenBy { tags.getValue(it).label.lowercase() }
            )
        }.take(4)

        // A completion on day 5 carrying ordered tags a and b yields (a,5) and (b,5); tags outside
        // ordered never create an interchange.
        val interchangeMarks = completions
            .flatMap { completion ->
                val present = completion.note.tags.map { it.name }.filter { it in ordered }
                if (present.size > 1) {
                    present.map { it to completion.date.dayOfMonth }
                } else emptyList()
            }
            .toSet()

        // Every tag line runs from day 1 to the month's last day, for example 30 for April.
        val lines = ordered.map { tagName ->
            val tag = tags.getValue(tagName)
            MetroLine(
                id = tagName,
                name = tag.label,
                color = colors.colorOf(tagName, null, listOf(tag)),
                deadlineDay = 1, // tag lines span the whole month
                firstStation = month.lengthOfMonth(),
                terminus = null
            )
        }
        val stations = mutableListOf<MetroStation>()
        // Stations follow line order, then ascending day within each line.
        ordered.forEach { tagName ->
            tagDays.getValue(tagName).sorted().forEach { day ->
                stations += MetroStation(
                    day = day,
                    lineId = tagName,
                    interchange = (tagName to day) in interchangeMarks
                )
            }
        }
        return lines to stations
    }

    /**
     * Compares whole dates rather than day numbers, which gives the same order because every
     * completion lies in one month.
     */
    private class DayOfMonthComparator : Comparator<Completion> {
        override fun compare(a: Completion, b: Completion): Int = a.date.compareTo(b.date)
    }
}
