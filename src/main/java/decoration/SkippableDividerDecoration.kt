/*
 * Draws a divider after each RecyclerView item, except at adapter positions the skip predicate
 * picks. getItemOffsets reserves the divider's intrinsic height (vertical) or width (horizontal)
 * at each kept item's bottom or right edge, and onDraw paints the divider into that space. Both
 * methods apply the same skip test, so no divider overlaps an item or leaves an empty gap.
 */
package decoration

import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView

/**
 * Draws the divider after each item, as DividerItemDecoration does, except after the adapter
 * positions for which skip returns true.
 */
class SkippableDividerDecoration(
    private val orientation: Int,
    private val divider: Drawable,
    private val skip: (Int) -> Boolean
) : RecyclerView.ItemDecoration() {

    /**
     * Reused for every child in onDraw, so drawing allocates no rectangle per frame.
     */
    private val bounds = Rect()

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            // Children with no adapter position get no divider, matching the empty offset that
            // getItemOffsets gives them.
            if (position == RecyclerView.NO_POSITION || skip(position)) {
                continue
            }
            parent.getDecoratedBoundsWithMargins(child, bounds)
            if (orientation == DividerItemDecoration.VERTICAL) {
                // Adding the child's translation keeps the divider attached to its item while it
                // animates.
                val bottom = bounds.bottom + Math.round(child.translationY)
                divider.setBounds(parent.paddingLeft, bottom - divider.intrinsicHeight, parent.width - parent.paddingRight, bottom)
            } else {
                val right = bounds.right + Math.round(child.translationX)
                divider.setBounds(right - divider.intrinsicWidth, parent.paddingTop, right, parent.height - parent.paddingBottom)
            }
            divider.draw(canvas)
        }
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION || skip(position)) {
            outRect.setEmpty()
        } else if (orientation == DividerItemDecoration.VERTICAL) {
            outRect.set(0, 0, 0, divider.intrinsicHeight)
        } else {
            outRect.set(0, 0, divider.intrinsicWidth, 0)
        }
    }
}
