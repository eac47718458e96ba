/*
 * Turns each kind of note query into SQL fragments that are added to a NoteQueryBuilder. Each
 * NoteFilter subclass holds its parameters and, in applyTo, adds JOIN text with appendRaw and
 * WHERE conditions with appendCondition. Each "?" in a condition is bound, in order, to the
 * arguments that follow it. Join text is added before conditions in every filter. TaskFilter
 * subclasses add their own time-range condition first and then call the base applyTo for the
 * shared status flags. Status values come from ItemStatus.toCode, so they must match the codes
 * stored in note.task_status.
 */
package app.notes.mapping

import app.text.StringUtils
import notes.ItemStatus
import notes.NoteType

sealed class NoteFilter: QueryPart {
    data class ScheduledBetween(
        private val startEpochDay: Long,
        private val endEpochDay: Long,
        private val onlyRepeating: Boolean,
    ) : NoteFilter() {
        /**
         * Both bounds are inclusive, so start 100 and end 107 match eight epoch days. With
         * onlyRepeating, only rows whose rtask_id is set are kept.
         */
        override fun applyTo(builder: NoteQueryBuilder) {
            builder.appendCondition("note.note_type = ?", 1)
            builder.appendCondition("note.start_date >= ?", startEpochDay)
            builder.appendCondition("note.start_date <= ?", endEpochDay)
            if (onlyRepeating) {
                builder.appendCondition("note.rtask_id IS NOT NULL")
            }
        }
    }

    object UnplannedNotesFilter : NoteFilter() {
        override fun applyTo(builder: NoteQueryBuilder) {
            // A LEFT JOIN followed by "note_id is NULL" keeps only notes with no board_list_note
            // row. These are notes that belong to no list.
            builder.appendRaw("LEFT JOIN board_list_note ON note.id=board_list_note.note_id ")
            builder.appendCondition("board_list_note.note_id is NULL ")
            builder.appendCondition("note.timestamp is NULL")
            builder.appendCondition("note.note_type = ?", 0)
        }
    }

    data class UnplannedTasks(val status: ItemStatus) : NoteFilter() {
        override fun applyTo(builder: NoteQueryBuilder) {
            builder.appendRaw("LEFT JOIN board_list_note ON note.id=board_list_note.note_id ")
            builder.appendCondition("board_list_note.note_id is NULL ")
            builder.appendCondition("note.timestamp is NULL")
            builder.appendCondition("note.note_type = ?", 1)
            builder.appendCondition("note.task_status = ?", status.toCode())
        }
    }

    data class BoardListTasks(val listId: String, val notPending: Boolean): NoteFilter() {
        override fun applyTo(builder: NoteQueryBuilder) {
            // The INNER JOIN drops notes that are in no list. The task_status code 0 is PENDING's
            // code from toCode, so notPending keeps only done and cancelled tasks.
            builder.appendRaw("INNER JOIN board_list_note ON note.id=board_list_note.note_id ")
            builder.appendCondition("board_list_note.board_list_id = ?", listId)
            if (notPending) {
                builder.appendCondition("note.note_type = ?", 1)
                builder.appendCondition("note.task_status != ?", 0)
            }
        }
    }

    /**
     * The range is half-open: a note completed exactly at endSeconds is left out. Adjacent ranges
     * such as 0–86400 and 86400–172800 therefore never count the same task twice.
     */
    data class CompletedBetween(val startSeconds: Long, val endSeconds: Long): NoteFilter() {
        override fun applyTo(builder: NoteQueryBuilder) {
            builder.appendCondition("note.note_type = ?", 1)
            builder.appendCondition("note.task_status = ?", ItemStatus.DONE.toCode())
            builder.appendCondition("note.completed_at >= ?", startSeconds)
            builder.appendCondition("note.completed_at < ?", endSeconds)
        }
    }

    /**
     * Each flag adds its own AND condition. With both excludeDone and excludeCancelled set, only
     * status code 0 (pending) remains.
     */
    sealed class TaskFilter(
        val tasksOnly: Boolean,
        val excludeDone: Boolean,
        val excludeCancelled: Boolean
    ): NoteFilter() {
        override fun applyTo(builder: NoteQueryBuilder) {
            if (tasksOnly) {
                builder.appendCondition("note.note_type = ?", NoteType.TASK.toEntityValue())
            }
            if (excludeDone) {
                builder.appendCondition("note.task_status != ?", ItemStatus.DONE.toCode())
            }

            if (excludeCancelled) {
                builder.appendCondition("note.task_status != ?", ItemStatus.CANCELLED.toCode())
            }
        }

        class TimestampRangeFilter(
            val startTimestamp: Long,
            val endTimestamp: Long,
            tasksOnly: Boolean,
            excludeDone: Boolean,
            excludeCancelled: Boolean
        ): TaskFilter(tasksOnly, excludeDone, excludeCancelled) {
            override fun applyTo(builder: NoteQueryBuilder) {
                // Dated notes match on timestamp. Undated notes fall back to completed_at. Both
                // ranges are inclusive. The bounds are passed twice because each of the four
                // placeholders is bound separately, in order.
                builder.appendCondition("((note.timestamp >= ? AND note.timestamp <= ?) OR (note.timestamp is NULL AND note.completed_at >= ? AND note.completed_at <= ?))", startTimestamp, endTimestamp, startTimestamp, endTimestamp)
                super.applyTo(builder)
            }
        }

        class FromFilter(
            val fromTimestamp: Long,
            val limit: Int,
            tasksOnly: Boolean,
            excludeDone: Boolean,
            excludeCancelled: Boolean
        ): TaskFilter(tasksOnly, excludeDone, excludeCancelled) {
            override fun applyTo(builder: NoteQueryBuilder) {
                // A note matches if either column reaches fromTimestamp, so an undated note can
                // still match through completed_at.
                builder.appendCondition("(note.timestamp >= ? OR note.completed_at >= ?)", fromTimestamp, fromTimestamp)
                super.applyTo(builder)
            }
        }

        class UntilFilter(
            val untilTimestamp: Long,
            val limit: Int,
            tasksOnly: Boolean,
            excludeDone: Boolean,
            excludeCancelled: Boolean
        ): TaskFilter(tasksOnly, excludeDone, excludeCancelled) {
            override fun applyTo(builder: NoteQueryBuilder) {
                // This mirrors FromFilter with upper bounds: either column at or before
                // untilTimestamp matches.
                builder.appendCondition("(note.timestamp <= ? OR note.completed_at <= ?)", untilTimestamp, untilTimestamp)
                super.applyTo(builder)
            }
        }
    }

