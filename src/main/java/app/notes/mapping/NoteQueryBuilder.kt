/*
 * Builds a parameterized SQL query over the note table, selecting either rows or a count, together
 * with its bound arguments in placeholder order. A NoteFilter adds its own conditions first; build
 * then excludes deleted notes and adds ordering and a limit for some task filters.
 */
package app.notes.mapping

import com.obnelor.reflog.utils.exhaustive

class NoteQueryBuilder private constructor(countOnly: Boolean) {

  companion object {
    fun create(countOnly: Boolean) = NoteQueryBuilder(countOnly)
  }

  val sql: StringBuilder = StringBuilder()
  private val args: MutableList<Any> = ArrayList()
  private var hasWhere: Boolean = false

  init {
    if (countOnly) {
      sql.append("SELECT COUNT(*) FROM note ")
    } else {
      sql.append("SELECT note.* FROM note ")
    }
  }

  private fun appendLimit(limit: Int) {
    sql.append("limit ? ")
    args.add(limit)
  }

  private fun appendOrder(order: String) {
    sql.append("ORDER BY note.timestamp $order ")
  }

  /**
   * The first condition is joined with WHERE and later ones with AND; the values must match the
   * question marks in the query, in order.
   */
  fun appendCondition(query: String, vararg values: Any) {
    if (hasWhere) {
      sql.append(" AND ")
    } else {
      sql.append(" WHERE ")
    }
    sql.append(query)
    sql.append(" ")
    args.addAll(values)
    hasWhere = true
  }

  /**
   * Adds no arguments and does not set hasWhere, so any placeholders in the text are not bound by
   * this method.
   */
  fun appendRaw(query: String) {
    sql.append(query)
  }

  /**
   * The builder is changed in place, so calling build twice appends everything again. For example,
   * a FromFilter with limit 20 ends with "ORDER BY note.timestamp ASC limit ? ;", and 20 is the
   * last argument.
   */
  fun build(params: NoteFilter): Pair<String, Array<Any>> {
    params.applyTo(this)
    appendCondition("note.is_deleted = ?", 0)
    if (params is NoteFilter.TaskFilter) {
      when (params) {
        is NoteFilter.TaskFilter.TimestampRangeFilter -> Unit
        is NoteFilter.TaskFilter.FromFilter -> {
          appendOrder("ASC")
          appendLimit(params.limit)
        }
        is NoteFilter.TaskFilter.UntilFilter -> {
          appendOrder("DESC")
          appendLimit(params.limit)
        }
      }.exhaustive
    }
    sql.append(" ;")
    return sql.toString() to args.toTypedArray()
  }

}
