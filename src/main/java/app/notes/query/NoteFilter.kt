/*
 * Turns note-filter choices into SQL fragments for a NoteQueryBuilder. Each variant's onChanged
 * first appends any JOIN text through appendRaw. It then passes WHERE predicates, with their bound
 * arguments, to addCondition. Every value reaches SQL through a generated "?" placeholder, one per
 * argument, and is never spliced into the SQL text. The TaskStateFilter subclasses add their time
 * predicate first and then call the parent for the shared type and status checks.
 */
package app.notes.query

import notes.NoteType as ItemType
import notes.ItemStatus as TaskStatus

/**
 * Being sealed confines subclasses to this file, so a when over NoteFilter can be exhaustive.
 */
sealed class NoteFilter: NoteListener {

    /**
     * With shouldHaveListId the INNER JOIN drops notes that have no board_list_note row. It also
     * returns one row per list link a note has.
     */
    data class Search(val query: String, val shouldHaveListId: Boolean): NoteFilter() {
        override fun onChanged(builder: NoteQueryBuilder) {
            when {
                shouldHaveListId ->
                    builder.appendRaw("INNER JOIN board_list_note ON board_list_note.note_id=note.id ")
            }

            // An empty or whitespace-only query becomes null, so no LIKE condition is added and
            // only the optional join restricts the result.
            val text = if (query.isBlank()) { null } else query

            when {
                // The same pattern is bound twice, once per column: the query "milk" binds
                // "%milk%" for both title and description. Any % or _ in the query acts as a LIKE
                // wildcard.
                text != null -> builder.addCondition("( note.title LIKE ? OR note.description LIKE ? )", "%$text%", "%$text%")
            }
        }
    }

    /**
     * Every criterion is optional: null, false or empty values add nothing, so a filter with all
     * of them adds no SQL at all.
     */
    data class Export(
            val startTimestamp: Long?,
            val endTimestamp: Long?,
            val onlyWithoutDate: Boolean,
            val boardListIds: List<String>?,
            val includeNoProject: Boolean,
            val tagIds: List<String>,
            val status: TaskStatus?,
            val noteType: ItemType?,
            val priorities: List<Int>?
    ): NoteFilter() {
        override fun onChanged(builder: NoteQueryBuilder) {
            // A LEFT JOIN keeps notes that have no list link, which the includeNoProject branch
            // needs in order to match them through a NULL note_id. The same test guards the list
            // condition further down, so the join exists whenever that condition refers to
            // board_list_note.
            if (!boardListIds.isNullOrEmpty() || includeNoProject) {
                builder.appendRaw("LEFT JOIN board_list_note ON board_list_note.note_id = note.id ")
            }

            // When onlyWithoutDate is true, startTimestamp and endTimestamp are ignored. Otherwise
            // each bound that is given is inclusive.
            if (onlyWithoutDate) {
                builder.addCondition("note.timestamp IS NULL")
            } else {
                if (startTimestamp != null) {
                    builder.addCondition("note.timestamp >= ?", startTimestamp)
                }
                if (endTimestamp != null) {
                    builder.addCondition("note.timestamp <= ?", endTimestamp)
                }
            }

            if (tagIds.isNotEmpty()) {
                // Three tag ids produce "tag_id IN (?,?,?)" with the ids bound in order. A note
                // with any one of the tags matches, and the subquery does not multiply rows.
                val condition = "note.id IN (SELECT note_id FROM note_tag WHERE tag_id IN (${tagIds.joinToString(",") { "?" }}))"
                builder.addCondition(condition, *tagIds.toTypedArray())
            }

            if (!boardListIds.isNullOrEmpty() || includeNoProject) {
                val orConditions = mutableListOf<String>()
                val args = mutableListOf<String>()
                if(!boardListIds.isNullOrEmpty()) {
                    orConditions.add("board_list_note.board_list_id IN (${boardListIds.joinToString(",") { "?" }})")
                    args.addAll(boardListIds)
                }
                if (includeNoProject) {
                    orConditions.add("board_list_note.note_id IS NULL")
                }
                // The alternatives are joined with OR inside parentheses so they act as one
                // condition. For example, ids ["a"] with includeNoProject give
                // "(board_list_note.board_list_id IN (?) OR board_list_note.note_id IS NULL)" with
                // args ["a"]. includeNoProject alone gives "(board_list_note.note_id IS NULL)"
                // with no args.
                val condition = "(${orConditions.joinToString(" OR ")})"
                builder.addCondition(condition, *args.toTypedArray())
            }

            if (status != null) {
                builder.addCondition("note.task_status = ?", status.toCode())
            }

            if (noteType != null) {
                builder.addCondition("note.note_type = ?", noteType.toValue())
            }

            if (!priorities.isNullOrEmpty()) {
                val condition = "note.priority IN (${priorities.joinToString(",") { "?" }})"
                // The priorities are Ints, so the spread array passes Int arguments to
                // addCondition rather than strings.
                builder.addCondition(condition, *priorities.toTypedArray())
            }
        }
    }

    /**
     * A blank tag adds nothing, not even the list join. Otherwise notes are restricted to those
     * linked to exactly this tag id.
     */
    data class Tag(val tag: String, val shouldHaveListId: Boolean): NoteFilter() {
        override fun onChanged(builder: NoteQueryBuilder) {
            val tagId = if (tag.isBlank()) { null } else tag

            when {
                tagId != null -> {
                    builder.appendRaw("INNER JOIN note_tag ON note_tag.note_id=note.id ")

                    when {
                        shouldHaveListId ->
                            builder.appendRaw("INNER JOIN board_list_note ON board_list_note.note_id=note.id ")
                    }

                    builder.addCondition("note_tag.tag_id = ?", tagId)
                }
            }
        }
    }

