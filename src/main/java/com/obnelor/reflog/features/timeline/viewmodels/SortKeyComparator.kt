/*
 * Orders checklist items by order, ascending, using compareValues, which puts a null before
 * any non-null one.
 */
package com.obnelor.reflog.features.timeline.viewmodels

import app.checklist.ChecklistItem2 as DomainChecklistItem

class SortKeyComparator : Comparator<DomainChecklistItem> {
    override fun compare(o1: DomainChecklistItem, o2: DomainChecklistItem): Int {
        return compareValues(o1.order, o2.order)
    }
}
