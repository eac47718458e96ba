/*
 * Supplies the fixed set of tag colors as hex strings, plus small view helpers that tint icons
 * from such strings. getAllPalettes joins the five groups in a set order. The ColorPalettes object
 * exposes the same operations to callers that want an object rather than top-level functions.
 */
package app.tagcolors

import android.content.res.ColorStateList
import android.widget.ImageView
import android.widget.TextView
import androidx.core.widget.TextViewCompat
import app.ui.bindTagWithCreate
import app.ui.parseColorOrNull
import app.ui.resolveThemeAttrView
import app.ui.setImageTint
import app.ui.setImageTintRes
import com.obnelor.reflog.ColorRes
import com.obnelor.reflog.IconRes

fun defaultPalette(): List<String> {
    return listOf(
        "#8C93A8",
        "#C4D7F2",
        "#05B2DC",
        "#7D83FF",
        "#7D5BA6",
        "#7C3D8F",
        "#087CA7",
        "#6320EE"
    )
}

fun greenPalette(): List<String> {
    return listOf(
        "#B0E298",
        "#59A96A",
        "#5A7557",
        "#44FFD2",
        "#00BD9D",
        "#04E824",
        "#18FF6D"
    )
}

fun yellowPalette(): List<String> {
    return listOf(
        "#E8DB7D",
        "#FFDD47",
        "#FDAD0D"
    )
}

fun orangePalette(): List<String> {
    return listOf(
        "#FF8427",
        "#F05D5E",
        "#F34213"
    )
}

fun pinkPalette(): List<String> {
    return listOf(
        "#F4A9A4",
        "#FF82A9",
        "#FF206E",
        "#EF233C",
        "#990D35"
    )
}

/**
 * The order is default, green, yellow, orange, then pink, giving 8 + 7 + 3 + 3 + 5 = 26 entries.
 */
fun getAllPalettes(): List<String> {
    return defaultPalette() + greenPalette() + yellowPalette() + orangePalette() + pinkPalette()
}

/**
 * A null or unparseable color falls back to the theme color resolved from tintAttr.
 */
fun TextView.applyTextTint(tintColor: String?, tintAttr: Int) {
    val color = tintColor?.parseColorOrNull()

    TextViewCompat.setCompoundDrawableTintList(this, ColorStateList.valueOf(color ?: resolveThemeAttrView(tintAttr)))
}

fun ImageView.bindTagColor(color: String?) {
    bindTagWithCreate("tag_color", color) { c ->
        updateTagIcon(this, c)
    }
}

/**
 * Without a usable color, the icon becomes the clear symbol with its own tint resource; otherwise
 * it becomes a dot tinted with the color.
 */
private fun updateTagIcon(view: ImageView, color: String?) {
    val c = color?.parseColorOrNull()
    if (c == null) {
        view.setImageResource(IconRes.clear)
        view.setImageTintRes(ColorRes.clearIconTint)
    } else {
        view.setImageResource(IconRes.dot)
        view.setImageTint(c)
    }
}

object ColorPalettes {
    /**
     * The package-qualified call is required here, because an unqualified getAllPalettes() would
     * resolve to this member and call itself forever.
     */
    fun getAllPalettes(): List<String> = app.tagcolors.getAllPalettes()

    fun bindTagColor(view: ImageView, color: String?) = view.bindTagColor(color)
}
