package common

import android.content.Context
import com.google.android.material.color.MaterialColors

/**
 * The color the current theme gives the attribute attr.
 */
fun Context.resolveAttrColor(attr: Int): Int = MaterialColors.getColor(this, attr, 0)

/**
 * Null for an empty string, so a stored "" reads as no value.
 */
fun String.takeIfNotEmpty(): String? = takeIf { it.isNotEmpty() }
