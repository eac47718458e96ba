/*
 * Extension helpers that add dimmed dividers to a RecyclerView, pause its item animator briefly,
 * and scroll so that a chosen item stays in view. Both divider helpers pick a drawable by
 * orientation and pass it through dividerDrawable. The animator and scroll helpers defer their
 * work through withDelay.
 */
package com.obnelor.reflog.utils

import com.obnelor.reflog.R
import android.content.Context
import android.graphics.drawable.Drawable
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import decoration.SkippableDividerDecoration

fun RecyclerView.addDivider(orientation: Int) {
    val divider = if (orientation == DividerItemDecoration.HORIZONTAL) {
        R.drawable.horizontalDivider
    } else {
        R.drawable.verticalDivider
    }

    val dividerItemDecoration =
        DividerItemDecoration(context, orientation).apply {
            this.setDrawable(dividerDrawable(context, divider))
        }

    this.addItemDecoration(dividerItemDecoration)
}

fun RecyclerView.addSkippableDivider(orientation: Int, skip: (Int) -> Boolean) {
    val divider = if (orientation == DividerItemDecoration.HORIZONTAL) {
        R.drawable.horizontalDivider
    } else {
        R.drawable.verticalDivider
    }

    this.addItemDecoration(SkippableDividerDecoration(orientation, dividerDrawable(context, divider), skip))
}

fun RecyclerView.disableAnimationsTemporarily(delayInMillis: Int = 60) {
    // The current animator is saved and cleared, so changes made right after this call appear
    // without animation. withDelay puts it back after delayInMillis.
    val animator = this.itemAnimator
    this.itemAnimator = null

    withDelay(delayInMillis) {
        this.itemAnimator = animator
    }
}

private fun dividerDrawable(context: Context, @DrawableRes resId: Int): Drawable {
    // mutate() gives this drawable its own state, so the alpha change does not dim other users of
    // the resource. 255 * 0.4 truncates to 102.
    val drawable = ContextCompat.getDrawable(context, resId)!!.mutate()
    drawable.alpha = (255 * 0.4f).toInt()
    return drawable
}

fun RecyclerView.followItem(position: Int) {
    // Positions are read when the 30 ms delay ends, not at call time.
    withDelay(30) {
        val layoutMgr = layoutManager as? LinearLayoutManager
        val completelyVisible = layoutMgr?.findFirstCompletelyVisibleItemPosition()

        // If the first fully visible item is at or past position, the list scrolls one row above
        // it. For example, with the first fully visible item at 5 and position 3, it scrolls to 2.
        if (completelyVisible != null && completelyVisible >= position && position >= 1) {
            scrollToPosition(position - 1)
        } else {
            // Otherwise it scrolls one row past the item when that row exists. The last item falls
            // back to position - 1.
            val target = when {
                position == 0 -> 0
                position + 1 < adapter!!.itemCount -> position + 1
                else -> position - 1
            }

            scrollToPosition(target)
        }
    }
}
