/*
 * Measures children and places them in rows that wrap at the available width, with configurable
 * spacing between items and between rows. onMeasure measures each visible child, breaks rows with
 * shouldWrap, stores each row's height in rowWidths and sets the total height. onLayout then walks
 * the children again with the same wrap test and reads rowWidths by row index to centre each
 * child, so layout depends on a prior measure pass. A missing entry falls back to 0, and that
 * row's height then grows with its children. GONE children take no space in either pass.
 */
package com.obnelor.reflog.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import com.obnelor.reflog.R
import kotlin.math.max

/**
 * Lays children out in wrapping rows and centres each child vertically within its row. Order is
 * mirrored when R.bool.is_rtl is true.
 */
open class FlexView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ViewGroup(context, attrs, defStyleAttr) {
    /**
     * Both spacings are in pixels; readAttributes reads them from XML, and they stay 0 when not
     * set.
     */
    private var verticalSpacing: Int = 0
    private var horizontalSpacing: Int = 0

    /**
     * onMeasure fills this with each row's tallest child height, in row order. Layout reads every
     * entry.
     */
    private var rowWidths = mutableListOf<Int>()
    /**
     * Read from a resource boolean, so it follows the resource configuration rather than the
     * view's layout direction.
     */
    private val rightToLeft = resources.getBoolean(R.bool.is_rtl)

    init {
        readAttributes(context, attrs)
    }

    // A child moves to the next row when it does not fit and the current row already has items
    private fun shouldWrap(currentRowWidth: Int, childWidth: Int, availableWidth: Int): Boolean {
        // Example: with paddingStart 16, spacing 8 and 300 available, a row at 220 given an
        // 80-wide child wraps, because 220 + 80 + 8 = 308 > 300. A row still at 16 never wraps, so
        // an oversized child gets a row of its own.
        return currentRowWidth + childWidth + horizontalSpacing > availableWidth && currentRowWidth - paddingStart != 0
    }

    /**
     * Mirror of onLayout that fills each row from the right. currentLeft starts at the inner right
     * edge and moves left by each child's width plus spacing.
     */
    private fun layoutRightToLeft(
        changed: Boolean,
        l: Int,
        t: Int,
        r: Int,
        b: Int
    ) {
        // r - l is the view width, so this is the right edge inset by paddingStart, which lies on
        // the right in this mode.
        val parentWidth = r - l - paddingStart
        val paddingEnd = this.paddingEnd
        var currentLeft = parentWidth

        var currentTop = paddingTop
        // Each row centres against its tallest child, as measured.
        var currentHeight = if (rowWidths.size > 0) rowWidths[0] else 0
        var row = 0
        var hasItemInRow = false

        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == View.GONE) {
                continue
            }

            val childWidth = child.measuredWidth
            val childHeight = child.measuredHeight

            // Converts the distance used from the right edge into the paddingStart-based row width
            // that shouldWrap expects. Example: width 300 and paddingStart 16 give parentWidth
            // 284; after a 100-wide child, currentLeft is 184, and 284 - 184 + 16 = 116.
            if (shouldWrap(parentWidth - currentLeft + paddingStart, childWidth, parentWidth - paddingEnd)) {
                currentLeft = parentWidth
                currentTop += currentHeight + verticalSpacing
                hasItemInRow = false
                row += 1
                // Uses the next row's measured height; past the end of the list it starts at 0 and
                // grows with the children.
                currentHeight = if (row < rowWidths.size) rowWidths[row] else 0
            }

            // Spacing goes only between items, never before a row's first item.
            val right = currentLeft - if (hasItemInRow) horizontalSpacing else 0
            val left = right - childWidth

            // max keeps the row height valid if a child is taller than the measured value.
            currentHeight = max(currentHeight, childHeight)
            var padding = 0
            if (currentHeight > childHeight) {
                // Example: a row 48 tall and a child 30 tall give padding 9, so the child spans 9
                // to 39 within the row.
                padding = (currentHeight - childHeight) / 2
            }

            child.layout(left, currentTop+padding, right, currentTop + childHeight+padding)

