/*
 * Binds a referral code into a container view, filling in the code and benefit texts, or hiding
 * the whole container when there is nothing to show.
 */
package referral

import android.view.View
import android.widget.TextView
import ui.findView
import app.ui.setVisible
import com.obnelor.reflog.ResourceIds2
import com.obnelor.reflog.StringRes
import com.obnelor.reflog.core.networking.model.user.ReferralCode
import com.obnelor.reflog.core.networking.model.user.isValid
import java.util.Locale

class ReferralCodeView(private val container: View) {

    private val codeView: TextView = container.findView(ResourceIds2.referralCode)
    private val benefitView: TextView = container.findView(ResourceIds2.referralBenefit)

    private fun hide() {
        container.setVisible(false)
    }

    private fun show() {
        container.setVisible(true)
    }

    fun bind(code: ReferralCode?) {
        // A null or invalid code hides the container, and the early return leaves the text views
        // as an earlier bind set them.
        if (code == null || !code.isValid()) {
            hide()
            return
        }

        val context = container.context

        val benefit = code.formatBenefitPeriod(context)
        // A blank benefit is what formatBenefitPeriod returns for a missing or failing period, and
        // it also hides the view.
        if (benefit.isBlank()) {
            hide()
            return
        }

        // Upper-cases with a fixed English locale so that locale-specific case rules do not alter
        // the code.
        codeView.text = code.code.toUpperCase(Locale.ENGLISH)
        benefitView.text = benefitView.context.getString(StringRes.referralBenefitMessage, benefit)
        // The container is shown only after both texts are set.
        show()
    }
}
