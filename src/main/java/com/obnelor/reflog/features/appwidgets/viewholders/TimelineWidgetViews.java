/*
 * Fills one widget row's RemoteViews from a TimelineItem2: a color indicator, a title that may
 * carry a colored priority flag and a strike-through, description and subtext lines, and up to
 * three tag slots. The four public methods only forward to private ones that do the work. The
 * item's runtime type decides which parts apply. StatefulTimelineItem affects the indicator,
 * PrioritizedTimelineItem the flag, TimelineProvider the color and strike-through, and TaggedItem
 * the tags. Visibility uses the View constants 0 (VISIBLE) and 8 (GONE).
 */
package com.obnelor.reflog.features.appwidgets.viewholders;

import a7.AppTheme;
import a7.TextScale;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.widget.RemoteViews;

import com.obnelor.reflog.ResourceIds;
import com.obnelor.reflog.features.timeline.PrioritizedTimelineItem;
import com.obnelor.reflog.features.timeline.StatefulTimelineItem;
import com.obnelor.reflog.features.timeline.TimelineItem2;
import com.obnelor.reflog.features.timeline.TimelineProvider;

import d8.Tag2;

import da.TagColor;
import da.TagColorResolver;

import priority.Priority;

import java.util.Collection;
import java.util.Comparator;
import java.util.List;

import kotlin.collections.CollectionsKt;

import mi.Pair;
import mi.TuplesKt;

import app.notes.mapping.ItemColors;

import q7.StatusHelper;

import y8.PriorityColors;

import z9.TaggedItem;

public abstract class TimelineWidgetViews {
    // Pairs of (tag text view, tag icon view) for the tags shown on a widget item
    private static final List<Pair<Integer, Integer>> tagViewIds = CollectionsKt.v(new Pair[]{TuplesKt.to(ResourceIds.tag_text_1, ResourceIds.tag_icon_1), TuplesKt.to(ResourceIds.tag_text_2, ResourceIds.tag_icon_2), TuplesKt.to(ResourceIds.tag_text_3, ResourceIds.tag_icon_3)});

    public static final void applyTextSizes(TimelineItem2 item, RemoteViews itemView, AppTheme theme, TextScale textScale) {
        setTextSizes(item, itemView, theme, textScale);
    }

    public static final void bindItem(TimelineItem2 item, RemoteViews itemView, Context context, AppTheme theme, TagColorResolver tagColorResolver) {
        updateItemViews(item, itemView, context, theme, tagColorResolver);
    }

    /**
     * Each id gets size times scale in sp; for example, size 14 with scale 1.5 sets 21sp on every
     * listed view, and an empty ids array sets nothing.
     */
    public static final void applyTextSize(RemoteViews itemView, int size, float scale, int... ids) {
        applyTextSizeToViews(itemView, size, scale, ids);
    }

    public static final int getItemColor(TimelineItem2 item, Context context, AppTheme theme) {
        return resolveItemColor(item, context, theme);
    }

    /**
     * Unit 2 is TypedValue's sp unit. The title uses the theme title size, while description and
     * subtext share the small size, each multiplied by the same scale.
     */
    private static final void setTextSizes(TimelineItem2 item, RemoteViews itemView, AppTheme theme, TextScale textScale) {
        float scale = textScale.getScale();
        itemView.setTextViewTextSize(ResourceIds.title, 2, theme.getTitleSize() * scale);
        itemView.setTextViewTextSize(ResourceIds.description, 2, theme.getSmallTextSize() * scale);
        itemView.setTextViewTextSize(ResourceIds.subtext, 2, theme.getSmallTextSize() * scale);
    }

