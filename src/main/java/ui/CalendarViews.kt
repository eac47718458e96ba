package ui

import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.viewpager2.widget.ViewPager2
import app.ui.fadeVisibility
import com.obnelor.reflog.R

/**
 * The theme's value of attr as a background: a colour attribute gives a plain colour, a drawable
 * attribute the drawable; null when the theme does not set it.
 */
fun getBackgroundDrawable(view: View, attr: Int): Drawable? {
    val value = TypedValue()
    if (!view.context.theme.resolveAttribute(attr, value, true)) {
        return null
    }
    return if (value.type in TypedValue.TYPE_FIRST_COLOR_INT..TypedValue.TYPE_LAST_COLOR_INT) {
        ColorDrawable(value.data)
    } else {
        ContextCompat.getDrawable(view.context, value.resourceId)
    }
}

fun getColor(view: View, colorRes: Int): Int = ContextCompat.getColor(view.context, colorRes)

/** Skips the reload when the view already shows res. */
fun ImageView.setImageResourceIfChanged(res: Int) {
    if (getTag(R.id.image_resource) == res) {
        return
    }
    setTag(R.id.image_resource, res)
    setImageResource(res)
}

fun ViewPager2.setSwipeEnabled(enabled: Boolean) {
    isUserInputEnabled = enabled
}

/** Plain text as the app's UiText. */
fun textOf(text: CharSequence): app.ui.UiText = app.ui.UiText.TextStr(text)

/** Wide layouts (two columns) from 600 dp of screen width. */
fun isWideScreen(context: android.content.Context): Boolean = context.resources.configuration.screenWidthDp >= 600

/** Fades the view in or out over duration milliseconds. */
fun View.animateVisibility(visible: Boolean, duration: Long) {
    fadeVisibility(if (visible) View.VISIBLE else View.GONE, duration)
}

/** Tints the image with color. */
fun ImageView.setTint(color: Int) {
    imageTintList = android.content.res.ColorStateList.valueOf(color)
}
