/*
 * Builds an overlay of action items from a FabMenuAction list and drives it from an anchor view.
 * setActions inflates one item per action and takes over the anchor's click, which toggles the
 * menu. expand fades the overlay in, rotates the anchor 45 degrees and staggers the item
 * animations; collapse turns the anchor back and hides the overlay once its fade ends. The
 * expanded flag and the two view lists are shared state between these calls, so expand has nothing
 * to animate until setActions has run.
 */
package com.obnelor.reflog.widgets

import android.animation.Animator
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.graphics.ColorUtils
import com.obnelor.reflog.R
import com.google.android.material.floatingactionbutton.FloatingActionButton
import androidx.core.view.children
import app.ui.EmptyAnimatorListener
import app.ui.resolveThemeAttrView as getColorFromAttribute
import app.ui.setVisible as visible
import com.obnelor.reflog.utils.isRtl
import app.ui.dpToPx as dp

class FabMenu @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) :
        LinearLayout(context, attrs, defStyleAttr) {
    /**
     * Set by setActions; expand and collapse rotate it, and skip it while it is null.
     */
    private var anchorView: View? = null

    /**
     * addAction fills this in child order, and expand replays it in reverse for the staggered
     * entrance.
     */
    private val fabViews = mutableListOf<View>()
    /**
     * Gets labels only when not horizontal, since hidden labels are not animated.
     */
    private val labelViews = mutableListOf<View>()

    /**
     * Changes as soon as expand or collapse starts, not when their animations finish.
     */
    private var expanded = false

    var onExpanded: () -> Unit = { }
    var onAction: (FabMenuAction) -> Unit = { }
    /**
     * Called instead of toggling when the anchor is clicked while this view is disabled.
     */
    var onDisabledAction: () -> Unit = {}

    /**
     * When isRtl returns true, items sit in a row with their labels hidden; otherwise they stack
     * in a column with labels.
     */
    private val horizontal = context.isRtl()

    init {
        orientation = if (horizontal) HORIZONTAL else VERTICAL
        gravity = Gravity.BOTTOM or Gravity.END
        // Alpha 220 of 255 keeps the surface colour mostly opaque behind the items.
        setBackgroundColor(ColorUtils.setAlphaComponent(getColorFromAttribute(R.attr.colorSurface), 220))

        // Reserves 84dp past the items along the stacking axis and 16dp on the other edge.
        setPaddingRelative(0, 0, dp(if (horizontal) 84 else 16), dp(if (horizontal) 16 else 84))

        // Clicks that reach the overlay itself, rather than an item, close the menu.
        setOnClickListener {
            collapse()
        }
    }

    private fun addAction(action: FabMenuAction) {
        // attachToRoot is false, so the root view is returned and then added explicitly with
        // wrap-content size.
        val rootView = LayoutInflater.from(context).inflate(R.layout.fab_menu_item, this, false)
        addView(rootView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))

        // setItemVisible finds this item again by this id.
        rootView.tag = action.id

        // collapse runs before onAction, so the callback already sees isExpanded() as false.
        val onClick = OnClickListener { _ ->
            collapse()
            onAction(action)
        }

        rootView.requireViewById<FloatingActionButton>(R.id.fab).apply {
            setImageResource(action.icon)
            setOnClickListener(onClick)

            fabViews.add(this)
        }

        rootView.requireViewById<TextView>(R.id.fab_label).apply {
            text = action.title

            visible(!horizontal)

            setOnClickListener(onClick)

            if (!horizontal) {
                labelViews.add(this)
            }
        }
    }

    fun setActions(anchor: View, actions: List<FabMenuAction>) {
        // Clearing the lists along with the views keeps expand from animating items that are no
        // longer shown.
        removeAllViews()
        fabViews.clear()
        labelViews.clear()

        anchorView = anchor
        // Stores this menu on the anchor under R.id.fab_menu, so code holding only the anchor can
        // reach it.
        anchor.setTag(R.id.fab_menu, this)

        // Replaces any click listener the anchor already had.
        anchor.setOnClickListener {
            handleMainClick()
        }

        // Added in reverse, so the first action becomes the last child, nearest the bottom-end
        // corner set by gravity.
        actions.reversed().forEach {
            addAction(it)
        }
    }

    fun setItemVisible(item: FabMenuAction, show: Boolean) {
        // Hides or shows the whole item; an id with no matching child does nothing.
        children.find { it.tag == item.id }?.visible(show)
    }

    fun isExpanded() = expanded

    private fun handleMainClick() {
        if (!this.isEnabled) {
            onDisabledAction()
            return
        }

        toggle()
    }

    fun toggle() {
        if (expanded) {
            collapse()
        } else {
            expand()
        }
    }

    fun expand() {
        visible(true)

        clearAnimation()
        alpha = 0f
        // Clearing the listener drops collapse's end callback, so a collapse cut short by expand
        // cannot hide the view after it has reappeared.
        animate()
                .alpha(1f)
                .setDuration(150)
                .setListener(null)
                .start()

        anchorView?.let {
            it.clearAnimation()
            it.animate()
                    .rotation(45f)
                    .setDuration(150)
                    .start()
        }

        // Items closest to the anchor animate first
        fabViews.asReversed().forEachIndexed { index, it ->
            it.clearAnimation()
            // Each button starts at zero scale and 12dp lower, then grows back. The delay is index
            // * 20 + 20 ms, so index 0 starts after 20ms and index 3 after 80ms.
            it.scaleX = 0f
            it.scaleY = 0f
            it.translationY = it.dp(12).toFloat()
            it.animate()
                    .scaleX(1f)
                    .scaleY(1f)
                    .translationY(0f)
                    .setStartDelay(index * 20L + 20)
                    .setDuration(200L)
                    .start()
        }

        // Labels use the same delays, so each one fades in with its button.
        labelViews.asReversed().forEachIndexed { index, it ->
            it.clearAnimation()
            it.alpha = 0f

            it.animate()
                    .alpha(1f)
                    .setDuration(200L)
                    .setStartDelay(index * 20L + 20)
                    .start()
        }

        expanded = true
        // Runs right away, before the animations have finished.
        onExpanded()
    }

    fun collapse() {
        anchorView?.let {
            it.clearAnimation()
            it.animate()
                    .rotation(0f)
                    .setDuration(200)
                    .start()
        }

        clearAnimation()
        // The overlay is hidden only when the 250ms fade ends. Item scales are not reset here;
        // expand resets them.
        animate()
                .alpha(0f)
                .setDuration(250L)
                .setListener(object : EmptyAnimatorListener() {

                    override fun onAnimationEnd(animation: Animator) {
                        visible(false)
                    }
                })
                .start()

        expanded = false
    }
}
