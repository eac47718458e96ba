/*
 * Describes one toolbar action by an id, a drawable, a label string and an optional tint
 * attribute, and supplies ready-made presets. AppToolbarBase passes the id to its click callback,
 * so handlers compare it against the OPTION_ constants. Because this is a data class, two options
 * with the same fields are equal. That lets toolbar content comparisons skip rebinding when
 * nothing changed.
 */
package app.toolbar

import androidx.annotation.AttrRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.obnelor.reflog.R

data class AppBarOption(
    val id: String,
    @DrawableRes val icon: Int,
    @StringRes val title: Int,
    @AttrRes val colorAttr: Int? = null,
) {

    companion object PRESETS {
        const val OPTION_MORE = "more"
        const val OPTION_SEARCH = "search"
        const val OPTION_INFO = "info"
        const val OPTION_SETTINGS = "settings"
        const val OPTION_DELETE = "delete"
        const val OPTION_RELOAD = "reload"
        const val OPTION_PREMIUM = "premium"
        const val OPTION_TIMEBLOCK_VIEW = "timeblock_view"
        const val OPTION_TIMELINE_VIEW = "timeline_view"
        const val OPTION_EXPORT = "export"

        /**
         * Each preset is a getter, so every read builds a new instance, but instances still
         * compare equal by value. No preset sets colorAttr, so all of them use the default toolbar
         * icon tint.
         */
        val moreOption: AppBarOption
            get() = AppBarOption(OPTION_MORE, R.drawable.ic_more, R.string.option_more)

        val searchOption: AppBarOption
            get() = AppBarOption(OPTION_SEARCH, R.drawable.ic_search, R.string.option_search)

        val infoOption: AppBarOption
            get() = AppBarOption(OPTION_INFO, R.drawable.ic_info, R.string.option_info)

        val settingsOption: AppBarOption
            get() = AppBarOption(OPTION_SETTINGS, R.drawable.ic_settings, R.string.option_settings)

        val deleteOption: AppBarOption
            get() = AppBarOption(OPTION_DELETE, R.drawable.ic_delete, R.string.option_delete)

        val reloadOption: AppBarOption
            get() = AppBarOption(OPTION_RELOAD, R.drawable.ic_reload, R.string.option_reload)

        val timeblockViewOption: AppBarOption
            get() = AppBarOption(OPTION_TIMEBLOCK_VIEW, R.drawable.ic_timeblock_view, R.string.option_timeblock_view)

        val timelineViewOption: AppBarOption
            get() = AppBarOption(OPTION_TIMELINE_VIEW, R.drawable.ic_timeline_view, R.string.option_timeline_view)

        val exportOption: AppBarOption
            get() = AppBarOption(OPTION_EXPORT, R.drawable.ic_export, R.string.option_export)
    }
}
