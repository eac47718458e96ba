/*
 * Binds a referral code to a panel: bind hides the whole container unless the code is valid and
 * its benefit period formats to non-blank text, and otherwise fills in the code and benefit
 * message before showing it.
 */
package referral

import android.view.View
import android.widget.TextView
import app.ui.findTypedView
import app.ui.setVisible
import com.obnelor.reflog.R
import com.obnelor.reflog.StringRes
import com.obnelor.reflog.core.networking.model.user.ReferralCode
import com.obnelor.reflog.core.networking.model.user.isValid
import java.util.Locale

class ReferralCodeBinder(private val container: View) {

    private val codeView: TextView = container.findTypedView(R.id.referralCode)
    private val hintView: TextView = container.findTypedView(R.id.referralBenefit)

    private fun hide() {
        container.setVisible(false)
    }

    private fun show() {
        container.setVisible(true)
    }

    fun bind(code: ReferralCode?) {
        // A null code makes the safe call yield null, which is not true, so it hides as well.
        if (code?.isValid() != true) {
            hide()
            return
        }

        val period = code.formatBenefitPeriod(container.context)
        if (period.isBlank()) {
            hide()
            return
        }

        // Locale.ENGLISH keeps uppercasing the same on every device locale, so a Turkish locale
        // cannot produce a dotted capital I.
        codeView.text = code.code.uppercase(Locale.ENGLISH)
        hintView.text = hintView.context.getString(StringRes.referralBenefitMessage, period)

        show()
    }
}
