/*
 * Email and password login screen whose behavior depends on the mode in its UserLoginRoute.
 * onViewCreated binds the views and connects both a Google sign-in helper and the email form to a
 * RegisterViewModel. It also copies the view model's inProgress flag into loginInProgress, which
 * onBackPressed uses to block back navigation. Credentials are checked locally before a Login
 * action is sent. The Success event then schedules an account sync and either restarts the main
 * activity, goes back, or opens LoginSyncRoute, depending on newUser and the mode.
 */
package com.obnelor.reflog.features.user.login

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.obnelor.reflog.R.layout as LayoutIds
import com.obnelor.reflog.MainActivity
import com.obnelor.reflog.R.string as ResourceIds
import com.obnelor.reflog.R.id as ViewIds
import com.obnelor.reflog.base.BaseRouteFragment
import com.obnelor.reflog.base.BaseViewModel2
import com.obnelor.reflog.features.user.AccountSyncScheduler
import com.obnelor.reflog.features.user.password.reset.ResetPasswordRoute
import com.obnelor.reflog.features.user.register.RegisterAction
import com.obnelor.reflog.features.user.register.RegisterEvent
import com.obnelor.reflog.features.user.register.RegisterRoute
import com.obnelor.reflog.features.user.register.RegisterState
import com.obnelor.reflog.features.user.register.RegisterViewModel
import com.obnelor.reflog.features.user.register.RegisterViewModelFactory
import com.obnelor.reflog.widgets.TextChangeWatcher
import com.obnelor.reflog.utils.error
import com.obnelor.reflog.utils.removeErrorOnChange
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import app.events.TransientEvent
import app.login.GoogleLoginHelper
import app.toolbar.AppToolbar as ScreenTracker
import dialogs.ProcessingDialog
import app.ui.TextResources as TextUtils2
import app.ui.hideKeyboard
import app.ui.setVisible
import v5.textOf
import app.ui.toEditable

class UserLoginFragment: BaseRouteFragment() {

    /**
     * Stays MODE_DEFAULT unless the router path is a UserLoginRoute; onViewCreated sets it before
     * the Google helper and the visibility rules read it.
     */
    private var mode: Int = UserLoginRoute.MODE_DEFAULT

    private lateinit var emailView: TextInputEditText
    private lateinit var emailInput: TextInputLayout

    private lateinit var passwordView: TextInputEditText
    private lateinit var passwordInput: TextInputLayout

    private lateinit var forgotCta: View

    /**
     * Held as the base type; onViewCreated assigns a RegisterViewModel, and both the Google helper
     * callback and the login button send actions to it.
     */
    private lateinit var viewModel: BaseViewModel2<*>

    private lateinit var googleLoginComponent: GoogleLoginHelper
    private lateinit var processingDialog: ProcessingDialog

