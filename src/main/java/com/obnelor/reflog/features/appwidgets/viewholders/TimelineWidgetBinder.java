/*
 * Writes one timeline entry into a widget row held in RemoteViews: a status color strip, a title
 * with an optional priority flag and strikethrough, a description, a subtitle and up to three tag
 * slots, plus text sizes scaled by a FontScale. The public methods only forward to private
 * helpers. What gets filled depends on the other interfaces the entry implements: TimelineSource
 * supplies status, TimelineStatsProvider priority, TaggedItem tags and TimelineItemState a strip
 * override.
 */
package com.obnelor.reflog.features.appwidgets.viewholders;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.widget.RemoteViews;

import com.obnelor.reflog.R;
import com.obnelor.reflog.features.timeline.TimelineEntry;
import com.obnelor.reflog.features.timeline.TimelineItemState;
import com.obnelor.reflog.features.timeline.TimelineSource;
import com.obnelor.reflog.features.timeline.TimelineStatsProvider;

import java.util.Comparator;
import java.util.List;

import colors.StatusColors;

import compare.CompareUtil;

import kotlin.collections.CollectionsKt;

import priority.Priority;

import app.priority.ui.PriorityHelper;

import app.tagcolors.ColorStyle;
import app.tagcolors.TagColorStyler;

import ui.tags.TaggedItem;

import app.tags.MiniTag;

import tasks.TaskStatusKt;

import app.text.StringUtils;

import app.theme.FontScale;
import app.theme2.ThemeColors;

import tuples.Pairs;
import tuples.ValuePair;

public abstract class TimelineWidgetBinder {

    /**
     * Each public method passes its arguments unchanged to the private helper of matching purpose,
     * so all behaviour lives in those helpers.
     */
    public static final void bindTextSizes(TimelineEntry item, RemoteViews views, ThemeColors colors, FontScale textSize) {
        applyTextSizes(item, views, colors, textSize);
    }

    public static final void bindItem(TimelineEntry item, RemoteViews views, Context context, ThemeColors colors, TagColorStyler tagColorStyler) {
        applyItem(item, views, context, colors, tagColorStyler);
    }

    public static final void setTextSizes(RemoteViews views, int baseSize, float scale, int... viewIds) {
        setTextSizesOnViews(views, baseSize, scale, viewIds);
    }

    public static final int getBackgroundColor(TimelineEntry item, Context context, ThemeColors colors) {
        return resolveItemColor(item, context, colors);
    }

    /**
     * Unit 2 is TypedValue.COMPLEX_UNIT_SP; the title uses the theme's title size and both
     * description and subtitle use its body size, each times the scale, e.g. title size 16 at
     * scale 1.25 gives 20sp.
     */
    private static final void applyTextSizes(TimelineEntry item, RemoteViews views, ThemeColors colors, FontScale textSize) {
        float scale = textSize.getScale();
        views.setTextViewTextSize(R.id.item_title, 2, colors.getTitleSize() * scale);
        views.setTextViewTextSize(R.id.item_description, 2, colors.getBodySize() * scale);
        views.setTextViewTextSize(R.id.item_subtitle, 2, colors.getBodySize() * scale);
    }

