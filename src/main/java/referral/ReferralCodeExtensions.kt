/*
 * Turns the ISO-8601 benefitPeriod text, such as P1M, into display text, and returns an empty
 * string when it is absent or cannot be handled.
 */
package referral

import android.content.Context
import com.obnelor.reflog.ReflogApp
import com.obnelor.reflog.core.networking.model.user.ReferralCode
import com.obnelor.reflog.utils.formatted
import java.time.Period

fun ReferralCode.formatBenefitPeriod(context: Context): String {
    if (benefitPeriod == null) {
        return ""
    }

    try {
        val p = Period.parse(benefitPeriod)
        return p.formatted(context)
    } catch (err: Exception) {
        ReflogApp.getInstance().getInitializers().logException(err)
    }

    return ""
}
