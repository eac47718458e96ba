/*
 * Fills a widget row's RemoteViews from a TimelineEntry2. It sets text sizes scaled by the font
 * factor, a color indicator, the description, a title with an optional colored priority flag and
 * strikethrough, the subtitle, and up to three tag chips. The public static methods only forward
 * to private helpers, and getTagIds shares the fixed slot list, so callers see the same view id
 * pairs the binder fills. Which parts apply depends on the other interfaces the entry implements:
 * TimelineOptions, TimelineStoreProvider, TimelineSource and TaggedItem.
 */
package com.obnelor.reflog.features.appwidgets.viewholders;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.RemoteViews;

import app.notes.dao.ColorUtils;

import com.obnelor.reflog.R;
import com.obnelor.reflog.features.timeline.TimelineEntry2;
import com.obnelor.reflog.features.timeline.TimelineOptions;
import com.obnelor.reflog.features.timeline.TimelineSource;
import com.obnelor.reflog.features.timeline.TimelineStoreProvider;

import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import ui.tags.TaggedItem;

import app.notes.DraftFilters;

import priority.Priority;

import app.priority.ui.PriorityHelperKt;

import app.tagcolors.ColorStyle;
import app.tagcolors.TagColorStyler;

import app.tags.MiniTag;

import app.theme.FontScale;
import app.theme.ThemeResources;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.collections.CollectionsKt;
import kotlin.comparisons.ComparisonsKt;
import kotlin.text.StringsKt;

public abstract class AppWidgetRenderer {
   /**
    * Each pair holds a tag text view id and its color view id; the list order decides which sorted
    * tag lands in which slot.
    */
   private static final List<Pair<Integer, Integer>> tagViewIds;

   public static final void applyTextSizes(TimelineEntry2 item, RemoteViews parent, ThemeResources theme, FontScale fontScale) {
      scaleTextSizes(item, parent, theme, fontScale);
   }

   public static final void bindItem(TimelineEntry2 item, RemoteViews parent, Context context, ThemeResources theme, TagColorStyler tagColorHelper) {
      bindItemViews(item, parent, context, theme, tagColorHelper);
   }

   public static final void setTextSizes(RemoteViews parent, int size, float fontScale, int... viewIds) {
      applyTextSize(parent, size, fontScale, viewIds);
   }

   public static final int itemColorOf(TimelineEntry2 item, Context context, ThemeResources theme) {
      return getItemColor(item, context, theme);
   }

   public static final List<Pair<Integer, Integer>> getTagIds() {
      return tagViewIds;
   }

   private static final void scaleTextSizes(TimelineEntry2 item, RemoteViews parent, ThemeResources theme, FontScale fontScale) {
      // The factor multiplies the theme sizes in sp, so a small size of 12 with factor 1.5 gives
      // the title 18sp.
      float scale = fontScale.getFactor();
      // The title uses the small size; description and
      // subtitle use the large size.
      parent.setTextViewTextSize(R.id.title, TypedValue.COMPLEX_UNIT_SP, theme.getSmallSize() * scale);
      parent.setTextViewTextSize(R.id.description, TypedValue.COMPLEX_UNIT_SP, theme.getLargeSize() * scale);
      parent.setTextViewTextSize(R.id.subtitle, TypedValue.COMPLEX_UNIT_SP, theme.getLargeSize() * scale);
   }

