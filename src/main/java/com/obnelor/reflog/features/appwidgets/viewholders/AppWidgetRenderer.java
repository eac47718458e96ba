package com.obnelor.reflog.features.appwidgets.viewholders;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.widget.RemoteViews;

import app.notes.dao.ColorUtils;

import com.obnelor.reflog.ViewIds;
import com.obnelor.reflog.features.timeline.TimelineEntry2;
import com.obnelor.reflog.features.timeline.TimelineOptions;
import com.obnelor.reflog.features.timeline.TimelineSource;
import com.obnelor.reflog.features.timeline.TimelineStoreProvider;

import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import metadata.MetadataItem;

import app.notes.DraftFilters;

import priority.Priority;

import prioritycolor.PriorityResolver;

import app.tagcolors.ColorStyle;
import app.tagcolors.TagColorStyler;

import tags.Tag;

import app.theme.FontScale;
import app.theme.ThemeResources;

import zi.b0_2;
import zi.u_2;

/**
 * The public methods only delegate to the private helpers below.
 */
public abstract class AppWidgetRenderer {
   /**
    * Three (tag text view, tag color view) pairs. The widget shows at most three tags per item.
    */
   private static final List<u_2> tagViewIds;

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

   public static final List<u_2> getTagIds() {
      return tagViewIds;
   }

   private static final void scaleTextSizes(TimelineEntry2 item, RemoteViews parent, ThemeResources theme, FontScale fontScale) {
      float scale = fontScale.getScale();
      // Unit 2 is TypedValue.COMPLEX_UNIT_SP. The title uses the small size; description and
      // subtitle use the large size.
      parent.setTextViewTextSize(ViewIds.title, 2, theme.getSmallSize() * scale);
      parent.setTextViewTextSize(ViewIds.description, 2, theme.getLargeSize() * scale);
      parent.setTextViewTextSize(ViewIds.subtitle, 2, theme.getLargeSize() * scale);
   }

