/*
 * Pins a CoordinatorLayout child to the top edge and lets the user drag it upward. A
 * ViewDragHelper, created on the first layout, drives both drags and settling, and each move is
 * reported to the registered callbacks. Setting state before the sheet is laid out only stores the
 * value, and onLayoutChild then places the sheet. Once the sheet is laid out, the setter animates
 * through settleTo, and the stored state changes only when dispatchState runs.
 */
package com.obnelor.reflog.widgets.topsheet

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat
import androidx.customview.widget.ViewDragHelper

/**
 * Behavior of the sheet of a [TopSheetDialog]: the sheet hangs from the top of the coordinator and
 * is dragged up to hide it. States use the numbers of BottomSheetBehavior (1 dragging, 2 settling,
 * 3 expanded, 4 collapsed, 5 hidden); expanded and collapsed both show the whole sheet.
 */
class TopSheetBehavior(context: Context?, attrs: AttributeSet?) : CoordinatorLayout.Behavior<View>(context, attrs) {
    /**
     * Listeners get each state change and, during drags and settling, each slide offset.
     */
    abstract class Callback {
        abstract fun onStateChanged(sheet: View, newState: Int)

        abstract fun onSlide(sheet: View, slideOffset: Float)
    }

    /**
     * Iterated over a copy, so a callback may register another callback while it is being
     * notified.
     */
    private val callbacks = ArrayList<Callback>()
    private var sheet: View? = null
    private var dragHelper: ViewDragHelper? = null
    /**
     * True while dispatchState assigns state, so that assignment only stores the value instead of
     * starting another settle.
     */
    private var dispatching = false

    var isHideable = true

    var state = STATE_COLLAPSED
        set(value) {
            val view = sheet
            // The value is only stored, with no animation, when it is unchanged, when the sheet is
            // absent or not yet laid out, or when the assignment comes from dispatchState.
            if (dispatching || value == field || view == null || !ViewCompat.isLaidOut(view)) {
                field = value
                return
            }
            settleTo(view, value)
        }

    fun addCallback(callback: Callback) {
        callbacks.add(callback)
    }

    /**
     * Hidden places the sheet's top at minus its height, so a 300 px sheet sits at -300 and is
     * fully above the edge. Every other state places it at 0.
     */
    private fun topFor(view: View, state: Int) = if (state == STATE_HIDDEN) -view.height else 0

    private fun dispatchState(view: View, newState: Int) {
        // Repeated settling is still reported, while any other repeat of the current state is
        // ignored.
        if (state == newState && newState != STATE_SETTLING) return
        dispatching = true
        state = newState
        dispatching = false
        callbacks.toList().forEach { it.onStateChanged(view, newState) }
    }

    private fun settleTo(view: View, target: Int) {
        val helper = dragHelper ?: return
        // smoothSlideViewTo returns false when the sheet already sits at the target, and then the
        // target state is set at once.
        if (helper.smoothSlideViewTo(view, view.left, topFor(view, target))) {
            dispatchState(view, STATE_SETTLING)
            ViewCompat.postOnAnimation(view, object : Runnable {
                override fun run() {
                    // Runs once per animation frame until the slide ends, and only then reports
                    // the target state.
                    if (helper.continueSettling(true)) ViewCompat.postOnAnimation(view, this) else dispatchState(view, target)
                }
            })
        } else {
            dispatchState(view, target)
        }
    }

    override fun onLayoutChild(parent: CoordinatorLayout, child: View, layoutDirection: Int): Boolean {
        parent.onLayoutChild(child, layoutDirection)
        sheet = child
        if (dragHelper == null) dragHelper = ViewDragHelper.create(parent, dragCallback)
        // Shifts the child from where the parent laid it out to the top for the current state. For
        // example, a hidden 300 px sheet at top 0 moves by -300.
        ViewCompat.offsetTopAndBottom(child, topFor(child, state) - child.top)
        return true
    }

    /**
     * A sheet that is not shown never takes touches from its siblings.
     */
    override fun onInterceptTouchEvent(parent: CoordinatorLayout, child: View, ev: MotionEvent): Boolean =
        child.isShown && dragHelper?.shouldInterceptTouchEvent(ev) == true

    override fun onTouchEvent(parent: CoordinatorLayout, child: View, ev: MotionEvent): Boolean {
        dragHelper?.processTouchEvent(ev)
        // Touches are consumed only while a drag is in progress.
        return state == STATE_DRAGGING
    }

    private val dragCallback = object : ViewDragHelper.Callback() {
        // Only the sheet can be grabbed, and not while it is settling.
        override fun tryCaptureView(child: View, pointerId: Int): Boolean = child === sheet && state != STATE_SETTLING

        override fun clampViewPositionVertical(child: View, top: Int, dy: Int): Int =
            top.coerceIn(if (isHideable) -child.height else 0, 0)

        override fun clampViewPositionHorizontal(child: View, left: Int, dx: Int): Int = child.left

        override fun getViewVerticalDragRange(child: View): Int = child.height

        override fun onViewDragStateChanged(dragState: Int) {
            val view = sheet ?: return
            if (dragState == ViewDragHelper.STATE_DRAGGING) dispatchState(view, STATE_DRAGGING)
        }

        override fun onViewPositionChanged(changedView: View, left: Int, top: Int, dx: Int, dy: Int) {
            // 0 when the whole sheet shows, -1 when it is hidden above the top edge.
            val offset = if (changedView.height == 0) 0f else top.toFloat() / changedView.height
            callbacks.toList().forEach { it.onSlide(changedView, offset) }
        }

        override fun onViewReleased(releasedChild: View, xvel: Float, yvel: Float) {
            // The sheet hides on an upward fling or when more than half of it is above the edge.
            // For example, a 300 px sheet released at top -160 is below -150 and hides, while at
            // -140 it returns to expanded.
            val hide = isHideable && (yvel < 0 || releasedChild.top < -releasedChild.height / 2)
            settleTo(releasedChild, if (hide) STATE_HIDDEN else STATE_EXPANDED)
        }
    }

    companion object {
        const val STATE_DRAGGING = 1
        const val STATE_SETTLING = 2
        const val STATE_EXPANDED = 3
        const val STATE_COLLAPSED = 4
        const val STATE_HIDDEN = 5

        /**
         * Throws IllegalArgumentException when the view's behavior is not a TopSheetBehavior. The
         * cast of layoutParams fails first when the view is not a direct CoordinatorLayout child.
         */
        @JvmStatic
        fun from(view: View): TopSheetBehavior =
            (view.layoutParams as CoordinatorLayout.LayoutParams).behavior as? TopSheetBehavior
                ?: throw IllegalArgumentException("The view is not associated with TopSheetBehavior")
    }
}
