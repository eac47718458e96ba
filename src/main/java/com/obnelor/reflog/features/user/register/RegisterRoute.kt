/*
 * Navigation path that opens UserRegisterFragment and carries a mode that decides how the screen's
 * sign-in button behaves. Because the constructor is private, the factory methods and the parcel
 * constructor are the only ways to create a route. The mode survives parcelling through
 * writeToParcel and CREATOR.
 */
package com.obnelor.reflog.features.user.register

import android.os.Parcel
import android.os.Parcelable
import android.view.WindowManager
import com.obnelor.routes.RouterPath
import navigation.RouteState

class RegisterRoute private constructor(
        val mode: Int
) : RouterPath() {
    constructor(parcel: Parcel) : this(parcel.readInt())

    override fun createRouterFragment(): UserRegisterFragment {
        return UserRegisterFragment()
    }

    /**
     * ADJUST_PAN pans the window so the focused field stays visible above the soft keyboard,
     * rather than resizing the layout.
     */
    override fun getSoftInputMode(): Int = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN

    companion object Factory {
        @JvmField
        val CREATOR: Parcelable.Creator<RegisterRoute> = object : Parcelable.Creator<RegisterRoute> {
            override fun createFromParcel(parcel: Parcel): RegisterRoute {
                return RegisterRoute(parcel)
            }

            override fun newArray(size: Int): Array<RegisterRoute?> {
                return arrayOfNulls(size)
            }
        }

        const val DEFAULT_ROUTE = 0
        /**
         * With ALTERNATE_ROUTE, the fragment's sign-in button goes back; with DEFAULT_ROUTE, it
         * pushes a login route.
         */
        const val ALTERNATE_ROUTE = 1

        fun createLoginState(): RouteState {
            return RouteState()
        }

        fun createSignInState(): RouteState {
            return RouteState()
        }

        fun createDefaultRoute(): RegisterRoute {
            return RegisterRoute(DEFAULT_ROUTE)
        }

        fun createAlternateRoute(): RegisterRoute {
            return RegisterRoute(ALTERNATE_ROUTE)
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        // mode is appended after whatever the superclass writes.
        parcel.writeInt(mode)
    }
}
