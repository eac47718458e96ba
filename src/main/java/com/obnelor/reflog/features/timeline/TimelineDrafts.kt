/*
 * Holds summaries of lists keyed by string, as timeline data.
 */
package com.obnelor.reflog.features.timeline

import lists.ListSummary

data class TimelineDrafts(
        val lists: Map<String, ListSummary>
)
