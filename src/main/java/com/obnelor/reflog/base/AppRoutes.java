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

import kotlin.collections.w0_2;

import experiments.FeatureFlag;
import experiments.FeatureFlagsKt;

import zi.b0_2;
import zi.u_2;

/**
 * Holds the bottom-level route keys and builds one RouteStack per key.
 */
public final class AppRoutes {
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

    /**
     * Builds new RouteStack objects on every call, so callers do not share stacks between calls.
     * The string keys in the array equal the constants above; rename both together.
     */
    public final Map<String, RouteStack> getRoutes() {
        // The statistics entry reads the STATS_PAGE flag at call time, so the root screen for that
        // key follows the flag as it is when getRoutes runs, not when the class loads.
        u_2[] routes = new u_2[]{
                b0_2.a("timeline", new RouteStack(TimelineRouteFactory.INSTANCE.createTimelineRoute())),
                b0_2.a("board", new RouteStack(new BoardRoute(null, 1, null))),
                b0_2.a("settings", new RouteStack(new UserPageTab())),
                b0_2.a("unplanned_tasks", new RouteStack(new UnplannedTasksScreen(true))),
                b0_2.a("premium", new RouteStack(PurchaseRouteFactory.INSTANCE.createFreeTrialRoute())),
                b0_2.a("notes", new RouteStack(new UnplannedNotesRoute(true))),
                b0_2.a("search", new RouteStack(new SearchRoute(true, "bottom_nav"))),
                b0_2.a("tags", new RouteStack(new TagListScreen(true))),
                b0_2.a("templates", new RouteStack(new BookmarkListScreen(true))),
                b0_2.a("repeating_reminders", new RouteStack(new RepeatingRemindersRoute(true))),
                b0_2.a(REPEATING_TASKS_ROUTE, new RouteStack(new RepeatingListScreen(true))),
                b0_2.a(STATISTICS_ROUTE, new RouteStack(FeatureFlagsKt.isEnabled(FeatureFlag.STATS_PAGE)
                        ? new StatisticsPageRoute(true, null, null, 6, null)
                        : new StatsDetailsScreen(true)))
        };

        return w0_2.C(routes);
    }
}
