/*
 * Sorts ChecklistItem2 values by ascending order; compareValues ranks null before any value.
 */
package com.obnelor.reflog.features.timeline.viewmodels

import app.checklist.ChecklistItem2

class NumberComparator: Comparator<ChecklistItem2> {
    override fun compare(o1: ChecklistItem2, o2: ChecklistItem2): Int {
        return compareValues(o1.order, o2.order)
    }

}
