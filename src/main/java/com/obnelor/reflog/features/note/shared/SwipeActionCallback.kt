/*
 * Swipe-only ItemTouchHelper callback: rows can be swiped in the directions given in swipeFlags
 * but are never dragged or moved. While a row is swiped, it paints a themed background with the
 * current action's icon and optional label on the side being uncovered. A finished swipe reports
 * the adapter position, action key and row title. setAction fills in that action state; until it
 * is called the icon is null, so onChildDraw adds nothing. Drag start and end are forwarded to
 * holders that implement ItemTouchCallbacks.
 */
package com.obnelor.reflog.features.note.shared

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import app.ui.dpToPx
import v5.ColorUtils.getAttrColorWithAlpha as themeAttrWithAlpha
import app.res.AttrIds
import com.obnelor.reflog.utils.zeroAsNull
import com.obnelor.reflog.widgets.adapter.ItemTouchCallbacks
import androidx.core.content.ContextCompat

class SwipeActionCallback(private val context: Context, private val swipeFlags: Int, private val onSwiped: (position: Int, action: String, title: String) -> Unit) : ItemTouchHelper.Callback() {

    /**
     * Read by isItemViewSwipeEnabled, so setSwipeEnabled(false) stops new swipes.
     */
    private var swipeEnabled = true

    private val background = ColorDrawable(themeAttrWithAlpha(context = context, attr = AttrIds.colorPrimary, alpha = 200))

    private val iconTint: Int = themeAttrWithAlpha(context = context, attr = AttrIds.colorOnPrimary, alpha = 200)

    /**
     * Stays empty until setAction and is passed unchanged to onSwiped.
     */
    private var actionKey = ""
    private var actionLabel: String? = null
    private var actionIcon: Drawable? = null

    private val iconMargin = dpToPx(context = context, value = 24)
    private val textPadding = dpToPx(context = context, value = 4)
    private val textPaint = Paint().apply {
        color = iconTint
        isAntiAlias = true
        textSize = dpToPx(context, 16).toFloat()
        typeface = Typeface.DEFAULT_BOLD
    }

    /**
     * Pixel width of actionLabel in textPaint, used to right-align the label on a left swipe; it
     * is 0 when there is no label.
     */
    private var labelWidth = 0f

    init {
        // At construction the label and icon are still null, so this only sets labelWidth to 0.
        updateDrawables()
    }

    private fun updateDrawables() {
        actionIcon?.setTint(iconTint)
        labelWidth = actionLabel?.let { textPaint.measureText(it) } ?: 0f
    }

    override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
        super.onSelectedChanged(viewHolder, actionState)
        if (viewHolder is ItemTouchCallbacks) {
            viewHolder.onDragStart()
        }
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        (viewHolder as? NoteTitleProvider)?.let {
            // No callback fires unless the holder implements NoteTitleProvider and returns a
            // non-null title.
            it.getTitle()?.let { title -> onSwiped(viewHolder.adapterPosition, actionKey, title) }
        }
    }

    fun setSwipeEnabled(enabled: Boolean) {
        swipeEnabled = enabled
    }

    // a text resource of 0 shows the icon without a label
    fun setAction(action: String, @DrawableRes icon: Int, @StringRes textRes: Int) {
        actionKey = action
        actionLabel = textRes.zeroAsNull()?.let { context.getString(it) }
        actionIcon = ContextCompat.getDrawable(context, icon)
        updateDrawables()
    }

    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        super.clearView(recyclerView, viewHolder)
        if (viewHolder is ItemTouchCallbacks) {
            viewHolder.onDragEnd()
        }
    }

    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
        // No drag directions, only swipe directions.
        return makeMovementFlags(0, swipeFlags)
    }

    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
        return false
    }

    override fun isItemViewSwipeEnabled(): Boolean {
        return swipeEnabled
    }

    override fun isLongPressDragEnabled(): Boolean {
        return false
    }

    override fun onChildDraw(c: Canvas, recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, dX: Float, dY: Float, actionState: Int, isCurrentlyActive: Boolean) {
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
        // Without an icon, neither the background nor the label is drawn over the default.
        val icon = actionIcon ?: return

        val itemView = viewHolder.itemView
        // Centres the icon vertically: a 120px row with a 48px icon gives iconTop = top + 36 and
        // iconBottom = top + 84.
        val iconTop = itemView.top + (itemView.height - icon.intrinsicHeight) / 2
        val iconBottom = iconTop + icon.intrinsicHeight
        // The label's baseline is the icon's vertical centre shifted down by textPadding, e.g. top
        // + 60 + textPadding in the example above.
        val textY = iconTop + (iconBottom - iconTop) / 2f + textPadding

        // The background is drawn only while the row is offset.
        if (dX != 0f) {
            background.setBounds(itemView.left, itemView.top, itemView.right, itemView.bottom)
            background.draw(c)
        }

        // A left swipe uncovers the right edge: the icon sits iconMargin in from the right, and
        // the label ends one more iconMargin to the icon's left.
        if (dX < 0) {

            icon.setBounds(
                    itemView.right - iconMargin - icon.intrinsicWidth, iconTop,
                    itemView.right - iconMargin, iconBottom
            )
            icon.draw(c)
            actionLabel?.let {
                c.drawText(it, itemView.right - iconMargin - icon.intrinsicWidth - iconMargin - labelWidth, textY, textPaint)
            }
        } else if (dX > 0) {
            // A right swipe mirrors this: the icon sits iconMargin in from the left, and the label
            // starts iconMargin past the icon.
            icon.setBounds(
                    itemView.left + iconMargin, iconTop,
                    itemView.left + iconMargin + icon.intrinsicWidth, iconBottom
            )

            actionLabel?.let {
                c.drawText(it, itemView.left + iconMargin + icon.intrinsicWidth + iconMargin.toFloat(), textY, textPaint)
            }
            icon.draw(c)
        }
    }

}

/** The board screen's name for the same swipe callback. */
typealias SwipeHelper = SwipeActionCallback