    object UnlistedNotesFilter: NoteFilter() {
        override fun onChanged(builder: NoteQueryBuilder) {
            // LEFT JOIN plus an IS NULL test on the joined key keeps only notes with no
            // board_list_note row. The notes must also have no timestamp and note_type 0.
            builder.appendRaw("LEFT JOIN board_list_note ON note.id=board_list_note.note_id ")
            builder.addCondition("board_list_note.note_id is NULL ")
            builder.addCondition("note.timestamp is NULL")
            builder.addCondition("note.note_type = ?", 0)
        }
    }

    data class UnplannedTasks(val status: TaskStatus): NoteFilter() {
        override fun onChanged(builder: NoteQueryBuilder) {
            // This is the same unlinked, undated shape as UnlistedNotesFilter, but with note_type
            // 1 and the given status.
            builder.appendRaw("LEFT JOIN board_list_note ON note.id=board_list_note.note_id ")
            builder.addCondition("board_list_note.note_id is NULL ")
            builder.addCondition("note.timestamp is NULL")
            builder.addCondition("note.note_type = ?", 1)
            builder.addCondition("note.task_status = ?", status.toCode())
        }
    }

    data class BoardListTasks(val listId: String, val notPending: Boolean): NoteFilter() {
        override fun onChanged(builder: NoteQueryBuilder) {
            builder.appendRaw("INNER JOIN board_list_note ON note.id=board_list_note.note_id ")
            builder.addCondition("board_list_note.board_list_id = ?", listId)
            // When notPending is false, every note linked to the list matches whatever its type or
            // status.
            if (notPending) {
                builder.addCondition("note.note_type = ?", 1)
                builder.addCondition("note.task_status != ?", 0)
            }
        }
    }

    /**
     * Both epoch-day bounds are inclusive, so start 19000 and end 19006 cover seven days.
     * onlyRepeating also requires an rtask_id.
     */
    data class ScheduledBetween(val startEpochDay: Long, val endEpochDay: Long, val onlyRepeating: Boolean): NoteFilter() {
        override fun onChanged(builder: NoteQueryBuilder) {
            builder.addCondition("note.note_type = ?", 1)
            builder.addCondition("note.start_date >= ?", startEpochDay)
            builder.addCondition("note.start_date <= ?", endEpochDay)
            if (onlyRepeating) {
                builder.addCondition("note.rtask_id IS NOT NULL")
            }
        }
    }

    data class CompletedBetween(val startSeconds: Long, val endSeconds: Long): NoteFilter() {
        override fun onChanged(builder: NoteQueryBuilder) {
            builder.addCondition("note.note_type = ?", 1)
            builder.addCondition("note.task_status = ?", TaskStatus.DONE.toCode())
            // The range is half-open. With start 0 and end 86400, a completion at 86400 falls into
            // the next range, so adjacent ranges never count it twice.
            builder.addCondition("note.completed_at >= ?", startSeconds)
            builder.addCondition("note.completed_at < ?", endSeconds)
        }
    }

    /**
     * Each enabled flag adds its own condition. If task_status is NULL, a "!=" test is not true,
     * so such notes are dropped when either exclusion is on.
     */
    sealed class TaskStateFilter(private val tasksOnly: Boolean, private val excludeDone: Boolean, private val excludeCancelled: Boolean): NoteFilter() {
        override fun onChanged(builder: NoteQueryBuilder) {
            if (tasksOnly) {
                builder.addCondition("note.note_type = ?", ItemType.TASK.toValue())
            }

            if (excludeDone) {
                builder.addCondition("note.task_status != ?", TaskStatus.DONE.toCode())
            }

            if (excludeCancelled) {
                builder.addCondition("note.task_status != ?", TaskStatus.CANCELLED.toCode())
            }
        }

        class SinceTimestampFilter(private val startTime: Long, val day: Int, tasksOnly: Boolean, excludeDone: Boolean, excludeCancelled: Boolean): TaskStateFilter(tasksOnly, excludeDone, excludeCancelled) {
            override fun onChanged(builder: NoteQueryBuilder) {
                // A note qualifies if either column is at or after startTime; the same value is
                // bound once for each placeholder.
                builder.addCondition("(note.timestamp >= ? OR note.completed_at >= ?)", startTime, startTime)
                super.onChanged(builder)
            }
        }

        class UntilTimestampFilter(private val endTime: Long, val day: Int, tasksOnly: Boolean, excludeDone: Boolean, excludeCancelled: Boolean): TaskStateFilter(tasksOnly, excludeDone, excludeCancelled) {
            override fun onChanged(builder: NoteQueryBuilder) {
                // Both comparisons are inclusive of endTime.
                builder.addCondition("(note.timestamp <= ? OR note.completed_at <= ?)", endTime, endTime)
                super.onChanged(builder)
            }
        }

        class TimeRangeFilter(private val startTime: Long, private val endTime: Long, tasksOnly: Boolean, excludeDone: Boolean, excludeCancelled: Boolean): TaskStateFilter(tasksOnly, excludeDone, excludeCancelled) {
            override fun onChanged(builder: NoteQueryBuilder) {
                // Notes with a timestamp in range, OR notes without a timestamp whose completed_at is in range
                builder.addCondition(
                    "((note.timestamp >= ? AND note.timestamp <= ?) OR (note.timestamp is NULL AND note.completed_at >= ? AND note.completed_at <= ?))",
                    startTime, endTime, startTime, endTime
                )
                // super runs after the range condition, so the type and status conditions are
                // added after it.
                super.onChanged(builder)
            }
        }
    }
}
