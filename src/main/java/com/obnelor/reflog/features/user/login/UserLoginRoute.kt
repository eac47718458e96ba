/*
 * Router destination for the login screen that carries an integer mode, which the fragment reads
 * to set its content, back behavior and post-login navigation. The primary constructor is private,
 * so routes are made through the four factory functions or the Parcel constructor. The mode
 * survives parceling through writeToParcel and that constructor.
 */
package com.obnelor.reflog.features.user.login

import android.os.Parcel
import android.os.Parcelable
import android.view.WindowManager
import com.obnelor.routes.RouterPath

class UserLoginRoute private constructor(val mode: Int): RouterPath() {

    override fun createRouterFragment(): UserLoginFragment {
        return UserLoginFragment()
    }

    /**
     * Pans the window instead of resizing it when the soft keyboard opens.
     */
    override fun getSoftInputMode(): Int {
        return WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
    }

    constructor(parcel: Parcel) : this(
            parcel.readInt()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        parcel.writeInt(mode)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UserLoginRoute> = object : Parcelable.Creator<UserLoginRoute> {
            override fun createFromParcel(parcel: Parcel): UserLoginRoute {
                return UserLoginRoute(parcel)
            }

            override fun newArray(size: Int): Array<UserLoginRoute?> {
                return arrayOfNulls(size)
            }
        }

        // variants the login screen can be opened in
        const val MODE_DEFAULT = 0
        const val MODE_BACK = 1
        const val MODE_SIGNUP = 2
        const val MODE_ONBOARDING = 3

        fun defaultMode(): UserLoginRoute = UserLoginRoute(MODE_DEFAULT)
        fun onboardingMode(): UserLoginRoute = UserLoginRoute(MODE_ONBOARDING)
        fun signupMode(): UserLoginRoute = UserLoginRoute(MODE_SIGNUP)
        fun backMode(): UserLoginRoute = UserLoginRoute(MODE_BACK)
    }
}
