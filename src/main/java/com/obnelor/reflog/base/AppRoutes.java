/*
 * Builds the table of top-level navigation destinations: each route key maps to a RouteStack whose
 * root is that destination's first screen. The key strings are declared as constants here so
 * callers can look up a stack by name. The shared instance holds no state, so getRoutes is the
 * only source of the map. Each call constructs new screen and stack objects and reads the
 * statistics feature flag again.
 */
package com.obnelor.reflog.base;

import com.obnelor.reflog.features.board.BoardRoute;
import com.obnelor.reflog.features.bookmarks.list.BookmarkListScreen;
import com.obnelor.reflog.features.note.unplanned.UnplannedNotesRoute;
import com.obnelor.reflog.features.note.unplanned.UnplannedTasksScreen;
import com.obnelor.reflog.features.purchases.PurchaseRouteFactory;
import com.obnelor.reflog.features.reminders.list.RepeatingRemindersRoute;
import com.obnelor.reflog.features.search.SearchRoute;
import com.obnelor.reflog.features.stats.details.StatsDetailsScreen;
import com.obnelor.reflog.features.statspage.StatisticsPageRoute;
import com.obnelor.reflog.features.tags.select.TagListScreen;
import com.obnelor.reflog.features.task.repeating.list.RepeatingListScreen;
import com.obnelor.reflog.features.timeline.TimelineRouteFactory;
import com.obnelor.reflog.features.user.UserPageTab;
import com.obnelor.routes.RouteStack;

import java.util.Map;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

import experiments.FeatureFlag2;
import experiments.FeatureFlagsKt;

public final class AppRoutes {
    /**
     * Each value is a key of the getRoutes map, but the first ten entries there spell their key as
     * a literal. Changing one of those values here without changing its literal leaves the
     * constant pointing at no entry.
     */
    public static final String TIMELINE_ROUTE = "timeline";
    public static final String BOARD_ROUTE = "board";
    public static final String SETTINGS_ROUTE = "settings";
    public static final String UNPLANNED_TASKS_ROUTE = "unplanned_tasks";
    public static final String PREMIUM_ROUTE = "premium";
    public static final String NOTES_ROUTE = "notes";
    public static final String SEARCH_ROUTE = "search";
    public static final String TAGS_ROUTE = "tags";
    public static final String TEMPLATES_ROUTE = "templates";
    public static final String REPEATING_REMINDERS_ROUTE = "repeating_reminders";
    public static final String REPEATING_TASKS_ROUTE = "repeating_tasks";
    public static final String STATISTICS_ROUTE = "statistics";

    public static final AppRoutes instance = new AppRoutes();

    private AppRoutes() {
    }

    public final Map<String, RouteStack> getRoutes() {
        // The statistics entry picks StatisticsPageRoute when FeatureFlag2.STATS_PAGE is enabled
        // at call time and StatsDetailsScreen otherwise, so a flag change shows only in maps built
        // after it.
        Pair[] routes = new Pair[]{
                TuplesKt.to("timeline", new RouteStack(TimelineRouteFactory.INSTANCE.createTimelineRoute())),
                TuplesKt.to("board", new RouteStack(new BoardRoute())),
                TuplesKt.to("settings", new RouteStack(new UserPageTab())),
                TuplesKt.to("unplanned_tasks", new RouteStack(new UnplannedTasksScreen(true))),
                TuplesKt.to("premium", new RouteStack(PurchaseRouteFactory.INSTANCE.createFreeTrialRoute())),
                TuplesKt.to("notes", new RouteStack(new UnplannedNotesRoute(true))),
                TuplesKt.to("search", new RouteStack(new SearchRoute(true, "bottom_nav"))),
                TuplesKt.to("tags", new RouteStack(new TagListScreen(true))),
                TuplesKt.to("templates", new RouteStack(new BookmarkListScreen(true))),
                TuplesKt.to("repeating_reminders", new RouteStack(new RepeatingRemindersRoute(true))),
                TuplesKt.to(REPEATING_TASKS_ROUTE, new RouteStack(new RepeatingListScreen(true))),
                TuplesKt.to(STATISTICS_ROUTE, new RouteStack(FeatureFlagsKt.isEnabled(FeatureFlag2.STATS_PAGE)
                        ? new StatisticsPageRoute(true, null, null, 6, null)
                        : new StatsDetailsScreen(true)))
        };

        // mapOf over the pairs keeps array order for iteration; if two pairs shared a key, the
        // later one would replace the earlier.
        return MapsKt.mapOf(routes);
    }
}
