/*
 * Links one checklist id to one task id as a plain value pair with no JSON mapping.
 */
package com.obnelor.reflog.core.db.entity

data class RepeatingTaskChecklist(

        val checklistId: String,

        val taskId: String
)
