/*
 * Supplies the fixed list of routine presets: four numbered routines and one with id -1. Each
 * preset is built in one call. The call combines a title image from an AppStrings resource, a
 * seven-value 0/1 sequence, a start time and a RelativeReminder set to BEFORE.
 */
package com.obnelor.reflog.features.onboarding.pages.routine;

import com.obnelor.reflog.R;

import java.time.LocalTime;
import java.util.List;

import kotlin.collections.CollectionsKt;

import app.ui.TextResources;

import app.relative.RelativeReminder;
import app.relative.RelativeRelation;

public final class RoutinePages {
    /**
     * Single shared instance; the constructor is private, so callers go through this field.
     */
    public static final RoutinePages instance = new RoutinePages();

    private RoutinePages() {
    }

    public final List<RoutineSuggestion> buildRoutines() {
        // Offsets passed to RelativeReminder are 15, 15, 0, 0 and 60. The -1 preset is the only
        // one with an empty task title, and it takes the default weekday sequence.
        return CollectionsKt.listOf(new RoutineSuggestion(1, TextResources.INSTANCE.fromResId(R.string.routineWeekdayMorning), TextResources.INSTANCE.fromResId(R.string.routineWeekdayMorning), CollectionsKt.listOf(1, 1, 1, 1, 1, 0, 0), LocalTime.of(8, 0), new RelativeReminder(RelativeRelation.BEFORE, 15L)), new RoutineSuggestion(2, TextResources.INSTANCE.fromResId(R.string.routineEvening), TextResources.INSTANCE.fromResId(R.string.routineEvening), CollectionsKt.listOf(1, 1, 1, 1, 1, 1, 0), LocalTime.of(18, 0), new RelativeReminder(RelativeRelation.BEFORE, 15L)), new RoutineSuggestion(3, TextResources.INSTANCE.fromResId(R.string.routineNight), TextResources.INSTANCE.fromResId(R.string.routineNight), CollectionsKt.listOf(1, 1, 1, 1, 1, 1, 1), LocalTime.of(21, 0), new RelativeReminder(RelativeRelation.BEFORE, 0L)), new RoutineSuggestion(4, TextResources.INSTANCE.fromResId(R.string.routineDailyMorning), TextResources.INSTANCE.fromResId(R.string.routineDailyMorning), CollectionsKt.listOf(1, 1, 1, 1, 1, 1, 1), LocalTime.of(8, 0), new RelativeReminder(RelativeRelation.BEFORE, 0L)), new RoutineSuggestion(-1, TextResources.INSTANCE.fromResId(R.string.routineCustom), TextResources.INSTANCE.fromText(""), CollectionsKt.listOf(1, 1, 1, 1, 1, 0, 0), LocalTime.of(8, 0), new RelativeReminder(RelativeRelation.BEFORE, 60L)));
    }
}
