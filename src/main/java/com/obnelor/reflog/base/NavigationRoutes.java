/*
 * Builds the navigation map that gives each tab key its own RouteStack, seeded with one root
 * screen. The string constants are the map's keys, so code that looks up a stack by tab should use
 * them and not literal strings. Each call to buildRoutes creates fresh route objects and stacks,
 * and the statistics root is picked by a feature check during that call.
 */
package com.obnelor.reflog.base;

import com.obnelor.reflog.features.board.BoardScreen;
import com.obnelor.reflog.features.bookmarks.list.BookmarkListScreen;
import com.obnelor.reflog.features.note.unplanned.UnplannedNotesRoute;
import com.obnelor.reflog.features.note.unplanned.UnplannedTasksScreen;
import com.obnelor.reflog.features.purchases.AddonRouteFactory;
import com.obnelor.reflog.features.reminders.list.ReminderListScreen;
import com.obnelor.reflog.features.search.SearchRoute;
import com.obnelor.reflog.features.stats.details.StatsDetailsScreen;
import com.obnelor.reflog.features.statspage.StatisticsPageRoute;
import com.obnelor.reflog.features.tags.select.TagListScreen;
import com.obnelor.reflog.features.task.repeating.list.RepeatingListPage;
import com.obnelor.reflog.features.timeline.TimelineRouteMatcher;
import com.obnelor.reflog.features.user.UserNavItem;
import com.obnelor.routes.RouteStack;

import java.util.Map;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

import app.experiments.Feature;
import app.experiments.FeatureChecks;

public final class NavigationRoutes {
   public static final String TIMELINE_KEY = "timeline";
   public static final String BOARD_KEY = "board";
   public static final String SETTINGS_KEY = "settings";
   public static final String UNPLANNED_TASKS_KEY = "unplanned_tasks";
   public static final String PREMIUM_KEY = "premium";
   public static final String NOTES_KEY = "notes";
   public static final String SEARCH_KEY = "search";
   public static final String TAGS_KEY = "tags";
   public static final String TEMPLATES_KEY = "templates";
   public static final String REPEATING_REMINDERS_KEY = "repeating_reminders";
   public static final String REPEATING_TASKS_KEY = "repeating_tasks";
   public static final String STATISTICS_KEY = "statistics";
   /**
    * Shared singleton; the class keeps no state, so all callers get the same results from it.
    */
   public static final NavigationRoutes INSTANCE = new NavigationRoutes();

   private NavigationRoutes() {
   }

   /**
    * Returns a new map on every call, so callers that keep per-tab history must hold on to the map
    * they were given.
    */
   public final Map<String, RouteStack> buildRoutes() {
      // The statistics tab opens the stats page only when that feature is enabled
      BaseRoute statisticsPage;
      // The flag is read at call time, so two calls made on either side of a flag change can seed
      // the statistics tab with different screens.
      if (FeatureChecks.isFeatureEnabled(Feature.STATS_PAGE)) {
         statisticsPage = new StatisticsPageRoute(true);
      } else {
         statisticsPage = new StatsDetailsScreen(true);
      }

      // Twelve pairs, one per key constant. Kotlin's mapOf keeps insertion order, so iterating the
      // map visits the keys in the order written here. If a key appeared twice, the later pair
      // would replace the earlier one. The search route is also given "bottom_nav" as its second
      // argument.
      return MapsKt.mapOf(new Pair[]{TuplesKt.to(TIMELINE_KEY, new RouteStack(TimelineRouteMatcher.instance.createTimelineRoute())), TuplesKt.to(BOARD_KEY, new RouteStack((new BoardScreen()))), TuplesKt.to(SETTINGS_KEY, new RouteStack((new UserNavItem()))), TuplesKt.to(UNPLANNED_TASKS_KEY, new RouteStack((new UnplannedTasksScreen(true)))), TuplesKt.to(PREMIUM_KEY, new RouteStack(AddonRouteFactory.INSTANCE.createEmptyRoute())), TuplesKt.to(NOTES_KEY, new RouteStack((new UnplannedNotesRoute(true)))), TuplesKt.to(SEARCH_KEY, new RouteStack((new SearchRoute(true, "bottom_nav")))), TuplesKt.to(TAGS_KEY, new RouteStack((new TagListScreen(true)))), TuplesKt.to(TEMPLATES_KEY, new RouteStack((new BookmarkListScreen(true)))), TuplesKt.to(REPEATING_REMINDERS_KEY, new RouteStack((new ReminderListScreen(true)))), TuplesKt.to(REPEATING_TASKS_KEY, new RouteStack((new RepeatingListPage(true)))), TuplesKt.to(STATISTICS_KEY, new RouteStack(statisticsPage))});
   }
}
