/*
 * Builds calendar sync repositories through a replaceable factory, always passing it the
 * application context.
 */
package com.obnelor.reflog.features.calendar.sync

import android.content.Context

object CalendarSyncProvider {

    var factory: (Context) -> CalendarSyncRepository = ::AndroidCalendarRepository

    fun getSyncSource(context: Context): CalendarSyncRepository {
        return factory.invoke(context.applicationContext)
    }
}
