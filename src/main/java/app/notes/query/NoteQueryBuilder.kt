/*
 * Assembles a parameterised SQL query over the note table together with its bind arguments, kept
 * in the same order as their placeholders. In build, the NoteFilter first adds its own clauses
 * through onChanged. Then build always adds the not-deleted condition, and for the since and until
 * filters it adds timestamp ordering and a limit. Finally it closes the statement.
 */
package app.notes.query

import com.obnelor.reflog.utils.exhaustive

class NoteQueryBuilder private constructor(count: Boolean) {

    val sql: StringBuilder
    private val args = mutableListOf<Any?>()
    private var hasConditions: Boolean = false

    companion object {
        fun create(count: Boolean): NoteQueryBuilder {
            return NoteQueryBuilder(count)
        }
    }

    init {
        if (count) {
            sql = StringBuilder("SELECT COUNT(*) FROM note ")
        } else {
            sql = StringBuilder("SELECT note.* FROM note ")
        }
    }

    private fun addLimit(limit: Int) {
        sql.append("limit ? ")
        args.add(limit)
    }

    private fun addOrder(order: String) {
        sql.append("ORDER BY note.timestamp $order ")
    }

    /**
     * The first condition opens WHERE and later ones join with AND, so calls with "a" and then "b"
     * give " WHERE a  AND b ".
     */
    fun addCondition(query: String, vararg args: Any?) {
        if (hasConditions) {
            sql.append(" AND ")
        } else {
            sql.append(" WHERE ")
        }

        sql.append(query)
        sql.append(" ")
        this.args.addAll(arrayOf(*args))
        hasConditions = true
    }

    /**
     * Changes neither args nor the WHERE/AND state, so the text must not carry ? placeholders.
     */
    fun appendRaw(query: String) {
        sql.append(query)
    }

    fun build(params: NoteFilter): Pair<String, Array<Any?>> {
        params.onChanged(this)
        addCondition("note.is_deleted = ?", 0)

        // Only timeline filters add ordering and a limit.
        if (params is NoteFilter.TaskStateFilter) {
            when (params) {
                is NoteFilter.TaskStateFilter.TimeRangeFilter -> {}
                is NoteFilter.TaskStateFilter.SinceTimestampFilter -> {
                    addOrder("ASC")
                    // The filter's day value is bound as the row limit.
                    addLimit(params.day)
                }
                is NoteFilter.TaskStateFilter.UntilTimestampFilter -> {
                    addOrder("DESC")
                    addLimit(params.day)
                }
            }.exhaustive
        }

        sql.append(" ;")
        return sql.toString() to args.toTypedArray()
    }
}