   private static final void bindItemViews(TimelineEntry2 item, RemoteViews parent, Context context, ThemeResources theme, TagColorStyler tagColorHelper) {
      int itemColor = getItemColor(item, context, theme);
      parent.setInt(R.id.colorIndicator, "setBackgroundColor", itemColor);
      // TimelineOptions entries lose the indicator only when they are both disabled and completed,
      // so a completed but enabled option keeps it. Every other entry loses the indicator once it
      // is completed.
      boolean hideIndicator = item instanceof TimelineOptions
            ? !((TimelineOptions) item).isEnabled() && item.isCompleted()
            : item.isCompleted();
      parent.setViewVisibility(R.id.colorIndicator, hideIndicator ? View.GONE : View.VISIBLE);

      parent.setTextColor(R.id.description, theme.getBackgroundColor());
      // The description, title and subtitle rows are set GONE when their text is blank, meaning
      // empty or only whitespace.
      parent.setViewVisibility(R.id.description, StringsKt.isBlank(item.getDescription()) ? View.GONE : View.VISIBLE);
      parent.setTextViewText(R.id.description, item.getDescription());

      // A builder lets the priority flag and the struck-through title keep separate spans in one
      // text.
      SpannableStringBuilder title = new SpannableStringBuilder();
      if (item instanceof TimelineStoreProvider) {
         TimelineStoreProvider provider = (TimelineStoreProvider) item;
         // Unprioritized entries get no flag and no leading space; any other priority is prefixed
         // with the flag and one space.
         if (provider.getTimelineStore() != Priority.UNPRIORITZED) {
            title.append(createPriorityFlag(context, theme, provider.getTimelineStore()));
            title.append(" ");
         }
      }

      // Entries whose source DraftFilters reports as not open are drawn in the accent color, with
      // a strikethrough over the title text only, after any flag. All other entries use the
      // background color.
      if (item instanceof TimelineSource && !DraftFilters.INSTANCE.isOpen(((TimelineSource) item).getTimelineSource())) {
         parent.setTextColor(R.id.title, theme.getAccentColor());
         SpannableString strikeTitle = new SpannableString(item.getTitle());
         // The span covers the whole title.
         strikeTitle.setSpan(new StrikethroughSpan(), 0, item.getTitle().length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
         title.append(strikeTitle);
      } else {
         title.append(item.getTitle());
         parent.setTextColor(R.id.title, theme.getBackgroundColor());
      }

      parent.setTextViewText(R.id.title, SpannableString.valueOf(title));
      // Visibility follows the raw title, not the built text, so a blank title hides the row even
      // when a flag was added.
      parent.setViewVisibility(R.id.title, StringsKt.isBlank(item.getTitle()) ? View.GONE : View.VISIBLE);
      parent.setTextColor(R.id.subtitle, theme.getBackgroundColor());
      parent.setViewVisibility(R.id.subtitle, StringsKt.isBlank(item.getSubtitle()) ? View.GONE : View.VISIBLE);
      parent.setTextViewText(R.id.subtitle, item.getSubtitle());

      // Tag views are touched only for TaggedItem entries. An empty tag set hides the whole
      // container instead of each slot.
      if (item instanceof TaggedItem) {
         TaggedItem metadataItem = (TaggedItem) item;
         if (!metadataItem.getTags().isEmpty()) {
            parent.setViewVisibility(R.id.tagsContainer, View.VISIBLE);
            // Sorting by name, where compareValues puts null names first, makes the slot order
            // independent of the tag collection's order.
            List sortedTags = CollectionsKt.sortedWith((Iterable) metadataItem.getTags(), new Comparator() {
               @Override
               public final int compare(Object first, Object second) {
                  return ComparisonsKt.compareValues(((MiniTag) first).getName(), ((MiniTag) second).getName());
               }
            });
            // The loop runs over the three slots, not over the tags. With five tags the first
            // three by name are shown, and with one tag slots two and three are set GONE.
            Iterator<Pair<Integer, Integer>> iterator = tagViewIds.iterator();
            int idx = 0;

            while (iterator.hasNext()) {
               Object next = iterator.next();
               int nextIdx = idx + 1;
               if (idx < 0) {
                  CollectionsKt.throwIndexOverflow();
               }

               Pair<Integer, Integer> tagIndex = (Pair<Integer, Integer>) next;
               int tagViewId = tagIndex.getFirst().intValue();
               int colorViewId = tagIndex.getSecond().intValue();
               // getOrNull returns null past the end of the sorted list, which marks an empty
               // slot.
               MiniTag tag = (MiniTag) CollectionsKt.getOrNull(sortedTags, idx);
               if (tag == null) {
                  parent.setViewVisibility(tagViewId, View.GONE);
                  parent.setViewVisibility(colorViewId, View.GONE);
               } else {
                  parent.setViewVisibility(tagViewId, View.VISIBLE);
                  parent.setViewVisibility(colorViewId, View.VISIBLE);
                  ColorStyle tagInfo = tagColorHelper.resolveWidgetStyle(tag.getColor(), theme);
                  // When the style has no resolved color the color view is hidden, but the tag
                  // name still shows in the style's text color.
                  if (tagInfo.getColorResolved()) {
                     parent.setInt(colorViewId, "setColorFilter", tagInfo.getFillColor());
                  } else {
                     parent.setViewVisibility(colorViewId, View.GONE);
                  }

                  parent.setTextColor(tagViewId, tagInfo.getTextColor());
                  parent.setTextViewText(tagViewId, tag.getName());
               }
               idx = nextIdx;
            }
         } else {
            parent.setViewVisibility(R.id.tagsContainer, View.GONE);
         }
      }
   }

   /**
    * Yields empty text for UNPRIORITZED; otherwise it returns the flag glyph, tinted over its full
    * length with the priority's theme color.
    */
   private static final Spannable createPriorityFlag(Context context, ThemeResources theme, Priority priority) {
      Spannable result;
      if (priority == Priority.UNPRIORITZED) {
         result = new SpannableString("");
      } else {
         String text = "⚑";
         SpannableString spans = new SpannableString(text);
         int color = PriorityHelperKt.colorForTheme(priority, context, theme);
         // The flag glyph takes the priority color.
         spans.setSpan(new ForegroundColorSpan(color), 0, spans.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
         result = spans;
      }

      return result;
   }

   /**
    * Every listed view gets size times fontScale in sp, so 14 and 1.2 give 16.8sp; an empty id
    * list changes nothing.
    */
   private static final void applyTextSize(RemoteViews parent, int size, float fontScale, int... viewIds) {
      for (int viewId : viewIds) {
         parent.setTextViewTextSize(viewId, TypedValue.COMPLEX_UNIT_SP, (float) size * fontScale);
      }
   }

   /**
    * TimelineSource entries take their source's color from ColorUtils; any other entry uses the
    * theme title color.
    */
   private static final int getItemColor(TimelineEntry2 item, Context context, ThemeResources theme) {
      int color;
      if (item instanceof TimelineSource) {
         color = ColorUtils.getSourceColor(((TimelineSource) item).getTimelineSource(), theme);
      } else {
         color = theme.getTitleColor();
      }

      return color;
   }

   static {
      tagViewIds = (List) CollectionsKt.listOf(new Pair[]{TuplesKt.to(R.id.tag1, R.id.tagColor1), TuplesKt.to(R.id.tag2, R.id.tagColor2), TuplesKt.to(R.id.tag3, R.id.tagColor3)});
   }
}
