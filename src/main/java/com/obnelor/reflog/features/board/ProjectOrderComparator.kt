/*
 * Orders projects by createdAt ascending, earliest first, using compareValues.
 */
package com.obnelor.reflog.features.board

import app.sorting.Project
import java.util.Comparator

class ProjectOrderComparator : Comparator<Project> {
    override fun compare(o1: Project, o2: Project): Int {
        return compareValues(o1.createdAt, o2.createdAt)
    }
}
