package ui

import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

/**
 * Hands the system bar insets to a screen's views: the top bar (status bar) to a header or app
 * bar, the bottom bar (navigation bar) to the content below it. Each view keeps the padding it was
 * given in its layout and gets the inset on top of it, so repeated inset passes do not add up.
 */
object ViewLinker {

    /** [header] is padded below the status bar, [content] above the navigation bar. */
    fun link(header: View, content: View) {
        padForInsets(header, top = true, bottom = false)
        padForInsets(content, top = false, bottom = true)
    }

    /** [view] is padded for both system bars; [consume] stops the insets from reaching its children. */
    fun applyWindowInsets(view: View, consume: Boolean) {
        padForInsets(view, top = true, bottom = true, consume = consume)
    }

    /** The collapsing content of [appBar] is padded below the status bar. */
    fun linkToCollapsingViewPager(appBar: View, collapsingContent: View) {
        padForInsets(collapsingContent, top = true, bottom = false)
        ViewCompat.requestApplyInsets(appBar)
    }

    private fun padForInsets(view: View, top: Boolean, bottom: Boolean, consume: Boolean = false) {
        val start = view.paddingTop
        val end = view.paddingBottom
        ViewCompat.setOnApplyWindowInsetsListener(view) { v, insets ->
            val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(
                v.paddingLeft,
                if (top) start + bars.top else v.paddingTop,
                v.paddingRight,
                if (bottom) end + bars.bottom else v.paddingBottom
            )
            if (consume) WindowInsetsCompat.CONSUMED else insets
        }
    }
}
