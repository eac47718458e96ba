/*
 * Turns a referral code's benefit period into display text, returning an empty string when the
 * period is null or when converting or formatting it throws.
 */
package referral

import android.content.Context
import com.obnelor.reflog.ReflogApp
import com.obnelor.reflog.core.networking.model.user.ReferralCode
import com.obnelor.reflog.utils.formatted
import xk.m_2

fun ReferralCode.formatBenefitPeriod(context: Context): String {
    if (benefitPeriod == null) {
        return ""
    }
    return try {
        val period = m_2.g(benefitPeriod)
        period.formatted(context)
    } catch (e: Exception) {
        // The exception is logged and swallowed, so callers see blank text instead of an
        // exception.
        ReflogApp.getInstance().getInitializers().logException(e)
        ""
    }
}