            currentLeft = left
            hasItemInRow = true
        }
    }

    private fun readAttributes(context: Context, attrs: AttributeSet?) {
        if (attrs != null) {
            // Both spacings keep their default of 0 when attrs is null or an attribute is missing;
            // the typed array is recycled after reading.
            val a = context.obtainStyledAttributes(attrs, R.styleable.FlexView)
            verticalSpacing = a.getDimensionPixelOffset(R.styleable.FlexView_verticalSpacing, verticalSpacing)
            horizontalSpacing = a.getDimensionPixelOffset(R.styleable.FlexView_horizontalSpacing, horizontalSpacing)
            a.recycle()
        }
    }

    /**
     * Sets the Dimension for this view
     * The height is set exactly to [calculatedHeight], unless the height spec is bounded and already equals it
     */
    private fun setMeasuredSize(widthMeasureSpec: Int, heightMeasureSpec: Int, calculatedHeight: Int) {
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED || calculatedHeight != MeasureSpec.getSize(heightMeasureSpec)) {
            setMeasuredDimension(widthMeasureSpec, MeasureSpec.makeMeasureSpec(calculatedHeight, MeasureSpec.EXACTLY))
        }
    }

    fun addChildView(view: View) {
        // Wrap-content params, so each child's size comes from its own content.
        addView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        if (rightToLeft) {
            layoutRightToLeft(changed, l, t, r, b)
            return
        }
        val paddingStart = this.paddingStart

        // Inner width between the start and end padding.
        val parentWidth = r - this.paddingEnd - paddingStart - l
        var currentLeft = paddingStart

        var currentTop = paddingTop
        var currentHeight = if (rowWidths.size > 0) rowWidths[0] else 0
        var row = 0
        var hasItemInRow = false

        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == View.GONE) {
                continue
            }

            val childWidth = child.measuredWidth
            val childHeight = child.measuredHeight

            // currentLeft includes paddingStart, matching the row-start value that shouldWrap
            // treats as an empty row.
            if (shouldWrap(currentLeft, childWidth, parentWidth)) {
                currentLeft = paddingStart
                currentTop += verticalSpacing + currentHeight
                hasItemInRow = false
                row += 1
                currentHeight = if (row < rowWidths.size) rowWidths[row] else 0
            }

            val left = currentLeft + if (hasItemInRow) horizontalSpacing else 0
            val right = left + childWidth
            currentHeight = max(currentHeight, childHeight)

            var padding = 0
            if (currentHeight > childHeight) {
                padding = (currentHeight - childHeight) / 2
            }

            child.layout(left, currentTop+padding, right, currentTop + childHeight+padding)

            // Moves to the child's right edge: the first item adds only its width, and later items
            // add the spacing too.
            currentLeft += childWidth + if (hasItemInRow) horizontalSpacing else 0
            hasItemInRow = true
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // super.onMeasure sets the measured width that setMeasuredSize may keep.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        // Cleared on every pass so row heights from an earlier measure are never reused.
        rowWidths.clear()

        if (childCount == 0) {
            // if there are no children, we can bail out early.
            setMeasuredSize(widthMeasureSpec, heightMeasureSpec, 0)
            return
        }

        val parentWidth = MeasureSpec.getSize(widthMeasureSpec) - paddingStart - paddingEnd

        var totalHeight = 0

        var currentWidth = paddingStart
        var currentHeight = 0
        var hasItemInRow = false

        var rows = 1

        // first measure all the children
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == View.GONE) {
                continue
            }

            // Children are measured with this view's own specs, without subtracting spacing.
            measureChild(child, widthMeasureSpec, heightMeasureSpec)

            val width = child.measuredWidth
            val height = child.measuredHeight

            if (shouldWrap(currentWidth, width, parentWidth)) {
                rows += 1
                currentWidth = paddingStart
                // Closes the row: its tallest height is stored in rowWidths and added to the
                // total.
                rowWidths.add(currentHeight)
                totalHeight += currentHeight
                currentHeight = 0
                hasItemInRow = false
            }

            currentWidth += width + if (hasItemInRow) horizontalSpacing else 0
            currentHeight = max(currentHeight, height)

            hasItemInRow = true
        }

        // The last row is never closed inside the loop, so its height is added here; if every
        // child is GONE, this records a single row of height 0.
        rowWidths.add(currentHeight)

        totalHeight += currentHeight
        // Example: rows of 40 and 32, spacing 8 and no padding give 40 + 32 + 8 = 80.
        totalHeight += paddingTop + paddingBottom + (verticalSpacing * max(0, rows - 1))

        setMeasuredSize(widthMeasureSpec, heightMeasureSpec, totalHeight)
    }
}
