package com.obnelor.reflog.widgets

import com.obnelor.reflog.R
import android.widget.RemoteViews
import com.obnelor.reflog.ViewIds

fun RemoteViews.setRatingStars(rating: Int, activeColor: Int, inactiveColor: Int, inactiveAlpha: Int) {
    // Inactive stars get 50 more alpha, capped at 255, so 220 becomes 255.
    val inactive = Math.min(inactiveAlpha + 50, 255)

    val views = listOf(
        R.id.ratingBar1,
        R.id.ratingBar2,
        R.id.ratingBar3,
        R.id.ratingBar4,
        R.id.ratingBar5,
        R.id.ratingBar6,
        R.id.ratingBar7,
        R.id.ratingBar8,
        R.id.ratingBar9,
        R.id.ratingBar10
    )

    // index of the last active view, -1 when none is active
    val value = when {
        rating <= 0 -> -1
        // Example: rating 35 gives 2, so views 0 to 2 are active; 100 or more makes all ten
        // active.
        rating >= 100 -> 10
        else -> rating / 10 - 1
    }

    views.forEachIndexed { i, id ->
        setInt(id, "setColorFilter", if (i <= value) activeColor else inactiveColor)
        setInt(id, "setImageAlpha", if (i <= value) 255 else inactive)
    }
}
