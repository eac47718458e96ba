/*
 * A contract for proposing free time slots and the next slot on a given date, within a day window
 * reported by getStartHour and getEndHour. Both suggestion calls suspend through a Continuation.
 */
package com.obnelor.reflog.features.suggestions;

import java.time.LocalDate;
import java.time.LocalTime;

import kotlin.coroutines.Continuation;

public interface SuggestionSource {

    public static abstract class SuggestionDefaults {
        // Bit 2 of the mask marks the time as left out, so it defaults to null.
        public static Object suggestFreeTimes$default(SuggestionSource suggestionSource, LocalDate localDate, LocalTime localTime, Continuation continuation, int mask, Object handler) {
            // A non-null last argument is rejected, so this helper serves only direct calls and
            // never super calls.
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: suggestFreeTimes");
            }
            // For example, mask 2 forwards null whatever time was passed, while mask 0 forwards
            // the given time unchanged.
            if ((mask & 2) != 0) {
                localTime = null;
            }
            return suggestionSource.suggestFreeTimes(localDate, localTime, continuation);
        }
    }

    Object suggestFreeTimes(LocalDate localDate, LocalTime localTime, Continuation continuation);

    int getEndHour();

    int getStartHour();

    Object suggestNextSlot(LocalDate localDate, LocalTime localTime, Continuation continuation);
}
