package app.stats

import app.calendar2.ColorPalette
import app.calendar2.HabitIdentity
import app.calendar2.parseColor
import app.sorting.Project
import app.tags.MiniTag
import priority.Priority
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.YearMonth

/**
 * Turns completion records into the statistics models: per-span counts, breakdowns by project, tag
 * and priority, top projects and habit rows.
 */
object SummaryBuilder {

    /**
     * Fixed display order for priority rows; priorityBreakdown walks this list, so a priority
     * missing from it gets no row.
     */
    val priorities: List<Priority> = listOf(
        Priority.URGENT,
        Priority.HIGH,
        Priority.MEDIUM,
        Priority.LOW,
        Priority.UNPRIORITZED,
    )

    /**
     * Dates are sorted first so the last one is the latest completion, giving the month in
     * AllTime, and pickSample receives them in ascending order.
     */
    fun summarize(
        completions: List<Completion>
    ): AllTime? = if (completions.isEmpty()) null else completions.map { it.completedOn }.sorted().let { dates ->
        AllTime(
            dates.size,
            YearMonth.from(dates.last()),
            BucketSizes.pickSample(dates)
        )
    }

    /**
     * Each date is counted in the one span that contains it, and one bucket is returned per span
     * in span order, including spans with zero.
     */
    fun countByDay(range: StatsRange2, dates: List<LocalDate>, weekStart: DayOfWeek) = range.splitIntoSpans(weekStart).let {
        val counts = IntArray(it.size)
        // binarySearch needs the spans sorted ascending and not overlapping, so each date costs a
        // logarithmic lookup instead of a scan.
        for (d in dates) {
            // spans ending before the date sort lower, spans starting after it sort higher
            val idx = it.binarySearch { s ->
                if (s.end < d) -1 else if (s.start > d) 1 else 0
            }
            // A date outside every span gives a negative index and is dropped rather than counted.
            if (idx >= 0) {
                counts[idx]++
            }
        }
        it.mapIndexed { i, s ->
            StatsBucket(s, counts[i])
        }
    }

    fun build(
        range: StatsRange2,
        completions: List<Completion>,
        checklistDates: List<LocalDate>,
        projects: Map<String, Project>,
        tags: Map<String, MiniTag>,
        habits: Map<String, HabitIdentity>,
        weekStart: DayOfWeek,
        colors: ColorPalette,
    ): StatsSummary {
        // filter completions to just those in range
        val compsInRange = completions.filter {
            it.completedOn in range
        }

        // build a list of data points
        val dataPoints = compsInRange.map {
            it.completedOn
        }.let {
            countByDay(range, it, weekStart)
        }

        // Habit rows and project totals are given all completions, not only those in range, so
        // they can report all-time figures next to in-range ones.
        return StatsSummary(
            range,
            compsInRange.size,
            checklistDates.count {
                // Checklist dates are counted on their own and add to no breakdown.
                it in range
            },
            dataPoints,
            // peak bucket index
            findPeakBucket(dataPoints),
            // breakdowns
            projectBreakdown(compsInRange, projects, colors),
            buildTagBreakdown(compsInRange, tags, colors),
            priorityBreakdown(compsInRange),
            // project stats
            buildProjectStats(compsInRange, completions, projects, colors),
            // habit stats
            habitSummaries(range, completions, habits)
        )
    }

    /**
     * Rows follow the priorities order, not count order, and the result has no separate none row.
     */
    fun priorityBreakdown(inRange: List<Completion>): Breakdown = inRange.groupingBy {
        it.priority
    }.eachCount().let { m ->
        Breakdown(buildList {
            priorities.forEach {
                // A priority with no completions in range gets no row.
                m[it]?.let { count ->
                    val kind = if (it == Priority.UNPRIORITZED) RowKind.NONE else RowKind.ITEM
                    BreakdownRow(kind, count, priority = it).also(::add)
                }
            }
        }, null)
    }

    fun projectBreakdown(
        inRange: List<Completion>,
        projects: Map<String, Project>,
        colors: ColorPalette,
    ): Breakdown = inRange.groupingBy {
        // A missing project id and an id not in the map both fall under the null key, whose count
        // becomes the none row.
        it.projectId?.takeIf { it in projects }
    }.eachCount().let { m ->
        buildBreakdown(buildList {
            m.forEach { (k, count) ->
                k?.let {
                    projects[it]?.let { project ->
                        BreakdownRow(
                            RowKind.ITEM,
                            count,
                            project.id,
                            project.name,
                            colors.resolveColor(project.id, project.color, emptyList())
                        ).also(::add)
                    }
                }
            }
        }, m[null])
    }

