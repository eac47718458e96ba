/*
 * Draws a fixed sample of the app widget on the configuration screen so a chosen style can be
 * seen. The view inflates its layout and feeds a RecyclerView through a BinderAdapter with one
 * binder for plain entries and one for tasks. Nothing is shown until setPreviewStyle runs: it
 * stores theme, opacity and font scale, drops the cached AppTheme, loads three sample items and
 * tints the background. Every bind reads colours and sizes through getAppWidgetTheme, so the cache
 * must be cleared before items are reloaded or the old colours would remain.
 */
package com.obnelor.reflog.features.appwidgets.configure

import app.theme.ThemeResources as AppTheme
import app.theme.FontScale as TextScale
import app.theme2.AppTheme as ThemeStyle
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.widget.ImageViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.checklist.formatProgressWith
import app.notes.query.toThemeColor
import com.obnelor.reflog.R
import com.obnelor.reflog.features.appwidgets.viewholders.tagViewIds
import com.obnelor.reflog.features.settings.themes.ThemeDataFactory
import com.obnelor.reflog.features.timeline.TimelineEntry as TimelineItem
import com.obnelor.reflog.features.timeline.formatDate as formatTime
import com.obnelor.reflog.features.timeline.toDisplayItem
import app.tags.MiniTag as Tag
import app.tagcolors.TagColorStyler as TagColorResolver
import app.tagcolors.defaultPalette as tagColors
import priority.Priority
import app.checklist.ChecklistMetadata as ChecklistProgress
import notes.ItemStatus
import app.ui.dpToPx
import app.ui.findView
import app.ui.setPaddingAll as setPadding
import app.ui.setVisible
import app.ui.setVisibleById
import ui.binding.BinderAdapter
import ui.binding.createBindOnly
import java.time.LocalTime
import java.time.ZonedDateTime

class WidgetPreview @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0): FrameLayout(context, attributeSet, defStyleAttr) {
    /**
     * Each binder is registered for one TimelineItem class and casts the item at its position to
     * that class, relying on the adapter to route items by that class.
     */
    private val adapter = BinderAdapter(listOf(
            createBindOnly(R.layout.entry_item, TimelineItem.Entry::class) { view, items, position ->
                bindEntryItem(view, items[position] as TimelineItem.Entry)
            },
            createBindOnly(R.layout.task_item, TimelineItem.TaskEntry::class) { view, items, position ->
                bindTaskItem(view, items[position] as TimelineItem.TaskEntry)
            }
    ))

    /**
     * Style state written only by setPreviewStyle; opacity is a percentage, 100 meaning a fully
     * opaque widget background.
     */
    private var theme = ThemeStyle.OCEAN
    private var fontScale = TextScale.REGULAR
    private var opacity = 100

    private val tagStyler = TagColorResolver(context)

    init {
        LayoutInflater.from(context).inflate(R.layout.widget_preview_layout, this, true)

        requireViewById<RecyclerView>(R.id.widget_preview_list).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = this@WidgetPreview.adapter
        }

