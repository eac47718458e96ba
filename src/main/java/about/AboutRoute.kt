/*
 * A parcelable route with no state that opens a fragment showing one footer line, built from the
 * app name and a version string written into the code.
 */
package about

import android.content.Context
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.obnelor.reflog.R
import com.obnelor.reflog.base.BaseRouteFragment
import com.obnelor.routes.Route

/** The settings' About page: the app's name and version. */
class AboutRoute() : Route() {
    /**
     * The route holds no fields, so a route rebuilt from a parcel equals a new one and nothing is
     * read.
     */
    constructor(parcel: Parcel) : this()

    override fun createFragment(): AboutFragment = AboutFragment()

    override fun describeContents(): Int = 0

    /**
     * A companion named CREATOR acts as the static CREATOR field Parcelable needs to rebuild
     * routes.
     */
    companion object CREATOR : Parcelable.Creator<AboutRoute> {
        override fun createFromParcel(parcel: Parcel): AboutRoute = AboutRoute(parcel)

        override fun newArray(size: Int): Array<AboutRoute?> = arrayOfNulls(size)
    }
}

class AboutFragment : BaseRouteFragment() {
    override fun getTitle(context: Context): String = context.getString(R.string.settings_about)

    override fun getScreenName(): String = "about"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The settings_footer layout's root must be a TextView, or this cast throws.
        val view = inflater.inflate(R.layout.settings_footer, container, false) as TextView
        view.text = getString(R.string.settings_version_footer, getString(R.string.app_name), "26.12.1")
        return view
    }
}
