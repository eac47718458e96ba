/*
 * Exposes theme colours and text sizes for one palette and context. Most values are computed once
 * on first read through lazy holders and then reused, while status, cancelled and unprioritized
 * colours are read from the palette on every call. Colours come from the palette and sizes from
 * integer resources. Instances compare equal by palette alone.
 */
package app.theme

import android.content.Context
import com.obnelor.reflog.ThemesEvents

class ThemeResources(private val context: Context, private val palette: ColorPalette) {

    /**
     * Kotlin's default lazy is synchronized, so each reader function runs at most once per
     * instance even under concurrent first access.
     */
    private val titleColorLazy: Lazy<Int> = lazy(this::readTitleColor)
    private val textColorLazy: Lazy<Int> = lazy(this::readTextColor)
    private val backgroundColorLazy: Lazy<Int> = lazy(this::readBackgroundColor)
    private val accentColorLazy: Lazy<Int> = lazy(this::readAccentColor)
    private val secondaryColorLazy: Lazy<Int> = lazy(this::readSecondaryColor)
    private val dividerColorLazy: Lazy<Int> = lazy(this::readDividerColor)
    private val largeSizeLazy: Lazy<Int> = lazy(this::readLargeSize)
    private val mediumSizeLazy: Lazy<Int> = lazy(this::readMediumSize)
    private val smallSizeLazy: Lazy<Int> = lazy(this::readSmallSize)
    private val tinySizeLazy: Lazy<Int> = lazy(this::readTinySize)
    private val darkThemeLazy: Lazy<Boolean> = lazy(this::readIsDark)

    val titleColor: Int
        get() {
            return titleColorLazy.value
        }

    val textColor: Int
        get() {
            return textColorLazy.value
        }

    val backgroundColor: Int
        get() {
            return backgroundColorLazy.value
        }

    val accentColor: Int
        get() {
            return accentColorLazy.value
        }

    val secondaryColor: Int
        get() {
            return secondaryColorLazy.value
        }

    val isDarkTheme: Boolean
        get() {
            return darkThemeLazy.value
        }

    val largeSize: Int
        get() {
            return largeSizeLazy.value
        }

    val mediumSize: Int
        get() {
            return mediumSizeLazy.value
        }

    val smallSize: Int
        get() {
            return smallSizeLazy.value
        }

    val tinySize: Int
        get() {
            return tinySizeLazy.value
        }

    /**
     * Shares the palette's muted colour with unprioritizedColor, but unlike it this value is
     * cached after the first read.
     */
    val dividerColor: Int
        get() {
            return dividerColorLazy.value
        }

    /**
     * No priority shows in the palette's muted colour, so it follows the palette's darkness.
     */
    fun unprioritizedColor(): Int {
        return palette.mutedColor
    }

    /** Task status colours of the palette (done and open share one). */
    val statusColor: Int
        get() = palette.statusColor

    /**
     * Read from the palette on each access, not cached.
     */
    val cancelledStatusColor: Int
        get() = palette.cancelledStatusColor

    private fun readTitleColor(): Int {
        return palette.textColorPrimary
    }

    private fun readTextColor(): Int {
        return palette.textColor
    }

    private fun readBackgroundColor(): Int {
        return palette.surfaceColor
    }

    private fun readAccentColor(): Int {
        return palette.accentColor
    }

    private fun readSecondaryColor(): Int {
        return palette.secondaryColor
    }

    private fun readDividerColor(): Int {
        return palette.mutedColor
    }

    private fun readIsDark(): Boolean {
        return palette.isNightTheme
    }

    /**
     * Sizes are resolved through the context's resources at first read, then kept for the life of
     * this instance.
     */
    private fun readSmallSize(): Int {
        return context.resources.getInteger(ThemesEvents.smallSize)
    }

    private fun readMediumSize(): Int {
        return context.resources.getInteger(ThemesEvents.mediumSize)
    }

    private fun readLargeSize(): Int {
        return context.resources.getInteger(ThemesEvents.largeSize)
    }

    private fun readTinySize(): Int {
        return context.resources.getInteger(ThemesEvents.tinySize)
    }

    /**
     * Context plays no part, so two instances built from different contexts with equal palettes
     * are equal and hash alike, even if their cached sizes differ.
     */
    override fun equals(other: Any?): Boolean {
        return (other is ThemeResources) && other.palette == palette
    }

    override fun hashCode(): Int {
        return palette.hashCode()
    }
}
