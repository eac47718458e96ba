/*
 * Draws a scaled-down timeline in a chosen theme without changing the app's active theme, for use
 * on the theme settings screen. setTheme stores the theme, clears the cached palette and reloads
 * the sample items from TimelineItemsProvider. Binding each row then reads the palette, which is
 * rebuilt from that theme on first use. Four binders turn headers, summary cards, notes and tasks
 * into rows, each colored from the palette. The list stays empty until setTheme is first called,
 * because only reloadItems fills the adapter.
 */
package com.obnelor.reflog.features.settings.themes

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.widget.ImageViewCompat
import androidx.core.widget.TextViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import binding.BinderFactory as AdapterDelegate2
import binding.BinderAdapter as DelegatingAdapter
import com.obnelor.reflog.R.layout as LayoutIds
import com.obnelor.reflog.R.string as ResourceIds
import com.obnelor.reflog.R.style as StringIds
import com.obnelor.reflog.R.id as ViewIds
import com.obnelor.reflog.features.tags.BadgeFlexView
import com.obnelor.reflog.features.timeline.TimelineEntry as TimelineItem
import com.obnelor.reflog.features.timeline.toDisplayItem
import cards.CardCounts
import app.tagcolors.TagColorStyler as TagColorHelper
import app.tags.MiniTag as Tag2
import app.notes.dao.ColorUtils
import app.notes.DraftFilters
import notes.ItemStatus as TaskStatus
import app.theme.ColorPalette
import app.theme.FeatureItem
import ui.ViewExtensions.findView
import views.setShown
import app.ui.setImageTint as setTint
import app.ui.setVisible

/**
 * Colors come from a palette built for the stored theme, not from the Context's own theme.
 */
class TimelinePreview : FrameLayout {
    /**
     * Property initializers run after the FrameLayout super constructor and before each
     * constructor body, so context is already set here and the adapter exists before init() uses
     * it.
     */
    private val itemsProvider: TimelineItemsProvider = TimelineItemsProvider(context)
    private val helper: TagColorHelper = TagColorHelper(context)
    private var theme: FeatureItem = FeatureItem.OCEAN
    private var cachedPalette: ColorPalette? = null
    /**
     * Returns the cached palette, building it from the current theme on the first read after a
     * reset. setTheme sets the cache to null so the next read follows the new theme.
     */
    private val palette: ColorPalette
        get() {
            if (cachedPalette == null) {
                cachedPalette = PaletteFactory.createPalette(context, theme)
            }
            return cachedPalette!!
        }

