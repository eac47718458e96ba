/*
 * Where a quick-add sheet was opened from or where its new item will show up; only Board carries
 * data.
 */
package com.obnelor.reflog.features.quickadd

sealed class QuickAddSource {
    data class Board(val projectId: String, val projectName: String) : QuickAddSource()
    object InboxSource : QuickAddSource()
    object TodaySource : QuickAddSource()
    object SettingsSource : QuickAddSource()
}