    /**
     * Copied from RegisterState.inProgress by applyState; while true, onBackPressed refuses back
     * navigation.
     */
    private var loginInProgress = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(LayoutIds.user_login_fragment, container, false)
    }

    /**
     * Relies on onViewCreated having assigned the lateinit dialog and password view; each teardown
     * hides the dialog and empties the password field.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        processingDialog.hide()
        passwordView.text = "".toEditable()
    }

    override fun getScreenName(): String = "login"

    override fun getTitle(context: Context): String = ""

    /**
     * Signup mode restarts MainActivity and returns false, the same value used while back is
     * disabled during login; every other case returns true.
     */
    override fun onBackPressed(): Boolean {
        if (loginInProgress) {
            // back is disabled when login is in progress
            return false
        }

        if (mode == UserLoginRoute.MODE_SIGNUP) {
            MainActivity.restart(requireActivity(), false)
            return false
        }

        return true
    }

    /**
     * The Google helper gets first claim on each activity result, and only results it did not
     * handle reach the default implementation.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val handled = googleLoginComponent.onActivityResult(requestCode, resultCode, data)
        if (!handled) {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (routerPath() as? UserLoginRoute)?.let { route ->
            mode = route.mode
        }

        ScreenTracker.create(this)

        // The callback reads viewModel only when it runs, so it must not fire before viewModel is
        // assigned further down, or the lateinit access throws.
        googleLoginComponent = GoogleLoginHelper(this, true, mode == UserLoginRoute.MODE_ONBOARDING) {
            viewModel.dispatch(it)
        }

        // Created here but attached only after the view model exists.
        processingDialog = ProcessingDialog()

        view.findViewById<TextView>(ViewIds.policy_text).apply {
            text = PolicyText.getPolicyTextAndLinks(requireContext())
            // LinkMovementMethod makes the link spans in the policy text clickable.
            movementMethod = LinkMovementMethod()
        }

        // These lateinit fields must be set before the error and text watchers below are
        // registered.
        emailView = view.findViewById(ViewIds.email_view)
        emailInput = view.findViewById(ViewIds.email_input)

        passwordView = view.findViewById(ViewIds.password_view)
        passwordInput = view.findViewById(ViewIds.password_input)
        forgotCta = view.findViewById(ViewIds.forgot_cta)

        (routerPath() as? UserLoginRoute)?.let { route ->
            view.findViewById<View>(ViewIds.non_signup_content).setVisible(mode != UserLoginRoute.MODE_SIGNUP)

            // Signup mode hides non_signup_content and onboarding mode hides
            // non_onboarding_content; if the route is not a UserLoginRoute, neither view's
            // visibility is changed.
            view.findViewById<View>(ViewIds.non_onboarding_content).setVisible(mode != UserLoginRoute.MODE_ONBOARDING)
        }

        view.findViewById<Button>(ViewIds.login_cta).apply {
            setText(ResourceIds.login_label)
            setOnClickListener {
                submitLogin(it)
            }
        }

        // In MODE_BACK this goes back; in every other mode it pushes the alternate register route.
        view.findViewById<View>(ViewIds.navigation_cta).setOnClickListener {
            onNavigationClick(it)
        }


        // Starts hidden even though the password field is empty; the watcher shows it only after
        // an edit leaves the field blank, for example typing "a" and then deleting it.
        forgotCta.setVisible(false)
        forgotCta.setOnClickListener {
            openPasswordReset(it)
        }

        emailInput.removeErrorOnChange()
        passwordInput.removeErrorOnChange()
        passwordView.addTextChangedListener(TextChangeWatcher {
            updateForgotCta(it)
        })

        // The fragment-scoped RegisterViewModel comes from RegisterViewModelFactory, and every
        // state it emits is passed to applyState.
        viewModel = ViewModelProvider(this, RegisterViewModelFactory()).get(RegisterViewModel::class.java).apply {
            observe(viewLifecycleOwner) {
                applyState(it)
            }
        }

        // Needs viewModel, so it must come after the assignment above.
        processingDialog.attach(this, viewModel)

        addSubscription(viewModel.observeEvents(this::processEvents))

        // Init is sent only after the state observer and the event subscription are registered.
        viewModel.dispatch(RegisterAction.Init)
    }

    private fun updateForgotCta(input: String) {
        // the forgot-password link is only offered while the password field is blank
        forgotCta.setVisible(input.isBlank())
    }

    /**
     * A null state leaves loginInProgress unchanged.
     */
    private fun applyState(state: RegisterState?) {
        state?.let {
            loginInProgress = it.inProgress
        }
    }

    /**
     * Hides the keyboard and sends Login only if validation passes; otherwise the failing field
     * shows its error and nothing is sent.
     */
    private fun submitLogin(v: View) {
        val email = emailView.textOf()
        val password = passwordView.textOf()
        if (validateInputs(email, password)) {
            requireActivity().hideKeyboard()
            viewModel.dispatch(RegisterAction.Login(email, password))
        }
    }

    private fun onNavigationClick(v: View) {
        if (mode == UserLoginRoute.MODE_BACK) {
            routerPath()?.navigateBack()
        } else {
            routerPath()?.pushPathToRouter(RegisterRoute.createAlternateRoute())
        }
    }

    private fun openPasswordReset(v: View) {
        routerPath()?.pushPathToRouter(ResetPasswordRoute())
    }

    /**
     * Events other than Success and Done are ignored.
     */
    private fun processEvents(event: TransientEvent) {
        when (event) {
            is RegisterEvent.Success -> {
                // True only for an existing user logging in during onboarding; for example,
                // MODE_DEFAULT with newUser false passes false, and any new user passes false.
                AccountSyncScheduler.INSTANCE.scheduleSync(mode == UserLoginRoute.MODE_ONBOARDING && !event.newUser)

                // A new user restarts MainActivity, or goes back when onboarding; an existing user
                // moves on to the sync screen.
                if (event.newUser) {
                    if (mode != UserLoginRoute.MODE_ONBOARDING) {
                        MainActivity.restart(requireActivity(), false)
                    } else {
                        routerPath()?.navigateBack()
                    }
                } else {
                    routerPath()?.navigate(LoginSyncRoute())
                }
            }
            is RegisterEvent.Done -> {
                routerPath()?.navigateBack()
            }
        }
    }

    /**
     * The email is checked first, so if both fields are bad only the email error appears; the
     * password is checked only for emptiness, so " " passes.
     */
    private fun validateInputs(email: String, password: String): Boolean {
        val validEmail = Patterns.EMAIL_ADDRESS.matcher(email).matches()
        if (!validEmail) {
            emailInput.error(TextUtils2.fromResource(ResourceIds.invalid_email_error))
            return false
        }

        if (password.isEmpty()) {
            passwordInput.error(TextUtils2.fromResource(ResourceIds.empty_password_error))
            return false
        }
        return true
    }
}
