/*
 * Shows the user's referral code and its benefit. The code comes from the current ReferralRoute;
 * if it is missing or fails isValid, the screen navigates back before any view is bound. Otherwise
 * it fills in the code, the benefit period and the remaining invite count. Tapping the code or the
 * invite button opens a share message, a long press copies the code, and the terms link opens the
 * code's tcLink.
 */
package com.obnelor.reflog.features.user.account.referral

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.obnelor.reflog.R
import com.obnelor.reflog.base.BaseRouteFragment
import com.obnelor.reflog.core.networking.model.user.isValid
import com.obnelor.reflog.utils.formatted
import com.obnelor.reflog.utils.openLink
import com.obnelor.reflog.utils.shareMessage
import com.obnelor.reflog.utils.showSnackbar
import java.time.Period
import java.util.Locale
import kotlin.math.max
import referral.ReferralRoute
import app.ui.findTypedView as find
import app.ui.setVisible

class ReferralInfoPageFragment : BaseRouteFragment() {

    override fun getTitle(context: Context): String {
        return ""
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_referral_info_page, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // If the route is not a ReferralRoute, the code is null, so the check below sends the user
        // back.
        val route = path as? ReferralRoute
        val code = route?.code

        if (code == null || !code.isValid()) {
            path?.navigateBack()
            return
        }

        // Period.parse accepts only ISO-8601 period text such as "P1M". Any other text throws
        // DateTimeParseException.
        val benefitPeriod = Period.parse(code.benefitPeriod)

        val period = benefitPeriod.formatted(requireContext())
        // Locale.ENGLISH keeps the uppercasing the same on every device, so a Turkish locale, for
        // example, cannot turn "i" into a dotted capital.
        val codeText = code.code.uppercase(Locale.ENGLISH)

        view.find<TextView>(R.id.referral_code).run {
            text = codeText

            // Returning true consumes the long press, so the share action on a normal click does
            // not run as well.
            setOnLongClickListener {
                val clipboard: ClipboardManager = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                val clip: ClipData = ClipData.newPlainText("Notely", codeText)
                clipboard.setPrimaryClip(clip)

                showSnackbar(R.string.copied_to_clipboard)
                true
            }

            setOnClickListener {
                shareCode(codeText, period)
            }
        }

        view.find<View>(R.id.invite_cta).setOnClickListener {
            shareCode(codeText, period)
        }

        view.find<TextView>(R.id.terms_link).setOnClickListener {
            // If tcLink is null, tapping the terms link does nothing.
            code.tcLink?.run { requireContext().openLink(this) }
        }

        view.find<TextView>(R.id.benefit_text).text =
            getString(R.string.benefit_description, benefitPeriod.formatted(requireContext()))

        view.find<TextView>(R.id.invited_count).run {
            // -1: no invite limit
            if (code.limit != -1) {
                setVisible(true)
                // With limit 5, invited 0 shows "5" and invited 2 shows "3/5". With invited 7, max
                // clamps the remaining count, so it shows "0/5".
                val remaining: String = if (code.invited == 0) {
                    code.limit.toString()
                } else {
                    val remaining = max(code.limit - code.invited, 0)
                    "$remaining/${code.limit}"
                }

                text = context.getString(R.string.invited_count, remaining)
            } else {
                setVisible(false)
            }
        }
    }

    private fun shareCode(code: String, period: String) {
        // The same download address goes into every share message, after the period and the code.
        val website = "https://referral.example/download-app"
        val message = getString(R.string.share_referral_message, period, code, website)
        requireContext().shareMessage(message)
    }

    override fun getScreenName(): String {
        return "referral page"
    }
}