        setPadding(dpToPx(16))
        setBackgroundColor(Color.parseColor("#FF939393"))
    }

    /**
     * Resolves the theme at most once per style change: the result stays in cachedTheme until
     * setPreviewStyle clears it, so every row bound after a change shares one AppTheme.
     */
    private fun getAppWidgetTheme(): AppTheme {
        val appTheme = cachedTheme ?: ThemeDataFactory.createFromTheme(context, theme)
        cachedTheme = appTheme
        return appTheme
    }

    private fun bindEntryItem(view: View, entry: TimelineItem.Entry) {
        view.requireViewById<TextView>(R.id.entry_title).text = entry.title
        view.requireViewById<TextView>(R.id.entry_desc).text = entry.description
        view.requireViewById<TextView>(R.id.date_time).text = entry.metadata

        val appTheme = getAppWidgetTheme()

        val color = ItemStatus.PENDING.toThemeColor(appTheme)

        tintImages(view, color, R.id.marker_pin)
        setBackgrounds(view, color, R.id.marker)
        setTextColors(view, appTheme.textColor, R.id.entry_title)

        setTextColors(view, appTheme.textColor, R.id.date_time, R.id.entry_desc)

        setTextSizes(view, appTheme.mediumSize, R.id.entry_title)
        setTextSizes(view, appTheme.smallSize, R.id.date_time, R.id.entry_desc)

        // An entry without tags hides the whole tags row, and the per-slot views below are touched
        // only when at least one tag exists.
        val container = view.findView<View>(R.id.tags_container)
        container.setVisible(entry.tags.isNotEmpty())

        if (entry.tags.isNotEmpty()) {
            // Tags sorted by name fill the fixed slots of tagViewIds in order, each pair being a
            // name view id and an icon view id. Slots beyond the tag count are hidden and tags
            // beyond the slot count are not shown; e.g. two tags with three slots fill slots one
            // and two and hide the third.
            val tags = entry.tags.sortedBy { it.name }

            var index = 0
            tagViewIds.forEach {
                val nameId = it.first
                val iconId = it.second

                val tag = tags.getOrNull(index)
                if (tag == null) {
                    container.setVisibleById(nameId, false)
                    container.setVisibleById(iconId, false)
                } else {
                    container.setVisibleById(nameId, true)
                    container.setVisibleById(iconId, true)

                    val tagStyle = tagStyler.resolveWidgetStyle(tag.color, appTheme)
                    // When the resolved style has no icon, the icon view made visible just above
                    // is hidden again, leaving only the coloured name.
                    if (tagStyle.colorResolved) {
                        container.findView<ImageView>(iconId).setColorFilter(tagStyle.fillColor)
                    } else {
                        container.setVisibleById(iconId, false)
                    }

                    container.findView<TextView>(nameId).apply {
                        text = tag.name
                        setTextColor(tagStyle.textColor)
                    }
                }

                index++
            }
        }
    }

    // Tasks reuse the entry binding, then restyle the marker and title by status.
    private fun bindTaskItem(view: View, task: TimelineItem.TaskEntry) {
        // Binding the converted entry first fills texts, tags and sizes with PENDING colours; the
        // steps below must come after it because they overwrite the marker tint, marker
        // background, pin icon and title colour for the task's own status.
        bindEntryItem(view, task.toDisplayItem())

        val appTheme = getAppWidgetTheme()

        val color = task.status.toThemeColor(appTheme)

        tintImages(view, color, R.id.marker_pin)
        setBackgrounds(view, color, R.id.marker)

        val isCompleted = task.status == ItemStatus.DONE

        view.requireViewById<ImageView>(R.id.marker_pin).setImageResource(if (isCompleted) { R.drawable.ic_done } else { R.drawable.ic_pending })

        // Completed tasks get the theme's doneTextColor for the title; other statuses keep the
        // normal text colour.
        setTextColors(
                view,
                if (isCompleted) { appTheme.dividerColor } else { appTheme.textColor },
                R.id.entry_title)
    }

    /**
     * Builds three fixed rows: an entry at 10:10 with one sample tag, a pending task at 16:00 and
     * a completed task at 14:00, the tasks carrying checklist progress labels formatted with
     * %d/%d. Rows stay in list order, not time order.
     */
    private fun loadSampleItems() {
        val items = listOf(
                TimelineItem.Entry(
                        "4",
                        null,
                        context.getString(R.string.sample_entry_title),
                        context.getString(R.string.sample_entry_description),
                        formatTime(LocalTime.now().withHour(10).withMinute(10)),
                        "",
                        "" to false,
                        setOf(Tag("", null, context.getString(R.string.sample_tag_name), tagColors()[0], false)),
                        null,
                        null,
                        ZonedDateTime.now(),
                        null,
                        false,
                        Priority.UNPRIORITZED
                ),
                TimelineItem.TaskEntry(
                        "7",
                        null,
                        context.getString(R.string.sample_task_title),
                        context.getString(R.string.sample_task_description),
                        formatTime(LocalTime.now().withHour(16).withMinute(0)),
                        "",
                        formatProgressWith(ChecklistProgress("", 3, 1), "%d/%d") to false,
                        emptySet(),
                        ZonedDateTime.now(),
                        null,
                        null,
                        null,
                        false,
                        Priority.HIGH,
                        true,
                        ItemStatus.PENDING
                ),
                TimelineItem.TaskEntry(
                        "3",
                        null,
                        context.getString(R.string.sample_task_2_title),
                        context.getString(R.string.sample_task_2_description),
                        formatTime(LocalTime.now().withHour(14).withMinute(0)),
                        "",
                        formatProgressWith(ChecklistProgress("", 2, 2), "%d/%d") to true,
                        emptySet(),
                        ZonedDateTime.now(),
                        null,
                        null,
                        null,
                        false,
                        Priority.MEDIUM,
                        false,
                        ItemStatus.DONE
                )
        )

        adapter.setItems(items)
    }

    private fun setBackgrounds(view: View, backgroundColor: Int, vararg ids: Int) {
        ids.forEach {
            view.requireViewById<View>(it)
                    .setBackgroundColor(backgroundColor)
        }
    }

    private fun tintImages(view: View, tint: Int, vararg ids: Int) {
        ids.forEach {
            ImageViewCompat.setImageTintList(view.requireViewById<ImageView>(it), ColorStateList.valueOf(tint))
        }
    }

    private fun setTextColors(view: View, color: Int, vararg ids: Int) {
        ids.forEach {
            view.requireViewById<TextView>(it).setTextColor(color)
        }
    }

    /**
     * Sizes are theme values in sp multiplied by the font scale; e.g. a title size of 16 with a
     * scale of 1.25 becomes 20sp.
     */
    private fun setTextSizes(view: View, size: Int, vararg ids: Int) {
        ids.forEach {
            view.requireViewById<TextView>(it).setTextSize(TypedValue.COMPLEX_UNIT_SP, size * fontScale.scale)
        }
    }

    /**
     * Resolved AppTheme for the current style; null means the next bind resolves it again.
     */
    private var cachedTheme: AppTheme? = null

    private fun applyThemeAndOpacity(appTheme: AppTheme) {

        // opacity is a percentage; image alpha runs from 0 to 255
        val backgroundAlpha = (opacity * 2.55f).toInt()

        // The tint and alpha go on the widget_background image, not on this view, whose own
        // background keeps the colour set in init; e.g. opacity 50 gives alpha 127 since toInt
        // drops the fraction, and 100 gives 255.
        tintImages(this, appTheme.backgroundColor, R.id.widget_background)
        requireViewById<ImageView>(R.id.widget_background).imageAlpha = backgroundAlpha

        setTextColors(this, appTheme.textColor, R.id.preview_help_text)
    }

    /**
     * Public entry point and the only caller of loadSampleItems: the cache is cleared before items
     * load so rows bind against the new theme, and the background is then tinted with that same
     * theme.
     */
    fun setPreviewStyle(theme: ThemeStyle, opacity: Int, fontScale: TextScale) {
        this.theme = theme
        this.opacity = opacity
        this.fontScale = fontScale
        this.cachedTheme = null

        loadSampleItems()
        applyThemeAndOpacity(getAppWidgetTheme())
    }
}
