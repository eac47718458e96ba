/*
 * Supplies the onboarding task suggestions that fit the current time of day. A static block builds
 * eighteen TaskSuggestion entries, indexes them by id, and lists for each TimeOfDay the ids to
 * show, in order. getSuggestedNotes reads the local clock, picks the period and maps its ids back
 * to suggestions, so results can change between calls as the hour changes.
 */
package com.obnelor.reflog.features.onboarding.pages;

import com.obnelor.reflog.R;

import java.time.LocalTime;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.TuplesKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.ranges.RangesKt;

public abstract class OnboardingSuggestions {
    /**
     * Maps each id to its suggestion in insertion order s1 to s18; a repeated id would replace the
     * earlier entry.
     */
    private static final Map<String, TaskSuggestion> noteByKey;
    /**
     * Display order per period; s1 and s8 appear in all four, so they show whatever the hour.
     */
    private static final Map<TimeOfDay, List<String>> suggestedNotesByTime;

    /**
     * Rebuilt on every call rather than cached.
     */
    public static final List<TaskSuggestion> getSuggestedNotes() {
        return suggestedNotesNow();
    }

    public static final Map<String, TaskSuggestion> getNoteByKey() {
        return noteByKey;
    }

    private static final TimeOfDay currentTimeOfDay() {
        LocalTime now = LocalTime.now();
        int hour = now.getHour();
        // Half-open hour ranges: 5–11 morning, 12–17 afternoon, 18–21 evening, and 22–4 night,
        // e.g. hour 3 falls through to NIGHT.
        return (5 <= hour && hour < 12) ? TimeOfDay.MORNING :
                (12 <= hour && hour < 18) ? TimeOfDay.AFTERNOON :
                (18 <= hour && hour < 22) ? TimeOfDay.EVENING :
                TimeOfDay.NIGHT;
    }

    private static final List<TaskSuggestion> suggestedNotesNow() {
        List<String> ids = suggestedNotesByTime.get(currentTimeOfDay());
        // A period with no entry yields no suggestions instead of a NullPointerException.
        if (ids == null) {
            ids = CollectionsKt.emptyList();
        }

        List<TaskSuggestion> notes = new ArrayList<>();
        for (String id : ids) {
            TaskSuggestion suggestion = noteByKey.get(id);
            // Ids with no matching suggestion are dropped silently, and order follows the period
            // list, e.g. at 14:00 ten suggestions starting s1, s2, s3.
            if (suggestion != null) {
                notes.add(suggestion);
            }
        }

        return notes;
    }

    static {
        List<TaskSuggestion> notes = CollectionsKt.listOf(
                new TaskSuggestion("s1", R.string.onboarding_suggestion_1),
                new TaskSuggestion("s2", R.string.onboarding_suggestion_2),
                new TaskSuggestion("s3", R.string.onboarding_suggestion_3),
                new TaskSuggestion("s4", R.string.onboarding_suggestion_4),
                new TaskSuggestion("s5", R.string.onboarding_suggestion_5),
                new TaskSuggestion("s6", R.string.onboarding_suggestion_6),
                new TaskSuggestion("s7", R.string.onboarding_suggestion_7),
                new TaskSuggestion("s8", R.string.onboarding_suggestion_8),
                new TaskSuggestion("s9", R.string.onboarding_suggestion_9),
                new TaskSuggestion("s10", R.string.onboarding_suggestion_10),
                new TaskSuggestion("s11", R.string.onboarding_suggestion_11),
                new TaskSuggestion("s12", R.string.onboarding_suggestion_12),
                new TaskSuggestion("s13", R.string.onboarding_suggestion_13),
                new TaskSuggestion("s14", R.string.onboarding_suggestion_14),
                new TaskSuggestion("s15", R.string.onboarding_suggestion_15),
                new TaskSuggestion("s16", R.string.onboarding_suggestion_16),
                new TaskSuggestion("s17", R.string.onboarding_suggestion_17),
                new TaskSuggestion("s18", R.string.onboarding_suggestion_18)
        );

        // Capacity comes from the list size, floored at 16, so filling the map needs no resizing;
        // LinkedHashMap keeps the s1 to s18 order.
        Map<String, TaskSuggestion> map = new LinkedHashMap<>(RangesKt.coerceAtLeast(MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(notes, 10)), 16));
        for (TaskSuggestion suggestion : notes) {
            map.put(suggestion.getId(), suggestion);
        }
        noteByKey = map;

        suggestedNotesByTime = MapsKt.mapOf(
                TuplesKt.to(TimeOfDay.MORNING, CollectionsKt.listOf("s9", "s2", "s1", "s10", "s11", "s5", "s4", "s8")),
                TuplesKt.to(TimeOfDay.AFTERNOON, CollectionsKt.listOf("s1", "s2", "s3", "s4", "s12", "s13", "s10", "s5", "s8", "s7")),
                TuplesKt.to(TimeOfDay.EVENING, CollectionsKt.listOf("s14", "s6", "s3", "s5", "s15", "s16", "s7", "s1", "s8")),
                TuplesKt.to(TimeOfDay.NIGHT, CollectionsKt.listOf("s17", "s18", "s15", "s16", "s6", "s7", "s1", "s8"))
        );
    }
}
