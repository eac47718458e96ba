/*
 * Gives stats cards their header texts and a share button that renders the whole card to a PNG in
 * the cache directory and hands it to exportFile. Sharing runs on GlobalScope: inside withMain it
 * hides the button and shows the preview image and capture hint, then, still on main, draws and
 * saves the bitmap, and back in withMain shows the button again and clears the preview. The export
 * happens only when a bitmap was captured.
 */
package com.obnelor.reflog.features.stats.charts

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.obnelor.reflog.R
import com.obnelor.reflog.utils.exportFile
import com.obnelor.reflog.utils.withMain
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import v5.TextResource
import app.ui.toStringValue
import app.ui.setVisible
import v5.toTextResource

abstract class BaseChartCard(protected val container: ViewGroup) {
    private val titleView = container.requireViewById<TextView>(R.id.title_text)
    private val subtitleView = container.requireViewById<TextView>(R.id.subtitle_text)
    private val periodView = container.requireViewById<TextView>(R.id.period_text)
    protected val context = container.context

    init {
        // The layout must hold a share button; the clicked button itself is the view hidden during
        // capture and shown again afterwards.
        container.requireViewById<View>(R.id.share_button).setOnClickListener {
            shareCard(it)
        }
    }

    private fun shareCard(view: View) {
        GlobalScope.launch {
            withMain {
                restoreAfterCapture(view)
                // short pause before the card is drawn to a bitmap
                delay(30)

                val success = withMain {
                    val screenshot = captureBitmap(container)
                    // A null bitmap means the card measured as zero size; success is then false
                    // and nothing is exported.
                    if (screenshot != null) {
                        saveBitmap(screenshot, "stats.png")
                    }
                    screenshot?.recycle()
                    screenshot != null
                }

                prepareForCapture(view)
                if (success) {
                    context.exportFile("".toTextResource(), File(context.cacheDir, "stats.png"), "image/png", "stats.png")
                }
            }
        }
    }

    private fun prepareForCapture(view: View) {
        setVisible(view, true)

        // The preview image and capture hint are optional in the layout; a missing one is skipped.
        container.findViewById<ImageView?>(R.id.preview_image)?.let {
            it.setImageDrawable(null)
            setVisible(it, false)
        }

        container.findViewById<TextView?>(R.id.capture_hint)?.let {
            setVisible(it, false)
        }
    }

    private fun captureBitmap(view: View): Bitmap? {
        // An unmeasured view has zero size, which Bitmap.createBitmap would reject, so null is
        // returned instead.
        if (view.measuredWidth == 0 || view.measuredHeight == 0) {
            return null
        }

        val width = view.measuredWidth
        val height = view.measuredHeight
        // ARGB_8888 uses four bytes per pixel, so a 1000 by 600 card needs about 2.4 MB until it
        // is recycled.
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        view.draw(canvas)
        return bitmap
    }

    private fun restoreAfterCapture(view: View) {
        setVisible(view, false)

        container.findViewById<ImageView?>(R.id.preview_image)?.let {
            it.setImageResource(R.drawable.stats_share_preview)
            setVisible(it, true)
        }

        container.findViewById<TextView?>(R.id.capture_hint)?.let {
            setVisible(it, true)
        }

        container.invalidate()
    }

    private fun saveBitmap(bitmap: Bitmap, filename: String): Boolean {
        // The file name is fixed, so each share overwrites the previous stats.png in the cache.
        FileOutputStream(File(context.cacheDir, filename)).use { out ->
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
        }
        return true
    }

    fun setTexts(title: String, subtitle: String, period: String) {
        titleView.text = title
        subtitleView.text = subtitle
        periodView.text = period

        // Blank means empty or only whitespace, so a subtitle of spaces is hidden too.
        setVisible(subtitleView, subtitle.isNotBlank())
    }

    fun setTextsFromResources(title: TextResource, subtitle: TextResource, period: TextResource) {
        setTexts(title.toStringValue(context), subtitle.toStringValue(context), period.toStringValue(context))
    }

    /** The card's header texts from the chart model: its title, subtitle and the value line. */
    fun bindFooter(title: app.ui.UiText, value: app.ui.UiText, subtitle: app.ui.UiText) {
        setTexts(title.toStringValue(context), subtitle.toStringValue(context), value.toStringValue(context))
    }
}
