/*
 * Holds a project together with its task notes and checklist items in one value.
 */
package com.obnelor.reflog.features.sharecards.data

import app.checklist.ChecklistItem2
import app.tasks.Note2
import projects.Project

data class ProjectData(
    val project: Project,
    val tasks: List<Note2>,
    val checklistItems: List<ChecklistItem2>
)
