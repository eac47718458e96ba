/*
 * Sign-up screen that validates the typed email and password and then dispatches
 * RegisterAction.Register to RegisterViewModel. It reacts to RegisterEvent results by going back,
 * restarting the main activity or moving to login sync. Observed state only feeds the inProgress
 * flag used by back handling. Google sign-in runs through GoogleLoginHelper, which dispatches into
 * the same view model.
 */
package com.obnelor.reflog.features.user.register

import app.toolbar.AppToolbar as ScreenTracker
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import app.login.GoogleLoginHelper
import com.obnelor.reflog.MainActivity
import com.obnelor.reflog.R
import com.obnelor.reflog.base.BaseRouteFragment
import com.obnelor.reflog.base.BaseViewModel2
import app.events.TransientEvent
import com.obnelor.reflog.features.user.AccountSyncScheduler
import com.obnelor.reflog.features.user.login.LoginSyncRoute
import com.obnelor.reflog.features.user.login.UserLoginRoute
import com.obnelor.reflog.utils.error
import com.obnelor.reflog.utils.removeErrorOnChange
import com.google.android.material.textfield.TextInputLayout
import dialogs.ProcessingDialog
import app.ui.KeyboardUtils
import app.ui.TextResources as TextUtils2
import app.ui.setVisible
import app.ui.toEditable
import com.obnelor.reflog.features.user.login.PolicyText

class UserRegisterFragment : BaseRouteFragment() {

    private lateinit var rootView: View
    private lateinit var emailView: EditText
    private lateinit var emailInput: TextInputLayout
    private lateinit var passwordView: EditText
    private lateinit var passwordInput: TextInputLayout

    /**
     * Mirrors RegisterState.inProgress from the latest observed state.
     */
    private var inProgress = false

    private lateinit var viewModel: BaseViewModel2<*>

    private lateinit var processingDialog: ProcessingDialog
    private lateinit var googleLoginComponent: GoogleLoginHelper

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_user_register, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The dispatch lambda reads viewModel only when invoked, so it relies on viewModel being
        // assigned further down before Google login produces an action; any earlier call would
        // throw UninitializedPropertyAccessException.
        googleLoginComponent = GoogleLoginHelper(this, dispatchLogin = { viewModel.dispatch(it) })
        ScreenTracker.create(this)

        processingDialog = ProcessingDialog()

        view.findViewById<TextView>(R.id.privacy_policy_text).apply {
            text = PolicyText.getPolicyTextAndLinks(requireContext())
            movementMethod = LinkMovementMethod()
        }

        rootView = view.findViewById(R.id.register_root)
        emailView = view.findViewById(R.id.register_email_id)
        emailInput = view.findViewById(R.id.register_email_layout_id)

        passwordView = view.findViewById(R.id.register_password_id)
        passwordInput = view.findViewById(R.id.register_password_layout_id)

        // The back button is made visible only when this fragment was opened through a
        // RegisterRoute.
        val route = routerPath() as? RegisterRoute
        if (route != null) {
            val backButton = view.findViewById<View>(R.id.register_back_id)
            backButton.setVisible(true)
            backButton.setOnClickListener { routerPath()?.navigateBack() }
        }

        view.findViewById<View>(R.id.introduction_text).setVisible(false)

        view.findViewById<Button>(R.id.register_button).apply {
            setText(R.string.sign_up_button_text)
            setOnClickListener {
                // Both fields are trimmed first, so "  secret12  " counts as eight characters and
                // passes the length check.
                val email = emailView.text.trim().toString()
                val password = passwordView.text.trim().toString()

                if (validateInputs(email, password)) {
                    KeyboardUtils.hideKeyboard(requireActivity())
                    viewModel.dispatch(RegisterAction.Register(email, password))
                }
            }
        }

        view.findViewById<View>(R.id.sign_in_button).setOnClickListener {
            val registerRoute = routerPath() as? RegisterRoute
            // In ALTERNATE_ROUTE mode this pops back instead of pushing; any other mode, or a path
            // that is not a RegisterRoute, pushes UserLoginRoute.backMode().
            if (registerRoute != null && registerRoute.mode == RegisterRoute.ALTERNATE_ROUTE) {
                routerPath()?.navigateBack()
            } else {
                routerPath()?.pushPathToRouter(UserLoginRoute.backMode())
            }
        }

        emailInput.removeErrorOnChange()
        passwordInput.removeErrorOnChange()

        val vm = ViewModelProvider(this, RegisterViewModelFactory()).get(RegisterViewModel::class.java)
        vm.observe(viewLifecycleOwner) { state ->
            if (state != null) {
                applyState(state)
            }
        }
        viewModel = vm

        // The dialog is attached only after viewModel is assigned, because attach receives that
        // instance.
        processingDialog.attach(this, viewModel)

        // Events are subscribed to before Init is dispatched below, so an event raised while
        // handling Init can reach processEvents.
        addSubscription(viewModel.observeEvents(::processEvents))

        viewModel.dispatch(RegisterAction.Init)
    }

    /**
     * Handles only Done and Success; other event types are ignored. On Success, an account sync is
     * scheduled first; then a new user restarts MainActivity, while a returning user navigates to
     * LoginSyncRoute.
     */
    private fun processEvents(event: TransientEvent) {
        if (event is RegisterEvent.Done) {
            routerPath()?.navigateBack()

        } else if (event is RegisterEvent.Success) {
            AccountSyncScheduler.INSTANCE.scheduleSync(false)
            if (event.newUser) {
                MainActivity.restart(requireActivity(), false)
            } else {
                routerPath()?.navigate(LoginSyncRoute())
            }
        }
    }

    private fun applyState(state: RegisterState) {
        inProgress = state.inProgress
    }

    private fun validateInputs(email: String, password: String): Boolean {
        val isValidEmail = android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches()
        if (!isValidEmail) {
            emailInput.error(TextUtils2.fromResource(R.string.log_in_screen_email_validation_message))
            return false
        }

        if (password.length < 8) {
            passwordInput.error(TextUtils2.fromResource(R.string.log_in_screen_password_validation_message))
            return false
        }

        return true
    }

    override fun getTitle(context: Context): String {
        return ""
    }

    /**
     * Returns false while a registration is in progress and true otherwise, based on the last
     * applied state.
     */
    override fun onBackPressed(): Boolean {
        return !inProgress
    }

    override fun onDestroyView() {
        super.onDestroyView()
        processingDialog.hide()
        // Along with hiding the dialog, the typed password is wiped on every view teardown.
        passwordView.text = "".toEditable()
    }

    override fun getScreenName(): String = "sign up"


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // GoogleLoginHelper gets the result first; only results it does not consume reach the
        // superclass.
        if (!googleLoginComponent.onActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }
}
