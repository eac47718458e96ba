/*
 * Results the board sends back to the destination that opened it, either a chosen list or a draft,
 * each tagged with that source; the companion helpers wrap one in a ResultBusEvent via
 * ResultBusEvents.wrap.
 */
package com.obnelor.reflog.features.board

import com.obnelor.reflog.base.ResultBusEvent as RouteResult
import com.obnelor.reflog.base.ResultBusEvents
import com.obnelor.reflog.features.board.BoardDestination as RouteSource
import app.tasks.Note2
import projects.Project

internal sealed class BoardSource(val source: RouteSource) {

    /**
     * _source is forwarded to the base source property.
     */
    data class ListResult(val _source: RouteSource, val list: Project): BoardSource(_source)

    data class DraftResult(val _source: RouteSource, val draft: Note2): BoardSource(_source)

    companion object {

        fun fromList(source: RouteSource, list: Project): RouteResult {
            return ResultBusEvents.wrap(ListResult(source, list))
        }

        fun fromDraft(source: RouteSource, draft: Note2): RouteResult {
            return ResultBusEvents.wrap(DraftResult(source, draft))
        }
    }
}
