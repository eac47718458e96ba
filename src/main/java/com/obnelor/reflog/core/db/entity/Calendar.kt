/*
 * Extension checks on an event instance's nullable availability and access codes against the
 * platform calendar constants; null gives false.
 */
package com.obnelor.reflog.core.db.entity

import android.provider.CalendarContract

fun CalendarEventInstanceEntity.isFree(): Boolean {
    return availability != null && availability == CalendarContract.Events.AVAILABILITY_FREE
}

fun CalendarEventInstanceEntity.isPrivate(): Boolean {
    return access != null && access == CalendarContract.Events.ACCESS_PRIVATE
}
