/*
 * Shows a set of tag badges inside a FlexView and reuses one TagItemView per tag. XML attributes,
 * read once at construction, choose the badge style and whether a static icon and an add button
 * come before the badges. setTags grows or shrinks the badge pool to the list size, binds each
 * badge in order, and hides the view when there is nothing to show. applyPalette recolours the
 * current badges from the colours of their bound tags. Each badge receives tagCallback when it is
 * created, so set tagCallback before the first setTags call.
 */
package com.obnelor.reflog.features.tags

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import app.badge.TagBadge as TagItemView
import app.badge.TagBadgeType as BadgeStyle
import app.badge.fromCode
import app.tagcolors.TagColorStyler
import app.tags.MiniTag as Tag2
import app.theme.ColorPalette
import app.ui.setVisible
import com.obnelor.reflog.AppIcons
import com.obnelor.reflog.DrawableResources
import com.obnelor.reflog.R
import com.obnelor.reflog.widgets.FlexView
import viewext.tint

class BadgeFlexView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FlexView(context, attrs, defStyleAttr) {

    /**
     * Badges in display order. After setTags, its size equals the size of the last tag list.
     */
    private val badgeViews = mutableListOf<TagItemView>()
    private val colorResolver = TagColorStyler(context)

    private var badgeStyle = BadgeStyle.NORMAL

    private var showAddButton = false

    private var addTagCallback: () -> Unit = { }

    private var tagCallback: ((Tag2, Boolean) -> Unit)? = null

    init {
        if (attrs != null) {
            val a = context.obtainStyledAttributes(
                attrs,
                R.styleable.BadgeFlexView
            )

            // A missing attribute reads as -1, which goes to the resolver with NORMAL as the
            // fallback.
            badgeStyle = fromCode(a.getInt(R.styleable.BadgeFlexView_badgeType, -1), BadgeStyle.NORMAL)

            val showIcon = a.getBoolean(R.styleable.BadgeFlexView_showTagIcon, false)
            if (showIcon) {
                val button = AppCompatImageView(context).apply {
                    setPaddingRelative(0, 0, 0, 0)
                    tint(AppIcons.TAG_ICON_TINT)
                    setImageResource(DrawableResources.ADD_TAG)
                }

                addChildView(button)
            }

            // This is kept as a field because setTags reads it to keep the view visible when there
            // are no tags.
            showAddButton = a.getBoolean(R.styleable.BadgeFlexView_showAddTag, false)
            if (showAddButton) {
                val button = LayoutInflater.from(context)
                    .inflate(R.layout.tag_add_button, this, false)

                addChildView(button)

                button.setOnClickListener {
                    onAddButtonClick(it)
                }
            }

            // Recycle only after every attribute has been read.
            a.recycle()
        }

        // In the layout editor, one placeholder tag gives a preview.
        if (isInEditMode) {
            setTags(listOf(Tag2("", null, "tag", null, false)))
        }
    }

    private fun onAddButtonClick(v: View) {
        addTagCallback.invoke()
    }

    private fun createTagView(): TagItemView {
        return TagItemView(context, this, badgeStyle, colorResolver, tagCallback)
    }

    /**
     * Badges are removed from the end so the survivors keep their indices. For example, going from
     * 5 badges to 3 removes the badges at indices 4 and 3 and creates none.
     */
    private fun updateTagViews(count: Int) {
        while (badgeViews.size > count) {
            removeView(badgeViews.removeAt(badgeViews.size - 1).view)
        }

        while (badgeViews.size < count) {
            val tag = createTagView()
            badgeViews.add(tag)
            addView(tag.view)
        }
    }

    fun applyPalette(palette: ColorPalette) {
        badgeViews.forEach {
            // A badge with no bound tag passes a null colour to the resolver.
            it.applyColors(colorResolver.resolveStyle(it.tag?.color, palette))
        }
    }

    fun setTagCallback(callback: (Tag2, Boolean) -> Unit) {
        tagCallback = callback
    }

    fun setAddTagCallback(callback: () -> Unit) {
        addTagCallback = callback
    }

    fun setTags(tags: List<Tag2>) {
        updateTagViews(tags.size)
        badgeViews.forEachIndexed { index, tag ->
            tag.tag = tags[index]
        }

        // For example, an empty list with no add button hides the view, while an empty list with
        // the add button keeps it shown.
        setVisible(showAddButton || tags.isNotEmpty())
    }
}