    data class Search(
        val query: String,
        val shouldHaveListId: Boolean
    ): NoteFilter() {
        override fun applyTo(builder: NoteQueryBuilder) {
            if (shouldHaveListId) {
                // The list join is added even when the query is blank, so shouldHaveListId alone
                // can still narrow the rows.
                builder.appendRaw("INNER JOIN board_list_note ON board_list_note.note_id=note.id ")
            }

            // A blank query adds no text condition. Otherwise the text is wrapped in % on both
            // sides, so "milk" matches any title or description that contains it.
            val text = if (StringUtils.isBlank(query)) null else query
            text?.let {
                builder.appendCondition("( note.title LIKE ? OR note.description LIKE ? )", "%${query}%", "%${query}%")
            }
        }
    }

    data class Tag(
        val tag: String,
        val shouldHaveListId: Boolean
    ): NoteFilter() {
        override fun applyTo(builder: NoteQueryBuilder) {
            // Unlike Search, a blank tag adds nothing at all, not even the list join, so
            // shouldHaveListId has no effect without a tag.
            val tagValue = if (StringUtils.isBlank(tag)) null else tag
            tagValue?.let {
                builder.appendRaw("INNER JOIN note_tag ON note_tag.note_id=note.id ")
                if (shouldHaveListId) {
                    builder.appendRaw("INNER JOIN board_list_note ON board_list_note.note_id=note.id ")
                }
                builder.appendCondition("note_tag.tag_id = ?", it)
            }
        }
    }

    /**
     * Declaring the QueryPart method abstract here forces every NoteFilter subclass to implement
     * applyTo.
     */
    abstract override fun applyTo(builder: NoteQueryBuilder)

    data class Export(
        val startTimestamp: Long?,
        val endTimestamp: Long?,
        val onlyWithoutDate: Boolean,
        val boardListIds: List<String>?,
        val includeNoProject: Boolean,
        val tagIds: List<String>,
        val status: ItemStatus?,
        val noteType: NoteType?,
        val priorities: List<Int>?
    ): NoteFilter() {
        // A null start, end, status, type or priority list means no condition for that field, so
        // an Export with every field empty adds nothing.
        override fun applyTo(builder: NoteQueryBuilder) {
            // This is computed once so that the join and the project condition below are always
            // added together.
            val hasProjectFilter = !boardListIds.isNullOrEmpty() || includeNoProject
            if (hasProjectFilter) {
                // A LEFT JOIN keeps notes that have no list row, which includeNoProject needs to
                // match.
                builder.appendRaw("LEFT JOIN board_list_note ON board_list_note.note_id = note.id ")
            }

            // onlyWithoutDate takes priority, and startTimestamp and endTimestamp are then
            // ignored.
            if (onlyWithoutDate) {
                builder.appendCondition("note.timestamp IS NULL")
            } else {
                if (startTimestamp != null) {
                    builder.appendCondition("note.timestamp >= ?", startTimestamp)
                }
                if (endTimestamp != null) {
                    builder.appendCondition("note.timestamp <= ?", endTimestamp)
                }
            }

            if (tagIds.isNotEmpty()) {
                // One placeholder per id, so ["a","b","c"] gives "?,?,?".
                val placeholders = tagIds.joinToString(",") { "?" }
                // An IN subquery returns each note once, even when several of its tags match.
                builder.appendCondition("note.id IN (SELECT note_id FROM note_tag WHERE tag_id IN ($placeholders))", *tagIds.toTypedArray())
            }

            if (hasProjectFilter) {
                val clauses = mutableListOf<String>()
                val args = mutableListOf<String>()
                if (!boardListIds.isNullOrEmpty()) {
                    val placeholders = boardListIds.joinToString(",") { "?" }
                    clauses.add("board_list_note.board_list_id IN ($placeholders)")
                    args.addAll(boardListIds)
                }
                if (includeNoProject) {
                    clauses.add("board_list_note.note_id IS NULL")
                }
                // The parentheses keep the OR apart from the other ANDed conditions. With ids [x,
                // y] and includeNoProject, this gives "(board_list_note.board_list_id IN (?,?) OR
                // board_list_note.note_id IS NULL)" bound to x and y. With only includeNoProject,
                // no arguments are bound.
                builder.appendCondition("(${clauses.joinToString(" OR ")})", *args.toTypedArray())
            }

            if (status != null) {
                builder.appendCondition("note.task_status = ?", status.toCode())
            }

            if (noteType != null) {
                builder.appendCondition("note.note_type = ?", noteType.toEntityValue())
            }

            // An empty priority list is treated like null and adds no condition.
            if (!priorities.isNullOrEmpty()) {
                val placeholders = priorities.joinToString(",") { "?" }
                builder.appendCondition("note.priority IN ($placeholders)", *priorities.toTypedArray())
            }
        }
    }
}
