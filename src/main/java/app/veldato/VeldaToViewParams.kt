/*
 * Parameter holder for a view's compound drawables: for each side it keeps both a resource id and
 * a Drawable. It also holds sizing, padding, tint, layout direction and content description. Every
 * field is optional and defaults to null, false or empty, and @JvmOverloads lets Java callers pass
 * only the leading arguments. Most fields are var. compoundDrawablePadding, iconWidth and
 * iconHeight are val, so they are fixed once the object is constructed.
 */
package app.veldato

import android.graphics.drawable.Drawable

data class VeldaToViewParams @JvmOverloads constructor(var drawableStartRes: Int? = null,
                                var drawableEndRes: Int? = null,
                                var drawableBottomRes: Int? = null,
                                var drawableTopRes: Int? = null,
                                var drawableStart: Drawable? = null,
                                var drawableEnd: Drawable? = null,
                                var drawableBottom: Drawable? = null,
                                var drawableTop: Drawable? = null,
                                var isRtlLayout: Boolean = false,
                                var contentDescription: String = "",
                                val compoundDrawablePadding: Int? = null,
                                val iconWidth: Int? = null,
                                val iconHeight: Int? = null,
                                var compoundDrawablePaddingRes: Int? = null,
                                var tintColor: Int? = null,
                                var widthRes: Int? = null,
                                var heightRes: Int? = null,
                                var squareSizeRes: Int? = null)
