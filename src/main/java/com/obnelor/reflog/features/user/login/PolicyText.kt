package com.obnelor.reflog.features.user.login

import android.content.Context
import android.text.Html
import com.obnelor.reflog.R
import com.obnelor.reflog.utils.PRIVACY_POLICY_URL
import com.obnelor.reflog.utils.TERMS_CONDITIONS_URL

/**
 * The line under the sign-in and sign-up forms, with links to the terms of service and the privacy
 * policy.
 */
object PolicyText {
    fun getPolicyTextAndLinks(context: Context): CharSequence =
        Html.fromHtml(context.getString(R.string.policy_text_links, TERMS_CONDITIONS_URL, PRIVACY_POLICY_URL), Html.FROM_HTML_MODE_COMPACT)
}
