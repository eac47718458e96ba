/*
 * Row contract: a plain subtitle, a completion flag, and a CharSequence title and description.
 */
package com.obnelor.reflog.features.timeline

interface TimelineEntry2 {
    val subtitle: String
    val isCompleted: Boolean

    val description: CharSequence
    val title: CharSequence
}
