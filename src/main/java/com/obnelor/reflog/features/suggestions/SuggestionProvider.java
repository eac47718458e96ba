/*
 * Contract for suggesting free times on a date, suspending through a Kotlin Continuation, and for
 * reporting day start and end as int minutes. The nested helper fills in the start argument when a
 * caller leaves it out.
 */
package com.obnelor.reflog.features.suggestions;

import java.time.LocalDate;
import java.time.LocalTime;

import kotlin.coroutines.Continuation;

public interface SuggestionProvider {
  int getDayEndMinute();

  int getDayStartMinute();

  Object suggestFreeTimes(LocalDate date, LocalTime start, Continuation cont);

  Object suggestFreeTimesFrom(LocalDate date, LocalTime start, Continuation cont);

  public abstract static class SuggestionProviderDefaults {
    /**
     * Only bit 2 of mask matters: mask 2 or 3 replaces start with null, while mask 0 or 1 keeps
     * it.
     */
    public static Object suggestFreeTimes$default(SuggestionProvider provider, LocalDate date, LocalTime start, Continuation cont, int mask, Object handler) {
      // A non-null handler marks a super call, which this default-argument bridge rejects.
      if (handler != null) {
        throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: suggestFreeTimes");
      }
      // start defaults to null when its bit is set in the mask
      return provider.suggestFreeTimes(date, (mask & 2) != 0 ? null : start, cont);
    }
  }
}
