/*
 * Collects a current password, a new password and its confirmation, checks them locally, and sends
 * them to a view model as a submit action with a logout flag. onViewCreated binds the views, wires
 * the button and observes both state and one-off events. handleState passes only finished states
 * to renderState, which caches the state that validateInputs later reads. When the view model
 * emits a confirm-dialog event, the dialog shown depends on whether the current route reports an
 * existing password, and it leads either back or to a login route.
 */
package com.obnelor.reflog.features.user.password.create

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import androidx.lifecycle.ViewModelProvider
import com.obnelor.reflog.R.string as AppStrings
import com.obnelor.reflog.R.layout as Layouts
import com.obnelor.reflog.R.id as ResourceIds
import com.obnelor.reflog.base.BaseRouteFragment
import com.obnelor.reflog.features.user.register.UserRoutes
import com.obnelor.reflog.utils.error
import com.obnelor.reflog.utils.removeErrorOnChange
import com.obnelor.reflog.utils.themeDialogBuilder
import com.google.android.material.textfield.TextInputLayout
import dialogs.ProcessingDialog
import app.events.TransientEvent
import app.toolbar.AppToolbar
import strings.res as get
import app.ui.setVisible as set
import v5.textOf
import app.ui.toEditable

class CreatePasswordFragment: BaseRouteFragment() {

    private lateinit var currentPasswordInput: TextInputLayout
    private lateinit var currentPasswordView: EditText
    private lateinit var passwordInput: TextInputLayout
    private lateinit var passwordView: EditText
    private lateinit var confirmPasswordInput: TextInputLayout
    private lateinit var confirmPasswordView: EditText
    private lateinit var cta: Button
    private lateinit var logoutCheckbox: CheckBox
    private lateinit var processingDialog: ProcessingDialog
    private lateinit var viewModel: CreatePasswordViewModel

