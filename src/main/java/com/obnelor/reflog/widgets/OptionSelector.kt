/*
 * A horizontal selector that turns each Option into an equally weighted SelectableTextView child
 * and slides a rounded indicator behind the chosen one. A click on a child, or a call to
 * selectById, goes through selectView, which waits for layout if needed. It then calls
 * animateIndicatorTo, which updates every child's selected state and animates indicatorCenter with
 * a ValueAnimator. onMeasure sets indicatorWidth from the width and the option count. onDraw
 * paints the full-width track, plus the indicator pill once indicatorCenter is no longer -1.
 * setOptions rebuilds the children and resets all selection and animation state.
 */
package com.obnelor.reflog.widgets

import com.obnelor.reflog.R
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.LinearLayout
import com.obnelor.reflog.LayoutIds
import v5.ColorUtils
import v5.DimensionUtils
import v5.TextResource
import v5.TextUtils

class OptionSelector @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    /**
     * The id becomes the child's tag as "option-<id>"; onSelected runs only on a user click, not
     * when selectById moves the selection.
     */
    data class Option(val id: String, val label: TextResource, val onSelected: () -> Unit)

    /**
     * Only ever 0 here, so the track rect starts at the view's top-left corner and spans the full
     * size.
     */
    private var strokeWidth: Float = 0f
    /**
     * Left and top are fixed at creation; onDraw resets right and bottom to the current view size
     * on every frame.
     */
    private val indicatorRect = RectF(strokeWidth /2,
            strokeWidth /2,
            0f, 0f)
    private val indicatorTextRect = RectF(0f, 0f, 0f, 0f)
    /**
     * Pixel width of the indicator pill, computed in onMeasure and stays 0 until the first measure
     * with options.
     */
    private var indicatorWidth: Int = 0

    private var indicatorAnimator: ValueAnimator? = null

    private val verticalInset = DimensionUtils.dpToPx(this, 6)
    private val horizontalMargin = DimensionUtils.dpToPx(this, 6)
    private val horizontalPadding = DimensionUtils.dpToPx(this, 4)

    private var selectedId: String? = null

    private val options: ArrayList<Option> = ArrayList()
    private val optionViews: ArrayList<SelectableTextView> = ArrayList()
    /**
     * Horizontal pixel center of the indicator; -1 means nothing is selected yet, and onDraw then
     * paints only the track.
     */
    private var indicatorCenter = -1
    private val selectedColor = ColorUtils.resolveColor(context, R.attr.primaryTextColor)
    private val unselectedColor = ColorUtils.resolveColor(context, R.attr.secondaryTextColor)

    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ColorUtils.resolveColorOf(this@OptionSelector, R.attr.trackColor)
        style = Paint.Style.FILL
        strokeWidth = this@OptionSelector.strokeWidth
        strokeCap = Paint.Cap.ROUND
    }

    private val indicatorPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ColorUtils.resolveColorOf(this@OptionSelector, R.attr.indicatorColor)
    }

    /**
     * Tag of the child last marked selected, so the next selection can deselect it first.
     */
    private var selectedTag: String? = null

    init {
        orientation = HORIZONTAL
        setPaddingRelative(horizontalPadding, verticalInset, horizontalPadding, verticalInset)

        setWillNotDraw(false)

        if (isInEditMode) {
            setOptions(listOf(
                    Option(id = "1", label = TextUtils.fromString("Option 1"), onSelected = {}),
                    Option(id = "2", label = TextUtils.fromString("Option 2"), onSelected = {}))
            )
        }
    }

    private fun addOptionView(option: Option) {
        // The layout root must be a SelectableTextView, or the cast throws; attachToRoot is false
        // because the view is added below with its own params.
        val view = LayoutInflater.from(context).inflate(R.layout.option_selector_item, this, false) as SelectableTextView
        view.setColors(selectedColor, unselectedColor)
        // Zero width with weight 1 splits the row evenly among the children, each with a margin on
        // both sides.
        val params = LayoutParams(0, LayoutParams.MATCH_PARENT).apply {
            weight = 1f
            marginStart = horizontalMargin
            marginEnd = horizontalMargin
        }
        val tag = "option-${option.id}"
        view.text = TextUtils.resolve(option.label, context)
        view.gravity = Gravity.CENTER
        view.tag = tag
        addView(view, params)
        optionViews.add(view)

        // The indicator moves before the option's callback runs, so the callback already sees the
        // new selection state.
        view.setOnClickListener({
            selectView(it, tag)
            option.onSelected.invoke()
        })
    }

    /**
     * Selects only the child whose tag matches and deselects all the others; a tag matching no
     * child leaves every child deselected.
     */
    private fun updateSelectedState(tag: String) {
        optionViews.forEach {
            val selected = it.isSelected
            val selecting = it.tag == tag
            if (selecting && selecting != selected) {
                it.select()
            }
            if (!selecting) {
                it.deselect()
            }
        }
        selectedTag = tag
    }

    private fun deselectTag(tag: String?) {
        tag ?: return
        optionViews.find { it.tag == tag}?.deselect()
    }

    /**
     * The first placement jumps with no animation, and a target equal to the current center does
     * nothing. Otherwise any running animation is cancelled and a new 200 ms one starts from the
     * current, possibly mid-animation, center.
     */
    private fun animateIndicatorTo(x: Float, tag: String) {
        deselectTag(selectedTag)
        updateSelectedState(tag)
        if (indicatorCenter == -1) {
            indicatorCenter = x.toInt()
            invalidate()
            return
        }

        val newPos = x.toInt()
        if (indicatorCenter == newPos) {
            return
        }

        indicatorAnimator?.cancel()

        val animator = ValueAnimator.ofInt(indicatorCenter, newPos).apply {
            duration = 200
            interpolator = AccelerateDecelerateInterpolator()
            addUpdateListener {
                indicatorCenter = it.animatedValue as Int
                invalidate()
            }
        }
        animator.start()
        indicatorAnimator = animator
    }

    private fun selectView(view: View, tag: String) {
        selectedId = tag
        // A zero width means the child is not laid out yet; the one-shot listener removes itself
        // and retries, and re-registers if the width is still 0.
        if (view.width == 0) {
            // Wait for the view to be laid out before positioning the indicator
            view.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    view.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    selectView(view, tag)
                }
            })
        } else {
            // view.x is relative to this layout, so for x = 20 and width = 100 the center is 20 +
            // 50 = 70.
            animateIndicatorTo(view.x + view.width / 2, tag)
        }
    }

    /**
     * Does nothing when no child carries the tag, and never invokes the option's onSelected.
     */
    fun selectById(id: String) {
        val tag = "option-$id"

        if (tag == selectedId) {
            return
        }

        findViewWithTag<View>(tag)?.let {
            selectedId = id
            selectView(it, tag)
        }
    }

    /**
     * Cancelling the animator and resetting indicatorCenter to -1 stops a running update from
     * drawing an indicator for the removed children.
     */
    fun setOptions(options: List<Option>) {
        this.options.clear()
        optionViews.clear()
        removeAllViews()

        indicatorAnimator?.cancel()
        indicatorAnimator = null
        indicatorCenter = -1
        selectedId = null

        options.forEach { addOptionView(it) }
        this.options.addAll(options)
        requestLayout()
        invalidate()
    }

    fun setOptionsArray(vararg options: Option) {
        setOptions(options.toList())
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        indicatorRect.right = width.toFloat() - strokeWidth / 2
        indicatorRect.bottom = height.toFloat() - strokeWidth / 2
        if (indicatorCenter == -1) {
            canvas.drawRoundRect(indicatorRect, indicatorRect.height() / 2, indicatorRect.height() / 2, trackPaint)
            return
        }

        // The pill is clamped inside the padding. For width 300, padding 10, indicatorWidth 100
        // and center 20, left -30 becomes 10 and right 110. For center 290, right 340 is clamped
        // to 290 and left becomes 190.
        var leftPos = indicatorCenter - indicatorWidth / 2
        if (leftPos < horizontalPadding) {
            leftPos = horizontalPadding
        }
        var rightPos = leftPos + indicatorWidth
        if (rightPos > width - horizontalPadding) {
            rightPos = width - horizontalPadding
            leftPos = rightPos - indicatorWidth
        }
        indicatorTextRect.left = leftPos.toFloat()
        // The pill is inset vertically by verticalInset and uses the track's half height as its
        // corner radius.
        indicatorTextRect.top = indicatorRect.top + verticalInset
        indicatorTextRect.right = rightPos.toFloat() - 0
        indicatorTextRect.bottom = indicatorRect.bottom - verticalInset

        canvas.drawRoundRect(indicatorRect, indicatorRect.height() / 2, indicatorRect.height() / 2, trackPaint)
        canvas.drawRoundRect(indicatorTextRect, indicatorRect.height() / 2, indicatorRect.height() / 2, indicatorPaint)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        if (options.size == 0) {
            return
        }

        // Uses the full spec width, padding included, per option minus both margins: 300 px with 3
        // options and 6 px margins gives 100 - 12 = 88. With no options, the previous value is
        // kept.
        val innerWidth = MeasureSpec.getSize(widthMeasureSpec)
        indicatorWidth = (innerWidth / options.size) - (2 * horizontalMargin)
    }
}
