/*
 * Orders checklist items by sortKey, ascending, using compareValues, which puts a null key before
 * any non-null one.
 */
package com.obnelor.reflog.features.timeline.viewmodels

import checklist.DomainChecklistItem

class SortKeyComparator : Comparator<DomainChecklistItem> {
    override fun compare(o1: DomainChecklistItem, o2: DomainChecklistItem): Int {
        return compareValues(o1.sortKey, o2.sortKey)
    }
}
