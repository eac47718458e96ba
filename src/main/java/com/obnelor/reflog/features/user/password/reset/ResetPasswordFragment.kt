/*
 * Collects an email address for a password reset, checks it against the platform email pattern,
 * and dispatches a RequestReset action to the view model. State updates flow back through
 * onStateChanged into renderState, which disables the submit button and blocks leaving while a
 * request runs. The OpenVerification event pushes the PIN verification route with the returned
 * token. In onViewCreated the views are bound before the view model observer is registered,
 * because renderState writes to the submit button as soon as state arrives.
 */
package com.obnelor.reflog.features.user.password.reset

import android.content.Context
import android.os.Bundle
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.lifecycle.ViewModelProvider
import com.obnelor.reflog.R
import com.obnelor.reflog.base.BaseRouteFragment
import com.obnelor.reflog.base.BaseViewModel2
import com.obnelor.reflog.features.user.password.verify.VerifyPinRoute
import com.obnelor.reflog.utils.error
import com.obnelor.reflog.utils.removeErrorOnChange
import com.google.android.material.textfield.TextInputLayout
import app.events.TransientEvent
import dialogs.ProcessingDialog
import app.ui.TextResources as TextUtils2
import app.toolbar.AppToolbar as ScreenTracker

class ResetPasswordFragment: BaseRouteFragment() {

    private lateinit var emailView: EditText
    private lateinit var emailInput: TextInputLayout
    private lateinit var cta: View

    /**
     * Copy of the last rendered inProgress flag, so canLeave can answer without asking the view
     * model.
     */
    private var inProgress = false

    private lateinit var processingDialog: ProcessingDialog
    private lateinit var viewModel: BaseViewModel2<ResetPasswordState>

    private fun onSubmitClicked(view: View) {
        // Whitespace is trimmed before validation; an invalid address only shows an error on the
        // input and dispatches nothing.
        val email = emailView.text.trim().toString()
        if (isValidEmail(email)) {
            viewModel.dispatch(ResetAction.RequestReset(email))
        }
    }

    private fun onStateChanged(state: ResetPasswordState?) {
        // Null states are ignored.
        state?.run {
            renderState(this)
        }
    }

    private fun processEvents(event: TransientEvent) {
        if (event is ResetEvent.OpenVerification) {
            // Only the token is passed to the verification route; other events are ignored here.
            router?.pushPathToRouter(VerifyPinRoute(event.token))
        }
    }

    private fun renderState(state: ResetPasswordState) {
        inProgress = state.inProgress
        cta.isEnabled = !inProgress
    }

    private fun isValidEmail(email: String): Boolean {
        // Sets an error message on the input layout and returns false when the text fails the
        // email pattern; for example "name@" fails because it has no domain.
        return if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            emailInput.error(TextUtils2.fromResource(R.string.error_invalid_email))
            false
        } else {
            true
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_reset_password, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        processingDialog.hide()
    }

    // Leaving the screen is blocked while a reset request is running.
    override fun canLeave(): Boolean {
        return !inProgress
    }

    override fun getScreenName(): String = "reset password"

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ScreenTracker.create(this)
        processingDialog = ProcessingDialog()

        emailView = view.findViewById(R.id.email)
        emailInput = view.findViewById(R.id.email_input)
        cta = view.findViewById(R.id.cta)

        cta.setOnClickListener {
            onSubmitClicked(it)
        }

        // The factory always builds a ResetPasswordViewModel, and the result is held through its
        // BaseViewModel2 type.
        viewModel = ViewModelProvider(this, ResetViewModelFactory()).get(ResetPasswordViewModel::class.java)
        viewModel.observe(viewLifecycleOwner) {
            onStateChanged(it as ResetPasswordState?)
        }

        emailInput.removeErrorOnChange()

        processingDialog.attach(this, viewModel)
        addSubscription(viewModel.observeEvents(::processEvents))
    }

    override fun getTitle(context: Context): String {
        return context.getString(R.string.reset_password_title)
    }
}
