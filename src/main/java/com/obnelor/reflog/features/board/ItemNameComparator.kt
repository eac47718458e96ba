package com.obnelor.reflog.features.board

import app.tasks.Note2
import java.util.Comparator

/**
 * Compares two Notes according to their created times.
 */
class ItemNameComparator: Comparator<Note2> {
    /**
     * Orders by createdTime ascending, not by name. Equal times compare as 0.
     */
    override fun compare(o1: Note2, o2: Note2): Int {
        return compareValues(o1.created, o2.created)
    }
}