    fun habitSummaries(
        range: StatsRange2,
        all: List<Completion>,
        habits: Map<String, HabitIdentity>
    ): List<HabitSummaryRow> = all.filter {
        it.habitId != null
    }.groupBy {
        it.habitId!!
    }.mapNotNull { (id, completions) ->
        habits[id]?.let { habit ->
            completions.map {
                // Effective dates go into a sorted set, so several completions on one day count
                // once and the first element is the earliest day.
                it.effectiveDate()
            }.toSortedSet().let { dateSet ->
                val countInRange = dateSet.count { date -> date in range }
                // A habit with no day in range is left out, even if it has earlier history.
                if (countInRange == 0) return@mapNotNull null
                val min = dateSet.first()
                HabitSummaryRow(
                    id,
                    habit.name,
                    habit.color,
                    countInRange,
                    dateSet.size,
                    min
                )
            }
        }
    }.sortedWith { r1, r2 ->
        val byRange = r2.inRange.compareTo(r1.inRange)
        // Ordered by in-range days, most first, with a case-insensitive name compare breaking
        // ties.
        if (byRange != 0) return@sortedWith byRange
        return@sortedWith r1.name.lowercase().compareTo(
            r2.name.lowercase()
        )
    }

    /**
     * Returns the index of the busiest bucket, or null when there are no buckets or every count is
     * zero.
     */
    fun findPeakBucket(buckets: List<StatsBucket>): Int? {
        val maxValue = buckets.maxOfOrNull {
            it.count
        } ?: return null
        if (maxValue <= 0) return null
        // Ties go to the latest bucket: counts [2, 5, 5] give index 2.
        return buckets.indexOfLast {
            it.count == maxValue
        }
    }

    private fun buildProjectStats(
        inRange: List<Completion>,
        all: List<Completion>,
        projects: Map<String, Project>,
        colors: ColorPalette
    ) = all.groupingBy {
        // All-time totals per project, looked up below for each project that has completions in
        // range.
        it.projectId
    }.eachCount().let { totals ->
        inRange.groupingBy {
            it.projectId
        }.eachCount().mapNotNull { (id, inRange) ->
            id?.let { projects[it] }?.let { project ->
                ProjectRow(
                    project.id,
                    project.name,
                    colors.resolveColor(project.id, project.color, emptyList()),
                    inRange,
                    totals[id] ?: inRange
                )
            }
        }.sortedWith { a, b ->
            b.inRange.compareTo(
                a.inRange
            ).let {
                // Ranked by in-range count, then all-time total, then title ignoring case; only
                // the first three are kept.
                if (it != 0) return@sortedWith it

            }
            b.total.compareTo(a.total).let {
                if (it != 0) return@sortedWith it
            }
            a.title.lowercase().compareTo(b.title.lowercase())
        }.take(3)
    }

    private fun buildTagBreakdown(
        inRange: List<Completion>,
        tags: Map<String, MiniTag>,
        colors: ColorPalette
    ): Breakdown = inRange.map { completion ->
        completion.tagIds.distinct().filter { it in tags }
    }.let { listOfTagIds ->
        listOfTagIds.flatten().groupingBy { it }.eachCount().map { (key, count) ->
            tags.getValue(key).let { tag ->
                BreakdownRow(
                    RowKind.ITEM,
                    count,
                    tag.id,
                    tag.name,
                    parseColor(tag.color) ?: colors.colorFor(tag.id),
                )
            }
        } to listOfTagIds.count {
            // Completions left with no known tag form the none count.
            it.isEmpty()
        }
    }.let { (rows, count) ->
        buildBreakdown(rows, count)
    }

    /**
     * Rows are sorted by count descending, then by name ignoring case, then by id, so equal counts
     * keep a stable order.
     */
    private fun buildBreakdown(
        list: List<BreakdownRow>,
        noneCount: Int?,
    ) = list.sortedWith { a, b ->
        b.count.compareTo(a.count).let {
            if (it != 0) return@sortedWith it
        }
        // compareValues puts a null name before any non-null name.
        compareValues(a.name?.lowercase(), b.name?.lowercase()).let {
            if (it != 0) return@sortedWith it
        }
        compareValues(a.id, b.id)
    }.let { sorted ->
        sorted.drop(
            5
        ).sumOf {
            // Rows after the first five are summed into one OTHER row: counts 9, 7, 5, 4, 3, 2, 1
            // keep five rows and add OTHER with 3.
            it.count
        }.let { dot ->
            sorted.take(5) + listOfNotNull(
                if (dot > 0) BreakdownRow(RowKind.OTHER, dot) else null
            )
        } to noneCount?.takeIf {
            // The none row is added only for a positive count, so null and zero give none.
            it > 0
        }?.let {
            BreakdownRow(RowKind.NONE, it)
        }
    }.let { (list, none) ->
        Breakdown(list, none)
    }
}