    /**
     * Each binder pairs a row layout with an item class and a bind lambda. The lambda casts the
     * item at that position to the class the binder is registered for, then passes the row view to
     * the matching apply method.
     */
    private val adapter: DelegatingAdapter =
        DelegatingAdapter(
            listOf(
                AdapterDelegate2.createBinderWithoutCreate(
                    LayoutIds.timelineEntryItem,
                    TimelineItem.Entry::class
                ) { view, items, position ->
                    applyEntry(view, items[position] as TimelineItem.Entry)
                },
                AdapterDelegate2.createBinderWithoutCreate(
                    LayoutIds.timelineTaskItem,
                    TimelineItem.TaskEntry::class
                ) { view, items, position ->
                    applyTask(view, items[position] as TimelineItem.TaskEntry)
                },
                AdapterDelegate2.createBinderWithoutCreate(
                    LayoutIds.timelineDateItem,
                    TimelineItem.Date::class
                ) { view, items, position ->
                    applyDate(view, items[position] as TimelineItem.Date)
                },
                AdapterDelegate2.createBinderWithoutCreate(
                    LayoutIds.timelineTodayItem,
                    TimelineItem.Today::class
                ) { view, items, position ->
                    applyToday(view, items[position] as TimelineItem.Today)
                }
            )
        )

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
    }

    /**
     * Inflates the content layout straight into this view. The layout must contain a RecyclerView
     * with the recyclerView id for the adapter to be attached.
     */
    private fun init() {
        LayoutInflater.from(context).inflate(LayoutIds.timelinePreviewContent, this, true)

        val recyclerView = findViewById<RecyclerView>(ViewIds.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
    }

    private fun applyDate(itemView: View, item: TimelineItem.Date) {
        findView<TextView>(itemView, ViewIds.dateText).let { textView ->
            textView.text = item.printDate
            textView.setTextColor(palette.textColor)
        }
    }

    /**
     * Also called by applyTask, so any change here affects both note rows and task rows.
     */
    private fun applyEntry(itemView: View, item: TimelineItem.Entry) {
        itemView.findViewById<TextView>(ViewIds.titleText).text = item.title
        itemView.findViewById<TextView>(ViewIds.descriptionText).text = item.description

        findView<View>(itemView, ViewIds.accentBar).apply {
            setBackgroundColor(palette.accentColor)
            setVisible(!item.isCompleted)
        }

        // Plain entries have no status, so they always take the PENDING status color.
        val color = ColorUtils.statusColor(TaskStatus.PENDING, palette)
        itemView.findViewById<ImageView?>(ViewIds.priorityIcon)?.let {
            it.setTint(color)
        }

        // This runs after the accent color was set above, so the accent bar ends up with the
        // status color.
        setBackgrounds(itemView, color, ViewIds.accentBar)
        setTextColors(itemView, palette.textColor, ViewIds.titleText)
        setTextColors(itemView, palette.secondaryColor, ViewIds.descriptionText)

        // Tags are sorted by name before they are shown. The tag row is hidden when an entry has
        // no tags, but it still gets the palette.
        findView<BadgeFlexView>(itemView, ViewIds.tagsBadge).let {
            it.setTags(item.tags.sortedWith(TagComparator()))
            it.setVisible(item.tags.isNotEmpty())
            it.applyPalette(palette)
        }
    }

    /**
     * Binds the shared entry fields first, then replaces the status icon and title style with ones
     * for the task's status.
     */
    private fun applyTask(itemView: View, item: TimelineItem.TaskEntry) {
        applyEntry(itemView, item.toDisplayItem())

        val iconView = itemView.findViewById<ImageView>(ViewIds.iconView)
        val status = item.status
        // The icon image and background are each either set from the status or cleared. Both are
        // then tinted with the same status color.
        val color = ColorUtils.statusColor(item.status, palette)
        val iconResId = ColorUtils.statusIconRes(status)
        if (iconResId != null) {
            iconView.setImageResource(iconResId)
        } else {
            iconView.setImageDrawable(null)
        }
        val bgRes = ColorUtils.statusBackgroundRes(status)
        if (bgRes != null) {
            iconView.setBackgroundResource(bgRes)
        } else {
            iconView.background = null
        }
        iconView.setTint(color)
        iconView.backgroundTintList = ColorStateList.valueOf(color)

        val titleView = findView<TextView>(itemView, ViewIds.titleText)
        // Every status that DraftFilters does not treat as a draft gets the dimmed title.
        // setTextAppearance can reset the text color from the style, so the palette color is set
        // after it.
        val dimmed = !DraftFilters.isDraft(item.status)
        titleView.setShown(true)
        if (dimmed) {
            titleView.alpha = 0.8F
            TextViewCompat.setTextAppearance(titleView, StringIds.timelineTitleDimmed)
            titleView.setTextColor(palette.secondaryColor)
        } else {
            titleView.alpha = 1F
            TextViewCompat.setTextAppearance(titleView, StringIds.timelineTitle)
            titleView.setTextColor(palette.textColor)
        }
    }

    private fun applyToday(itemView: View, todayItem: TimelineItem.Today) {
        // A null count set shows zeros instead of failing.
        val cards = todayItem.cardCounts ?: CardCounts(0, 0, 0)
        findView<TextView>(itemView, ViewIds.todayTitle).setTextColor(palette.textColor)
        setCountLabel(findView(itemView, ViewIds.countRow1), ResourceIds.labelOverdue, cards.notesCount.toString())
        setCountLabel(findView(itemView, ViewIds.countRow2), ResourceIds.labelUpcoming, cards.tasksCount.toString())
        setCountLabel(findView(itemView, ViewIds.countRow3), ResourceIds.labelCompleted, cards.checklistCount.toString())
    }

    /**
     * The row view must contain both countText and countLabel. The label is set from a string
     * resource id, the count from ready-made text.
     */
    private fun setCountLabel(itemView: View, stringTag: Int, count: String) {
        findView<TextView>(itemView, ViewIds.countText).apply {
            text = count
            setTextColor(palette.textColor)
        }

        findView<TextView>(itemView, ViewIds.countLabel).apply {
            setText(stringTag)
            setTextColor(palette.textColor)
        }
    }

    /**
     * Each call rebuilds the list, so the sample dates and times follow the clock when the theme
     * changes.
     */
    private fun reloadItems() {
        // The preview leaves out the header and summary for the current day.
        adapter.setItems(itemsProvider.buildItems(true))
    }

    /**
     * Colors views that sit on the preview itself rather than in list rows, so rebinding the rows
     * does not update them.
     */
    private fun applyPalette(theme: ColorPalette) {
        tintImages(this, theme.dividerColor, ViewIds.dividerIcon)
        setTextColors(this, theme.textColor, ViewIds.secondaryText)
    }

    /**
     * Each id must exist under view. A missing id gives null, and the call then fails with a
     * NullPointerException.
     */
    private fun setBackgrounds(view: View, color: Int, vararg ids: Int) {
        ids.forEach {
            view.findViewById<View>(it).setBackgroundColor(color)
        }
    }

    private fun tintImages(view: View, tint: Int, vararg ids: Int) {
        ids.forEach {
            ImageViewCompat.setImageTintList(view.findViewById<ImageView>(it), ColorStateList.valueOf(tint))
        }
    }

    /**
     * Same rule as setBackgrounds: every id must resolve to a TextView under view.
     */
    private fun setTextColors(view: View, color: Int, vararg ids: Int) {
        ids.forEach {
            view.findViewById<TextView>(it).setTextColor(color)
        }
    }

    /**
     * The cache must be cleared before reloadItems and applyPalette. Otherwise both would keep
     * reading the palette of the previous theme.
     */
    fun setTheme(theme: FeatureItem) {
        this.theme = theme
        this.cachedPalette = null
        reloadItems()
        applyPalette(palette)
    }

    /**
     * compareValues orders null names before all others, and equal names keep no set order.
     */
    private class TagComparator : Comparator<Tag2> {
        override fun compare(left: Tag2, right: Tag2): Int {
            return compareValues(left.name, right.name)
        }
    }
}