    private var processing: Boolean = false
    /**
     * Last rendered state; it stays null until the first finished state arrives, and
     * validateInputs refuses every submission while it is null.
     */
    private var state: CreatePasswordState? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(Layouts.createPasswordLayout, container,false)
    }

    /**
     * Hides the processing dialog and empties the new and confirm fields so a typed password does
     * not stay on screen; the current password field is left as typed.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        processingDialog.hide()
        passwordView.text = "".toEditable()
        confirmPasswordView.text = "".toEditable()
    }

    override fun onBackPressed(): Boolean {
        routerPath()?.navigateBack()
        return false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        AppToolbar.create(this)
        processingDialog = ProcessingDialog()

        currentPasswordView = view.findViewById(ResourceIds.currentPasswordView)
        currentPasswordInput = view.findViewById(ResourceIds.currentPasswordInput)

        passwordView = view.findViewById(ResourceIds.passwordView)
        passwordInput = view.findViewById(ResourceIds.passwordInput)

        confirmPasswordView = view.findViewById(ResourceIds.confirmPasswordView)
        confirmPasswordInput = view.findViewById(ResourceIds.confirmPasswordInput)
        logoutCheckbox = view.findViewById(ResourceIds.logoutCheckbox)

        currentPasswordInput.removeErrorOnChange()
        passwordInput.removeErrorOnChange()
        confirmPasswordInput.removeErrorOnChange()

        cta = view.findViewById(ResourceIds.ctaButton)
        cta.setOnClickListener { onSubmitClicked(it) }

        // Observation is bound to the view's lifecycle owner rather than the fragment's, so
        // updates follow the view created here.
        val vm = ViewModelProvider(this, PasswordViewModelFactory())[CreatePasswordViewModel::class.java]
        vm.observe(viewLifecycleOwner) { handleState(it) }
        viewModel = vm
        // viewModel must be assigned before this line; reading the lateinit field earlier would
        // throw.
        processingDialog.attach(this, viewModel)

        // Events are routed to processEvents, and the handle returned by observeEvents is passed
        // to track.
        addSubscription(viewModel.observeEvents(::processEvents))

        val route = routerPath()
        // Init is sent only when the route is a CreatePasswordRoute; for any other route no Init
        // action is dispatched.
        if (route is CreatePasswordRoute) {
            vm.postAction(PasswordAction.Initialize(route.token))
        }
    }

    /**
     * Reads all three fields, stops at the first failed check, and only then dispatches Submit
     * with the checkbox value as the logout flag.
     */
    private fun onSubmitClicked(view: View) {
        val currentPassword = currentPasswordView.textOf()
        val password = passwordView.textOf()
        val confirmPassword = confirmPasswordView.textOf()

        if (!validateInputs(currentPassword, password, confirmPassword)) {
            return
        }

        val shouldLogout = logoutCheckbox.isChecked
        viewModel.postAction(PasswordAction.CreatePassword(currentPassword, password, shouldLogout))
    }

    private fun handleState(state: CreatePasswordState?) {
        // The safe call makes a null state count as not done, so null and unfinished states leave
        // the screen unchanged.
        if (state?.initialized == true) {
            renderState(state as CreatePasswordState)
        }
    }

    private fun processEvents(event: TransientEvent) {
        // Any event other than PasswordEvent.Completed is ignored.
        when (event) {
            is PasswordEvent.Completed -> showConfirmDialog()
        }
    }

    private fun renderState(state: CreatePasswordState) {
        this.state = state
        processing = state.inProgress
        // Either processing or loading disables the button, so it is enabled only when both are
        // false.
        cta.isEnabled = !state.inProgress

        // Driven by requiresPassword, the same flag that validateInputs checks before
        // demanding a current password.
        currentPasswordInput.set(state.requiresPassword)
    }

    private fun showConfirmDialog() {
        val route = routerPath()

        // A route with a password gets the back dialog; every other case, including a null or
        // different route, gets the login dialog.
        if (route is CreatePasswordRoute && route.token == null) {
            themeDialogBuilder()
                    .setTitle("")
                    .setMessage(AppStrings.backDialogMessage)
                    .setPositiveButton(AppStrings.backDialogConfirm, ::onBackDialogConfirmed)
                    .setCancelable(false).show()
        } else {
            themeDialogBuilder()
                    .setTitle("")
                    .setMessage(AppStrings.loginDialogMessage)
                    .setPositiveButton(AppStrings.loginDialogConfirm, ::onLoginDialogConfirmed)
                    .setCancelable(false).show()
        }
    }

    private fun onBackDialogConfirmed(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        // With no current route, the safe call means the dialog is only dismissed.
        routerPath()?.navigateBack()
    }

    private fun onLoginDialogConfirmed(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        // If there is no route or navigator, the safe calls mean the dialog is only dismissed.
        routerPath()?.router?.pushPath(UserRoutes.signInRoute(), true)
    }

    override fun getTitle(context: Context): String {
        return context.getString(AppStrings.createPasswordTitle)
    }

    override fun getScreenName() = "create password"

    private fun validateInputs(currentPassword: String, password: String, confirmPassword: String): Boolean {
        // Without a rendered state, nothing is validated and the submission is refused.
        val state = state ?: return false

        // A value made only of spaces counts as blank and is rejected here.
        if (state.requiresPassword && currentPassword.isBlank()) {
            currentPasswordInput.error(AppStrings.currentPasswordRequired.get())
            return false
        }

        // Length counts characters with no trimming, so "abcdefg" (7) fails and "abcdefgh" (8)
        // passes.
        if (password.length < 8) {
            passwordInput.error(AppStrings.passwordTooShort.get())
            return false
        }

        // The comparison is exact, so "Secret123" against "secret123" fails. Because the checks
        // run in order, only the first failing field shows an error.
        if (confirmPassword != password) {
            confirmPasswordInput.error(AppStrings.passwordsDoNotMatch.get())
            return false
        }

        return true
    }

}
