/*
 * Describes a login navigation target that carries a step number and a fixed route id, and opens a
 * new UserLoginFragment each time; it can also be written to and rebuilt from a Parcel.
 */
package com.obnelor.reflog.features.user.login

import android.os.Parcel
import com.obnelor.routes.Router

class LoginRoute private constructor(
        val step: Int
): Router() {
    constructor(parcel: Parcel) : this(
            parcel.readInt())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        parcel.writeInt(step)
    }

    // Fixed identifier of this route
    override fun routeId(): Int {
        return 32
    }

    override fun createFragment(): UserLoginFragment {
        return UserLoginFragment()
    }

    companion object {
        /**
         * Since the main constructor is private, these four factories are the only way to make a
         * route outside Parcel rebuilding, so step is 0, 1, 2 or 3.
         */
        fun createZero(): LoginRoute {
            return LoginRoute(0)
        }

        fun createOne(): LoginRoute {
            return LoginRoute(1)
        }

        fun createTwo(): LoginRoute {
            return LoginRoute(2)
        }

        fun createThree(): LoginRoute {
            return LoginRoute(3)
        }
    }

}
