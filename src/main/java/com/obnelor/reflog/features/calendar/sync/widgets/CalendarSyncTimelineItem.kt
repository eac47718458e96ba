/*
 * One row of the sync timeline: an icon, a bar, title and subtitle, and a warning box with its
 * text. The constructor inflates the layout and caches the children, and bind sets every property
 * at once through the individual setters, which can also be called alone to change one property.
 */
package com.obnelor.reflog.features.calendar.sync.widgets

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.ConstraintLayout
import app.theme2.getAttrColorM
import app.theme2.colorPrimary
import app.ui.findTypedView
import app.ui.setImageTint
import com.obnelor.reflog.R

class CalendarSyncTimelineItem @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val icon: ImageView
    private val barView: View
    private val warningBox: LinearLayout
    private val titleView: TextView
    private val subtitleView: TextView
    private val warningView: TextView

    init {
        LayoutInflater.from(context).inflate(R.layout.view_calendar_sync_timeline_item, this, true)
        this.icon = this.findTypedView(R.id.icon)
        this.barView = this.findTypedView(R.id.bar)
        this.warningBox = this.findTypedView(R.id.warning_box)
        this.titleView = this.findTypedView(R.id.title)
        this.subtitleView = this.findTypedView(R.id.subtitle)
        this.warningView = this.findTypedView(R.id.warning)
    }

    /**
     * Every argument is applied on each call, so the defaults reset a reused row to no warning
     * tint, hidden warning text, full opacity and a 40 dp bar. showWarning and warningText are
     * independent, as one sets tint and background and the other the text's visibility.
     */
    fun bind(
        @DrawableRes icon: Int,
        title: CharSequence,
        subtitle: CharSequence,
        showWarning: Boolean = false,
        warningText: CharSequence? = null,
        opacity: Float = 1f,
        lineHeightDp: Int = 40
    ) {
        setIconResource(icon)
        setTitle(title)
        setSubtitle(subtitle)
        setShowWarning(showWarning)
        setWarningText(warningText)
        setItemOpacity(opacity)
        setLineHeightDp(lineHeightDp)
    }

    fun setIcon(icon: Drawable?) {
        this.icon.setImageDrawable(icon)
    }

    fun setIconResource(@DrawableRes icon: Int) {
        this.icon.setImageResource(icon)
    }

    /**
     * Sets the alpha of the whole row, icon and texts together.
     */
    fun setItemOpacity(opacity: Float) {
        alpha = opacity
    }

    /**
     * Converts dp to pixels by screen density and truncates, e.g. 15 dp at density 1.5 gives 22 px
     * from 22.5. Reassigning layoutParams applies the new height, and a bar without layout params
     * throws.
     */
    fun setLineHeightDp(heightDp: Int) {
        val heightPx = (heightDp * resources.displayMetrics.density).toInt()
        val params = barView.layoutParams ?: throw NullPointerException("null cannot be cast to non-null type android.view.ViewGroup.LayoutParams")
        params.height = heightPx
        barView.layoutParams = params
    }

    /**
     * Only changes colors, using the getAttrColorM color plus a warning background, or
     * colorPrimary with no background.
     */
    fun setShowWarning(show: Boolean) {
        if (show) {
            icon.setImageTint(icon.context.getAttrColorM())
            warningBox.setBackgroundResource(R.drawable.warning_background)
        } else {
            icon.setImageTint(icon.context.colorPrimary)
            warningBox.background = null
        }
    }

    fun setTitle(title: CharSequence?) {
        titleView.text = title
    }

    fun setSubtitle(subtitle: CharSequence?) {
        subtitleView.text = subtitle
    }

    /**
     * Null and empty text both hide the view with GONE so it takes no space, leaving the old text
     * in place.
     */
    fun setWarningText(text: CharSequence?) {
        if (text.isNullOrEmpty()) {
            warningView.visibility = View.GONE
        } else {
            warningView.text = text
            warningView.visibility = View.VISIBLE
        }
    }
}