    private static final void updateItemViews(TimelineItem2 item, RemoteViews itemView, Context context, AppTheme theme, TagColorResolver tagColorResolver) {
        // The indicator is colored before its visibility is decided, so a hidden indicator still
        // holds the current color.
        int itemColor = resolveItemColor(item, context, theme);
        itemView.setInt(ResourceIds.color_indicator, "setBackgroundColor", itemColor);
        // The color indicator is hidden for done items
        boolean completed;
        // A pinned stateful item keeps its indicator even when done; any other item hides it as
        // soon as isDone is true.
        if (item instanceof StatefulTimelineItem) {
            completed = !((StatefulTimelineItem) item).isPinned() && item.isDone();
        } else {
            completed = item.isDone();
        }
        itemView.setViewVisibility(ResourceIds.color_indicator, !completed ? 0 : 8);
        itemView.setTextColor(ResourceIds.description, theme.getTextColor());
        // Visibility follows jj.u_2.M0 on the description, but the text is set either way.
        itemView.setViewVisibility(ResourceIds.description, jj.u_2.M0(item.getDescription()) ? 8 : 0);
        itemView.setTextViewText(ResourceIds.description, item.getDescription());
        // The builder receives the flag first and the title second, so a prioritized item reads as
        // the flag, a space, then the title.
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        if (item instanceof PrioritizedTimelineItem) {
            PrioritizedTimelineItem prioritizedTimelineItem = (PrioritizedTimelineItem) item;
            if (prioritizedTimelineItem.getPriority() != Priority.UNPRIORITZED) {
                spannableStringBuilder.append(getPriorityFlag(context, theme, prioritizedTimelineItem.getPriority()));
                spannableStringBuilder.append(" ");
            }
        }
        // Only items whose feed StatusHelper reports as not active are muted and struck through.
        if ((item instanceof TimelineProvider) && !StatusHelper.isActive(((TimelineProvider) item).getFeed())) {
            itemView.setTextColor(ResourceIds.title, theme.getMutedTextColor());
            SpannableString spannableString = new SpannableString(item.getTitle());
            // Flag 18 is SPAN_INCLUSIVE_INCLUSIVE, spanning from 0 to the full title length, so
            // the strike covers the title alone and not the flag appended before it.
            spannableString.setSpan(new StrikethroughSpan(), 0, item.getTitle().length(), 18);
            spannableStringBuilder.append((CharSequence) spannableString);
        } else {
            spannableStringBuilder.append((CharSequence) item.getTitle());
            itemView.setTextColor(ResourceIds.title, theme.getTextColor());
        }
        itemView.setTextViewText(ResourceIds.title, SpannableString.valueOf(spannableStringBuilder));
        // Visibility is tested on the bare title, so when M0 matches the title the view is hidden
        // even if a priority flag was added.
        itemView.setViewVisibility(ResourceIds.title, jj.u_2.M0(item.getTitle()) ? 8 : 0);
        itemView.setTextColor(ResourceIds.subtext, theme.getTextColor());
        itemView.setViewVisibility(ResourceIds.subtext, jj.u_2.M0(item.getSubtext()) ? 8 : 0);
        itemView.setTextViewText(ResourceIds.subtext, item.getSubtext());
        // Items that are not TaggedItem leave the tags container and its slots as they were; only
        // TaggedItem sets them.
        if (item instanceof TaggedItem) {
            TaggedItem taggedItem = (TaggedItem) item;
            if (!((Collection) taggedItem.getTags()).isEmpty()) {
                itemView.setViewVisibility(ResourceIds.tags_container, 0);
                // Tags sorted by name
                List sortedWith = CollectionsKt.C3(taggedItem.getTags(), new Comparator() {
                    @Override
                    public final int compare(Object t, Object t2) {
                        return pi.a_2.h(((Tag2) t).getName(), ((Tag2) t2).getName());
                    }
                });
                int i = 0;
                // Walks the three fixed slots rather than the tags. Slot i shows the i-th sorted
                // tag, slots past the last tag are hidden, and tags beyond the third are not
                // shown. For example, an item with two tags fills slots one and two and hides slot
                // three.
                for (Object obj : tagViewIds) {
                    int i2 = i + 1;
                    if (i < 0) {
                        CollectionsKt.D();
                    }
                    Pair pair = (Pair) obj;
                    int textViewId = ((Number) pair.a()).intValue();
                    int iconViewId = ((Number) pair.b()).intValue();
                    Tag2 tag2 = (Tag2) CollectionsKt.z1(sortedWith, i);
                    // When z1 gives null for this index, both views of the slot are hidden.
                    if (tag2 == null) {
                        itemView.setViewVisibility(textViewId, 8);
                        itemView.setViewVisibility(iconViewId, 8);
                    } else {
                        itemView.setViewVisibility(textViewId, 0);
                        itemView.setViewVisibility(iconViewId, 0);
                        TagColor tagColorResolve = tagColorResolver.resolve(tag2.getColor(), theme);
                        // Without an icon the tag text still shows; only the icon view, just made
                        // visible, is hidden again.
                        if (tagColorResolve.hasIcon()) {
                            itemView.setInt(iconViewId, "setColorFilter", tagColorResolve.getIconColor());
                        } else {
                            itemView.setViewVisibility(iconViewId, 8);
                        }
                        itemView.setTextColor(textViewId, tagColorResolve.getTextColor());
                        itemView.setTextViewText(textViewId, tag2.getName());
                    }
                    i = i2;
                }
                // Returning here skips the hide below, which therefore runs only for a TaggedItem
                // with no tags.
                return;
            }
            itemView.setViewVisibility(ResourceIds.tags_container, 8);
        }
    }

    public static final List<Pair<Integer, Integer>> getTagViewIds() {
        return tagViewIds;
    }

    /**
     * Returns an empty span for UNPRIORITZED, so a caller passing that priority gets no flag text.
     */
    private static final Spannable getPriorityFlag(Context context, AppTheme theme, Priority priority) {
        if (priority == Priority.UNPRIORITZED) {
            return new SpannableString("");
        }
        SpannableString spannableString = new SpannableString("⚑");
        // Flag 33 is SPAN_EXCLUSIVE_EXCLUSIVE; the PriorityColors color covers exactly the single
        // flag character.
        spannableString.setSpan(new ForegroundColorSpan(PriorityColors.getColor(priority, context, theme)), 0, spannableString.length(), 33);
        return spannableString;
    }

    private static final void applyTextSizeToViews(RemoteViews itemView, int size, float scale, int... ids) {
        for (int id : ids) {
            itemView.setTextViewTextSize(id, 2, size * scale);
        }
    }

    /**
     * Items tied to a feed take a theme color that ItemColors derives from that feed; every other
     * item uses the theme default.
     */
    private static final int resolveItemColor(TimelineItem2 item, Context context, AppTheme theme) {
        if (item instanceof TimelineProvider) {
            return ItemColors.getThemeColor(((TimelineProvider) item).getFeed(), theme);
        }
        return theme.getDefaultColor();
    }
}
