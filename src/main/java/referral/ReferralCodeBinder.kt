package referral

import android.view.View
import android.widget.TextView
import com.obnelor.reflog.ResourceIds
import com.obnelor.reflog.ViewIds
import com.obnelor.reflog.core.networking.model.user.ReferralCode
import com.obnelor.reflog.core.networking.model.user.isValid
import text.isBlankText
import views.findView
import app.ui.setVisible
import java.util.Locale

class ReferralCodeBinder(private val container: View) {

    private val codeView: TextView = container.findView(ViewIds.referralCode)
    private val hintView: TextView = container.findView(ViewIds.referralBenefit)

    private fun hide() {
        container.setVisible(false)
    }

    private fun show() {
        container.setVisible(true)
    }

    fun bind(code: ReferralCode?) {
        // A null or invalid code hides the whole container instead of showing empty fields.
        if (code?.isValid() != true) {
            hide()
            return
        }

        val period = code.formatBenefitPeriod(container.context)
        // A missing or unparsable benefit period yields a blank string, which also hides it.
        if (period.isBlankText()) {
            hide()
            return
        }

        // A fixed locale keeps the uppercasing independent of the device locale.
        codeView.text = code.code.uppercase(Locale.ENGLISH)
        hintView.text = hintView.context.getString(ResourceIds.referralBenefitMessage, period)

        show()
    }
}
