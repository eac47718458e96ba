package com.obnelor.reflog.widgets

import android.widget.RemoteViews
import com.obnelor.reflog.ViewIds

fun RemoteViews.setRatingStars(rating: Int, activeColor: Int, inactiveColor: Int, inactiveAlpha: Int) {
    // Inactive stars get 50 more alpha, capped at 255, so 220 becomes 255.
    val inactive = Math.min(inactiveAlpha + 50, 255)

    val views = listOf(
        ViewIds.ratingBar1,
        ViewIds.ratingBar2,
        ViewIds.ratingBar3,
        ViewIds.ratingBar4,
        ViewIds.ratingBar5,
        ViewIds.ratingBar6,
        ViewIds.ratingBar7,
        ViewIds.ratingBar8,
        ViewIds.ratingBar9,
        ViewIds.ratingBar10
    )

    // index of the last active view, -1 when none is active
    val value = when {
        rating <= 0 -> -1
        // Example: rating 35 gives 3, so views 0 to 3 are active; 100 or more makes all ten
        // active.
        rating >= 100 -> 10
        else -> rating / 10
    }

    views.forEachIndexed { i, id ->
        setInt(id, "setColorFilter", if (i <= value) activeColor else inactiveColor)
        setInt(id, "setImageAlpha", if (i <= value) 255 else inactive)
    }
}
