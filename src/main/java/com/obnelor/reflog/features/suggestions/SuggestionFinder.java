/*
 * Declares suspending free-time lookups for a date and an optional time, plus minimum and maximum
 * duration bounds. DefaultImpls supplies the default-argument form of suggestFreeTimes.
 */
package com.obnelor.reflog.features.suggestions;

import kotlin.coroutines.Continuation;

import org.threeten.bp.LocalDate;
import org.threeten.bp.LocalTime;

public interface SuggestionFinder {
    Object findFreeTimes(LocalDate date, LocalTime time, Continuation continuation);

    Object suggestFreeTimes(LocalDate date, LocalTime time, Continuation continuation);

    int getMinDurationMinutes();

    int getMaxDurationMinutes();

    abstract class DefaultImpls {
        /**
         * Handles the call form with default arguments. A non-null handler marks a super call,
         * which is rejected with UnsupportedOperationException. Otherwise the mask bit of value 2
         * marks time as omitted, so time becomes null before the interface method is called on
         * finder.
         */
        public static Object suggestFreeTimes$default(SuggestionFinder finder, LocalDate date, LocalTime time, Continuation continuation, int mask, Object handler) {
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: suggestFreeTimes");
            }
            if ((mask & 2) != 0) {
                time = null;
            }
            return finder.suggestFreeTimes(date, time, continuation);
        }
    }
}
