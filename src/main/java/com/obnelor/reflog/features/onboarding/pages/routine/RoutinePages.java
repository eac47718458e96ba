/*
 * Supplies the fixed list of routine presets: four numbered routines and one with id -1. Each
 * preset is built in one call. The call combines a title image from an AppStrings resource, a
 * seven-value 0/1 sequence, a start time and a RelativeReminder set to BEFORE.
 */
package com.obnelor.reflog.features.onboarding.pages.routine;

import com.obnelor.reflog.AppStrings;

import java.time.LocalTime;
import java.util.List;

import kotlin.collections.CollectionsKt;

import v5.ImageResources;

import reminder.relative.RelativeReminder;
import app.relative.RelativeRelation;

public final class RoutinePages {
    /**
     * Single shared instance; the constructor is private, so callers go through this field.
     */
    public static final RoutinePages instance = new RoutinePages();

    private RoutinePages() {
    }

    public final List<RoutineItem> buildRoutines() {
        // Offsets passed to RelativeReminder are 15, 15, 0, 0 and 60. The -1 preset is the only
        // one with a text image as its third argument and a null instead of the seven-value
        // sequence. The others pass null and a sequence.
        return CollectionsKt.v(new RoutineItem(1, ImageResources.fromResource(AppStrings.routineWeekdayMorning), null, CollectionsKt.v(1, 1, 1, 1, 1, 0, 0), LocalTime.of(8, 0), new RelativeReminder(RelativeRelation.BEFORE, 15L), 4, null), new RoutineItem(2, ImageResources.fromResource(AppStrings.routineEvening), null, CollectionsKt.v(1, 1, 1, 1, 1, 1, 0), LocalTime.of(18, 0), new RelativeReminder(RelativeRelation.BEFORE, 15L), 4, null), new RoutineItem(3, ImageResources.fromResource(AppStrings.routineNight), null, CollectionsKt.v(1, 1, 1, 1, 1, 1, 1), LocalTime.of(21, 0), new RelativeReminder(RelativeRelation.BEFORE, 0L), 4, null), new RoutineItem(4, ImageResources.fromResource(AppStrings.routineDailyMorning), null, CollectionsKt.v(1, 1, 1, 1, 1, 1, 1), LocalTime.of(8, 0), new RelativeReminder(RelativeRelation.BEFORE, 0L), 4, null), new RoutineItem(-1, ImageResources.fromResource(AppStrings.routineCustom), ImageResources.fromText(""), null, LocalTime.of(8, 0), new RelativeReminder(RelativeRelation.BEFORE, 60L), 8, null));
    }
}
