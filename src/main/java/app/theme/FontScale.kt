package app.theme

import com.obnelor.reflog.R

/**
 * Text size of the home-screen widget: [factor] multiplies the theme's text sizes, [id] is the
 * stored value.
 */
enum class FontScale(val id: Int, val labelRes: Int, val factor: Float) {
    SMALL(0, R.string.font_scale_small, 0.85f),
    REGULAR(1, R.string.font_scale_regular, 1f),
    LARGE(2, R.string.font_scale_large, 1.15f),
    EXTRA_LARGE(3, R.string.font_scale_extra_large, 1.3f);

    val scale: Float
        get() = factor
}