   private static final void bindItemViews(TimelineEntry2 item, RemoteViews parent, Context context, ThemeResources theme, TagColorStyler tagColorHelper) {
      int itemColor = getItemColor(item, context, theme);
      parent.setInt(ViewIds.colorIndicator, "setBackgroundColor", itemColor);
      // A TimelineOptions item hides the indicator only when it is both completed and not enabled.
      // Any other item hides it whenever it is completed.
      boolean hideIndicator = item instanceof TimelineOptions
            ? !((TimelineOptions) item).isEnabled() && item.isCompleted()
            : item.isCompleted();
      // 8 is View.GONE and 0 is View.VISIBLE.
      parent.setViewVisibility(ViewIds.colorIndicator, hideIndicator ? 8 : 0);

      parent.setTextColor(ViewIds.description, theme.getBackgroundColor());
      parent.setViewVisibility(ViewIds.description, wj.u_2.M0(item.getDescription()) ? 8 : 0);
      parent.setTextViewText(ViewIds.description, item.getDescription());

      SpannableStringBuilder title = new SpannableStringBuilder();
      if (item instanceof TimelineStoreProvider) {
         TimelineStoreProvider provider = (TimelineStoreProvider) item;
         // An unprioritized item gets neither a flag nor the separating space.
         if (provider.getTimelineStore() != Priority.UNPRIORITZED) {
            title.append(createPriorityFlag(context, theme, provider.getTimelineStore()));
            title.append(" ");
         }
      }

      // An item whose source DraftFilters rejects gets the accent color and a struck-through
      // title.
      if (item instanceof TimelineSource && !DraftFilters.isSourceAllowed(((TimelineSource) item).getTimelineSource())) {
         parent.setTextColor(ViewIds.title, theme.getAccentColor());
         SpannableString strikeTitle = new SpannableString(item.getTitle());
         // 18 is Spanned.SPAN_INCLUSIVE_INCLUSIVE; the span covers the whole title.
         strikeTitle.setSpan(new StrikethroughSpan(), 0, item.getTitle().length(), 18);
         title.append(strikeTitle);
      } else {
         title.append(item.getTitle());
         parent.setTextColor(ViewIds.title, theme.getBackgroundColor());
      }

      parent.setTextViewText(ViewIds.title, SpannableString.valueOf(title));
      // Visibility follows the raw title, so a priority flag alone does not show the view.
      parent.setViewVisibility(ViewIds.title, wj.u_2.M0(item.getTitle()) ? 8 : 0);
      parent.setTextColor(ViewIds.subtitle, theme.getBackgroundColor());
      parent.setViewVisibility(ViewIds.subtitle, wj.u_2.M0(item.getSubtitle()) ? 8 : 0);
      parent.setTextViewText(ViewIds.subtitle, item.getSubtitle());

      // Items that are not MetadataItem leave the tag views as they are.
      if (item instanceof MetadataItem) {
         MetadataItem metadataItem = (MetadataItem) item;
         if (!((Collection) metadataItem.getTags()).isEmpty()) {
            parent.setViewVisibility(ViewIds.tagsContainer, 0);
            // Tags are sorted by name, so the same tags take the same slots on each render. Tags
            // past the third are not shown.
            List sortedTags = kotlin.collections.u_2.C3((Iterable) metadataItem.getTags(), new Comparator() {
               @Override
               public final int compare(Object first, Object second) {
                  return cj.a_2.h(((Tag) first).getName(), ((Tag) second).getName());
               }
            });
            Iterator<u_2> iterator = tagViewIds.iterator();
            int idx = 0;

            while (iterator.hasNext()) {
               Object next = iterator.next();
               int nextIdx = idx + 1;
               if (idx < 0) {
                  kotlin.collections.u_2.D();
               }

               u_2 tagIndex = (u_2) next;
               int value = ((Number) tagIndex.a()).intValue();
               int colorViewId = ((Number) tagIndex.b()).intValue();
               Tag tag = (Tag) kotlin.collections.u_2.z1(sortedTags, idx);
               // A slot with no tag hides both of its views.
               if (tag == null) {
                  parent.setViewVisibility(value, 8);
                  parent.setViewVisibility(colorViewId, 8);
               } else {
                  parent.setViewVisibility(value, 0);
                  parent.setViewVisibility(colorViewId, 0);
                  ColorStyle tagInfo = tagColorHelper.resolveWidgetStyle(tag.getColor(), theme);
                  // If the tag color is not visible, only the color view is hidden; the tag name
                  // still shows with its text color.
                  if (tagInfo.getColorResolved()) {
                     parent.setInt(colorViewId, "setColorFilter", tagInfo.getFillColor());
                  } else {
                     parent.setViewVisibility(colorViewId, 8);
                  }

                  parent.setTextColor(value, tagInfo.getTextColor());
                  parent.setTextViewText(value, tag.getName());
               }
               idx = nextIdx;
            }
         } else {
            parent.setViewVisibility(ViewIds.tagsContainer, 8);
         }
      }
   }

   private static final Spannable createPriorityFlag(Context context, ThemeResources theme, Priority priority) {
      Spannable result;
      // bindItemViews already skips UNPRIORITZED, so this branch only returns an empty span as a
      // fallback.
      if (priority == Priority.UNPRIORITZED) {
         result = new SpannableString("");
      } else {
         String text = "⚑";
         SpannableString spans = new SpannableString(text);
         int color = PriorityResolver.resolveColor(priority, context, theme);
         // 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE; the flag glyph takes the priority color.
         spans.setSpan(new ForegroundColorSpan(color), 0, spans.length(), 33);
         result = spans;
      }

      return result;
   }

   private static final void applyTextSize(RemoteViews parent, int size, float fontScale, int... viewIds) {
      for (int viewId : viewIds) {
         // The size is scaled in sp; for example, size 14 with fontScale 1.2 gives 16.8.
         parent.setTextViewTextSize(viewId, 2, (float) size * fontScale);
      }
   }

   private static final int getItemColor(TimelineEntry2 item, Context context, ThemeResources theme) {
      int color;
      // A TimelineSource item takes its source color; any other item takes the theme title color.
      if (item instanceof TimelineSource) {
         color = ColorUtils.getSourceColor(((TimelineSource) item).getTimelineSource(), theme);
      } else {
         color = theme.getTitleColor();
      }

      return color;
   }

   static {
      // Slot order is display order: slot i takes the i-th tag by name.
      tagViewIds = kotlin.collections.u_2.v(new u_2[]{b0_2.a(ViewIds.tag1, ViewIds.tagColor1), b0_2.a(ViewIds.tag2, ViewIds.tagColor2), b0_2.a(ViewIds.tag3, ViewIds.tagColor3)});
   }
}
