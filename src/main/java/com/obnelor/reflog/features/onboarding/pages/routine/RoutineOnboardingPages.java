/*
 * Builds the routine presets shown during onboarding as new CalendarEvents objects on every
 * createPages call.
 */
package com.obnelor.reflog.features.onboarding.pages.routine;

import com.obnelor.reflog.ResourceIds;

import java.time.LocalTime;
import java.util.List;

import kotlin.collections.u_2;

import text.TextUtils2;

import alarms.Alarm;
import alarms.AlarmAnchor;

public final class RoutineOnboardingPages {
    /**
     * Shared instance; the private constructor keeps it the only one, and the class holds no
     * state.
     */
    public static final RoutineOnboardingPages INSTANCE = new RoutineOnboardingPages();

    private RoutineOnboardingPages() {
    }

    /**
     * Returns five entries in a fixed order: presets with ids 1 to 4, each with seven day flags
     * and a null third argument, then a custom entry with id -1, a TextUtils2.l("") third
     * argument, an offset of 60 and 8 instead of 4. Example: the weekday-morning flags
     * 1,1,1,1,1,0,0 set five days and clear two.
     */
    public final List<CalendarEvents> createPages() {
        // Day flags per routine, one entry per day of the week; the last routine has no fixed days.
        return u_2.v(
                new CalendarEvents(1, TextUtils2.i(ResourceIds.routineWeekdayMorning), null, u_2.v(1, 1, 1, 1, 1, 0, 0), LocalTime.of(8, 0), new Alarm(AlarmAnchor.BEFORE, 15L), 4, null),
                new CalendarEvents(2, TextUtils2.i(ResourceIds.routineEvening), null, u_2.v(1, 1, 1, 1, 1, 1, 0), LocalTime.of(18, 0), new Alarm(AlarmAnchor.BEFORE, 15L), 4, null),
                new CalendarEvents(3, TextUtils2.i(ResourceIds.routineNight), null, u_2.v(1, 1, 1, 1, 1, 1, 1), LocalTime.of(21, 0), new Alarm(AlarmAnchor.BEFORE, 0L), 4, null),
                new CalendarEvents(4, TextUtils2.i(ResourceIds.routineMorning), null, u_2.v(1, 1, 1, 1, 1, 1, 1), LocalTime.of(8, 0), new Alarm(AlarmAnchor.BEFORE, 0L), 4, null),

                new CalendarEvents(-1, TextUtils2.i(ResourceIds.routineCustom), TextUtils2.l(""), null, LocalTime.of(8, 0), new Alarm(AlarmAnchor.BEFORE, 60L), 8, null)
        );
    }
}
