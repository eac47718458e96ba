/*
 * Delete-account screen. On view creation it wires the password field and delete button, observes
 * DeleteAccountViewModel state, and dispatches Initialize with the route's token. Each initialized
 * state is cached and toggles the password field. Clicking delete validates the password if one is
 * required and dispatches DeleteAccount. The Completed event shows a confirmation and then
 * restarts MainActivity.
 */
package com.obnelor.reflog.features.user.account.delete

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.lifecycle.ViewModelProvider
import com.obnelor.reflog.R.layout as LayoutIds
import com.obnelor.reflog.MainActivity
import com.obnelor.reflog.R.string as ResourceIds
import com.obnelor.reflog.R.id as ViewIds
import com.obnelor.reflog.base.BaseRouteFragment
import app.events.TransientEvent
import com.obnelor.reflog.utils.error
import com.obnelor.reflog.utils.removeErrorOnChange
import com.obnelor.reflog.utils.withDelay
import com.google.android.material.textfield.TextInputLayout
import dialog.ConfirmDialogs
import dialog2.showOkayMessage
import kotlinx.coroutines.launch
import dialogs.ProcessingDialog
import app.toolbar.AppToolbar as ScreenTracker
import app.ui.TextResources as TextUtils2
import app.ui.setVisible
import v5.textOf as textValue

class DeleteAccountFragment : BaseRouteFragment() {

    /**
     * Stays null until the first initialized state is rendered, which turns delete clicks into
     * no-ops until then.
     */
    private var state: DeleteAccountState? = null

    private lateinit var viewModel: DeleteAccountViewModel
    private lateinit var processingDialog: ProcessingDialog

    private lateinit var passwordView: EditText
    private lateinit var passwordInput: TextInputLayout

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(LayoutIds.delete_account_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        ScreenTracker.create(this)

        processingDialog = ProcessingDialog()

        passwordView = view.findViewById(ViewIds.password_view)
        passwordInput = view.findViewById(ViewIds.password_input)
        passwordInput.removeErrorOnChange()

        view.findViewById<View>(ViewIds.delete_button).setOnClickListener {
            submitPassword()
        }
        viewModel = ViewModelProvider(this, DeleteAccountViewModelFactory()).get(DeleteAccountViewModel::class.java)

        // States with initialized false are skipped, so the default requiresPassword=false never
        // hides the field before the real state arrives.
        viewModel.observe(viewLifecycleOwner) { newState: DeleteAccountState? ->
            if (newState != null && newState.initialized) {
                renderState(newState)
            }
        }

        processingDialog.attach(this, viewModel)
        addSubscription(viewModel.observeEvents(::processEvents))

        // Initialize is dispatched from here only when the route is a DeleteAccountRoute, and its
        // token may be null.
        val path = routerPath()
        if (path is DeleteAccountRoute) {
            viewModel.dispatch(DeleteAccountAction.Initialize(path.token))
        }
    }

    /**
     * Back presses go through a confirmation dialog for the current route instead of leaving
     * directly.
     */
    override fun onBackPressed(): Boolean {
        ConfirmDialogs.showConfirmDialog(requireContext(), routerPath())
        return false
    }

    override fun getTitle(context: Context): String {
        return context.getString(ResourceIds.delete_account_title)
    }

    override fun getScreenName(): String =
        "account delete page"

    /**
     * Only Completed is handled. Once the message is acknowledged, the app restarts through
     * MainActivity after withDelay(60).
     */
    private fun processEvents(event: TransientEvent) {
        if (event is DeleteAccountEvent.Completed) {
            launch {
                val context = requireContext()
                context.showOkayMessage(
                    message = TextUtils2.fromResource(ResourceIds.account_deleted_message)
                ) {
                    withDelay(60) {
                        MainActivity.restart(requireActivity(), false)
                    }
                }
            }
        }
    }

    private fun renderState(newState: DeleteAccountState) {
        this.state = newState
        passwordInput.setVisible(newState.requiresPassword)
    }

    /**
     * Sends the typed password when the state requires one, and an empty string otherwise.
     */
    private fun submitPassword() {
        val currentState = this.state ?: return
        if (currentState.requiresPassword) {
            val password = passwordView.textValue()
            // isBlank also rejects whitespace-only input. The error stays until
            // removeErrorOnChange clears it on the next edit.
            if (password.isBlank()) {
                passwordInput.error(TextUtils2.fromResource(ResourceIds.password_required_error))
                return
            }

            viewModel.dispatch(DeleteAccountAction.DeleteAccount(password))
        } else {
            viewModel.dispatch(DeleteAccountAction.DeleteAccount(""))
        }
    }
}