    private static final void applyItem(TimelineEntry item, RemoteViews views, Context context, ThemeColors colors, TagColorStyler tagColorStyler) {
        int color = resolveItemColor(item, context, colors);
        views.setInt(R.id.item_color_strip, "setBackgroundColor", color);

        // A TimelineItemState that forces the strip always shows it; otherwise the entry's own
        // hidesColorStrip decides, e.g. forces true and hides true still shows the strip.
        boolean hideColorStrip = item instanceof TimelineItemState
                ? !((TimelineItemState) item).forcesColorStrip() && item.hidesColorStrip()
                : item.hidesColorStrip();

        // Visibility 8 is View.GONE and 0 is View.VISIBLE, here and in the calls below.
        views.setViewVisibility(R.id.item_color_strip, hideColorStrip ? 8 : 0);

        views.setTextColor(R.id.item_description, colors.getTextColor());
        // A blank description collapses the view, but its text is still set.
        views.setViewVisibility(R.id.item_description, StringUtils.isBlank(item.getDescription()) ? 8 : 0);
        views.setTextViewText(R.id.item_description, item.getDescription());

        SpannableStringBuilder titleBuilder = new SpannableStringBuilder();
        if (item instanceof TimelineStatsProvider) {
            Priority priority = ((TimelineStatsProvider) item).getPriority();
            // The flag and a separating space are prepended only for a set priority, so
            // unprioritized titles start with the title text itself.
            if (priority != Priority.UNPRIORITZED) {
                titleBuilder.append(createPriorityFlag(context, colors, priority));
                titleBuilder.append(" ");
            }
        }

        // A source whose status is not pending gets the muted color and a strikethrough over the
        // whole title; every other entry keeps the normal text color.
        if (item instanceof TimelineSource && !TaskStatusKt.isPending(((TimelineSource) item).getStatus())) {
            views.setTextColor(R.id.item_title, colors.getMutedTextColor());
            SpannableString title = new SpannableString(item.getTitle());
            title.setSpan(new StrikethroughSpan(), 0, item.getTitle().length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            titleBuilder.append(title);
        } else {
            titleBuilder.append(item.getTitle());
            views.setTextColor(R.id.item_title, colors.getTextColor());
        }

        views.setTextViewText(R.id.item_title, SpannableString.valueOf(titleBuilder));
        // Visibility follows the raw title, so a blank title hides the view even when a priority
        // flag was built.
        views.setViewVisibility(R.id.item_title, StringUtils.isBlank(item.getTitle()) ? 8 : 0);

        views.setTextColor(R.id.item_subtitle, colors.getTextColor());
        views.setViewVisibility(R.id.item_subtitle, StringUtils.isBlank(item.getSubtitle()) ? 8 : 0);
        views.setTextViewText(R.id.item_subtitle, item.getSubtitle());

        // Entries that are not TaggedItem leave the tag views as they were.
        if (item instanceof TaggedItem) {
            if (!((TaggedItem) item).getTags().isEmpty()) {
                // A sorted copy ordered by label, so the same set of tags always fills the slots
                // in the same order.
                List<MiniTag> tags = CollectionsKt.sortedWith(((TaggedItem) item).getTags(), new Comparator() {
                    @Override
                    public final int compare(Object a, Object b) {
                        return CompareUtil.compare(((MiniTag) a).getLabel(), ((MiniTag) b).getLabel());
                    }
                });

                views.setViewVisibility(R.id.item_tags, 0);
                int index = 0;

                // Fill the fixed tag slots in order; slots without a tag are hidden.
                for (Object obj : getTagViewIds()) {
                    int nextIndex = index + 1;
                    // This guard fires only if the counter wraps past Integer.MAX_VALUE.
                    if (index < 0) {
                        CollectionsKt.throwIndexOverflow();
                    }

                    ValuePair tagIds = (ValuePair) obj;
                    int labelId = ((Number) tagIds.first()).intValue();
                    int iconId = ((Number) tagIds.second()).intValue();
                    // Null past the end of the list: with two tags the third slot is hidden, and
                    // tags beyond the third are never shown.
                    MiniTag tag = CollectionsKt.getOrNull(tags, index);

                    if (tag == null) {
                        views.setViewVisibility(labelId, 8);
                        views.setViewVisibility(iconId, 8);
                    } else {
                        views.setViewVisibility(labelId, 0);
                        views.setViewVisibility(iconId, 0);
                        ColorStyle style = tagColorStyler.styleFor(tag.getColor(), colors);

                        // Without an icon color the icon is hidden again, overriding the visible
                        // state set just above, while the label stays shown.
                        if (style.hasIconColor()) {
                            views.setInt(iconId, "setColorFilter", style.getIconColor());
                        } else {
                            views.setViewVisibility(iconId, 8);
                        }

                        views.setTextColor(labelId, style.getTextColor());
                        views.setTextViewText(labelId, tag.getLabel());
                    }
                    index = nextIndex;
                }
            } else {
                views.setViewVisibility(R.id.item_tags, 8);
            }
        }
    }

    /**
     * Returns an empty span for an unset priority, otherwise a one-character string colored for
     * the priority and theme; flag 33 is SPAN_EXCLUSIVE_EXCLUSIVE.
     */
    private static final Spannable createPriorityFlag(Context context, ThemeColors colors, Priority priority) {
        if (priority == Priority.UNPRIORITZED) {
            return new SpannableString("");
        }

        SpannableString string = new SpannableString("\u2691");
        int color = PriorityHelper.colorForTheme(priority, context, colors);
        string.setSpan(new ForegroundColorSpan(color), 0, string.length(), 33);
        return string;
    }

    /**
     * Applies the same size to every given id, e.g. base 14 at scale 1.5 gives 21sp; with no ids
     * nothing changes.
     */
    private static final void setTextSizesOnViews(RemoteViews views, int baseSize, float scale, int... viewIds) {
        for (int id : viewIds) {
            views.setTextViewTextSize(id, 2, baseSize * scale);
        }
    }

    /**
     * Only a TimelineSource has a status to color by; any other entry gets the theme's default
     * color.
     */
    private static final int resolveItemColor(TimelineEntry item, Context context, ThemeColors colors) {
        if (item instanceof TimelineSource) {
            return StatusColors.colorFor(((TimelineSource) item).getStatus(), colors);
        }

        return colors.getDefaultColor();
    }

    public static final List<ValuePair> getTagViewIds() {
        return tagViewIds;
    }

    /**
     * Three pairs of label id and icon id in slot order; this count caps how many tags a row can
     * show.
     */
    private static final List<ValuePair> tagViewIds = CollectionsKt.listOf(
            Pairs.of(R.id.item_tag1_label, R.id.item_tag1_icon),
            Pairs.of(R.id.item_tag2_label, R.id.item_tag2_icon),
            Pairs.of(R.id.item_tag3_label, R.id.item_tag3_icon)
    );
}
