package viewext

import android.content.res.ColorStateList
import android.widget.ImageView
import androidx.annotation.AttrRes
import com.google.android.material.color.MaterialColors

/**
 * Tints the image with the colour the theme gives the attribute.
 */
fun ImageView.tint(@AttrRes attr: Int) {
    imageTintList = ColorStateList.valueOf(MaterialColors.getColor(this, attr))
}
