/*
 * Closed set of two cases: Connect carries a Boolean and OtherDay an Int count.
 */
package com.obnelor.reflog.features.calendar.access

internal sealed class CalendarAccessState2 {
    data class Connect(val isFree: Boolean) : CalendarAccessState2()
    data class OtherDay(val count: Int) : CalendarAccessState2()
}
