package host

import android.os.Parcel
import android.os.Parcelable
import com.obnelor.reflog.features.settings.consent.ConsentConfigurationFragment
import com.obnelor.routes.RouterPath

/**
 * The route to the consent settings. consentPending is true when it is opened to ask for a consent
 * that is still pending (the data consent banner's review action), so the screen shows pending
 * consents as on.
 */
class ConsentAwareHost(private val consentPending: Boolean = false) : RouterPath() {

    constructor(parcel: Parcel) : this(parcel.readByte() != 0.toByte())

    fun isConsentPending(): Boolean = consentPending

    override fun createRouterFragment(): ConsentConfigurationFragment {
        return ConsentConfigurationFragment()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        dest.writeByte(if (consentPending) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ConsentAwareHost> {
        override fun createFromParcel(parcel: Parcel): ConsentAwareHost {
            return ConsentAwareHost(parcel)
        }

        override fun newArray(size: Int): Array<ConsentAwareHost?> {
            return arrayOfNulls(size)
        }
    }
}
