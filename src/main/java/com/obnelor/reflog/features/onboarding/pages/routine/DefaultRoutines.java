/*
 * Builds the fixed list of routine suggestions. The first four presets use ids 1 to 4 and resource
 * titles, while the last is a custom entry with id -1, an empty extra text and no day list. Each
 * call builds new objects, so callers can't change a shared copy.
 */
package com.obnelor.reflog.features.onboarding.pages.routine;

import com.obnelor.reflog.StringRes;

import java.util.List;

import kotlin.collections.CollectionsKt;

import app.ui.TextResources;

import app.relative.RelativeReminder;
import app.relative.RelativeRelation;

import xk.h_2;

public final class DefaultRoutines {
   /**
    * Shared instance. defaultRoutines keeps no state, so calls through INSTANCE don't affect each
    * other.
    */
   public static final com.obnelor.reflog.features.onboarding.pages.routine.DefaultRoutines INSTANCE = new com.obnelor.reflog.features.onboarding.pages.routine.DefaultRoutines();

   private DefaultRoutines() {
   }

   /**
    * Day flags: routine 1 clears the last two days, 2 clears the last day, and 3 and 4 set all
    * seven. The BEFORE offsets are 15 for 1 and 2, 0 for 3 and 4, and 60 for the custom entry.
    */
   public final List<RoutineSuggestion> defaultRoutines() {
      // day lists hold one on/off flag per day of the week
      return CollectionsKt.v(new RoutineSuggestion[]{new RoutineSuggestion(1, TextResources.fromResId(StringRes.routineTitle1), null, CollectionsKt.v(new Integer[]{1, 1, 1, 1, 1, 0, 0}), h_2.D(8, 0), new RelativeReminder(RelativeRelation.BEFORE, 15L), 4, null), new RoutineSuggestion(2, TextResources.fromResId(StringRes.routineTitle2), null, CollectionsKt.v(new Integer[]{1, 1, 1, 1, 1, 1, 0}), h_2.D(18, 0), new RelativeReminder(RelativeRelation.BEFORE, 15L), 4, null), new RoutineSuggestion(3, TextResources.fromResId(StringRes.routineTitle3), null, CollectionsKt.v(new Integer[]{1, 1, 1, 1, 1, 1, 1}), h_2.D(21, 0), new RelativeReminder(RelativeRelation.BEFORE, 0L), 4, null), new RoutineSuggestion(4, TextResources.fromResId(StringRes.routineTitle4), null, CollectionsKt.v(new Integer[]{1, 1, 1, 1, 1, 1, 1}), h_2.D(8, 0), new RelativeReminder(RelativeRelation.BEFORE, 0L), 4, null), new RoutineSuggestion(-1, TextResources.fromResId(StringRes.routineTitleCustom), TextResources.fromText(""), null, h_2.D(8, 0), new RelativeReminder(RelativeRelation.BEFORE, 60L), 8, null)});
   }
}
