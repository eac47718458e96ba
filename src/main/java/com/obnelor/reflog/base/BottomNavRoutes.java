/*
 * Maps fixed string keys to RouteStack objects, each wrapping a route for timeline, board,
 * settings and the other listed features, through one shared INSTANCE. The string constants name
 * those keys, but buildRoutes writes the same keys as literals, so a key changed in one place and
 * not the other will no longer match. Each call to buildRoutes constructs every route and holder
 * anew, so callers get fresh objects and no state carries between calls.
 */
package com.obnelor.reflog.base;

import com.obnelor.reflog.features.board.BoardRoute;
import com.obnelor.reflog.features.bookmarks.list.BookmarkListRoute;
import com.obnelor.reflog.features.note.unplanned.NotesRoute;
import com.obnelor.reflog.features.note.unplanned.UnplannedTasksRoute;
import com.obnelor.reflog.features.reminders.list.RepeatingRemindersRoute;
import com.obnelor.reflog.features.search.SearchRoute;
import com.obnelor.reflog.features.statspage.StatisticsRoute;
import com.obnelor.reflog.features.tags.select.TagListScreen;
import com.obnelor.reflog.features.task.repeating.list.RepeatingTasksRoute;
import com.obnelor.reflog.features.timeline.TimelineRoute;
import com.obnelor.reflog.features.user.SettingsRoute;
import com.obnelor.routes.RouteStack;
import java.util.Map;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

public final class BottomNavRoutes {
   /**
    * Assigned once in the static initializer when the class loads; the private constructor keeps
    * this the only instance.
    */
   public static final BottomNavRoutes INSTANCE;
   public static final String BOARD = "board";
   public static final String NOTES = "notes";
   public static final String REPEATING_REMINDERS = "repeating_reminders";
   public static final String REPEATING_TASKS = "repeating_tasks";
   public static final String SEARCH = "search";
   public static final String SETTINGS = "settings";
   public static final String STATISTICS = "statistics";
   public static final String TAGS = "tags";
   public static final String TEMPLATES = "templates";
   public static final String TIMELINE = "timeline";
   public static final String UNPLANNED_TASKS = "unplanned_tasks";

   private BottomNavRoutes() {}

   /**
    * Builds eleven entries, one for each constant above. Most routes receive true as their first
    * argument; the timeline route instead comes from TimelineRoute.Companion.create(), and the
    * search route also carries the label "bottom_nav".
    */
   public final Map<String, RouteStack> buildRoutes() {
      return MapsKt.mapOf(
         TuplesKt.to("timeline", new RouteStack(TimelineRoute.Companion.create())),
         TuplesKt.to("board", new RouteStack(new BoardRoute())),
         TuplesKt.to("settings", new RouteStack(new SettingsRoute())),
         TuplesKt.to("unplanned_tasks", new RouteStack(new UnplannedTasksRoute(true))),
         TuplesKt.to("notes", new RouteStack(new NotesRoute(true))),
         TuplesKt.to("search", new RouteStack(new SearchRoute(true, "bottom_nav"))),
         TuplesKt.to("tags", new RouteStack(new TagListScreen(true))),
         TuplesKt.to("templates", new RouteStack(new BookmarkListRoute(true))),
         TuplesKt.to("repeating_reminders", new RouteStack(new RepeatingRemindersRoute(true))),
         TuplesKt.to("repeating_tasks", new RouteStack(new RepeatingTasksRoute(true))),
         TuplesKt.to("statistics", new RouteStack(new StatisticsRoute(true, null, null, 6, null)))
      );
   }

   static {
      BottomNavRoutes instance = new BottomNavRoutes();
      INSTANCE = instance;
   }
}
