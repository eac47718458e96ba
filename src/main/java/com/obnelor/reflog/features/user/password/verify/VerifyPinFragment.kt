/*
 * PIN entry screen: it reads a PIN, checks that it is not empty, and hands it to
 * VerifyPinViewModel, which sends it to the server. Setup in onViewCreated wires the view model's
 * state to the button's enabled flag, attaches the processing dialog to the view model, and
 * listens for the one-off event that pushes the create-password route. The route's token is
 * dispatched as Initialize only after these observers are attached. Nothing is drawn from state
 * until it reports initialized.
 */
package com.obnelor.reflog.features.user.password.verify

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.lifecycle.ViewModelProvider
import com.obnelor.reflog.R
import com.obnelor.reflog.base.BaseRouteFragment
import com.obnelor.reflog.features.user.password.create.CreatePasswordRoute
import com.obnelor.reflog.utils.error
import com.obnelor.reflog.utils.removeErrorOnChange
import com.google.android.material.textfield.TextInputLayout
import dialog.ConfirmDialogs
import app.events.TransientEvent
import dialogs.ProcessingDialog
import app.ui.TextResources.fromResource as textRes
import app.toolbar.AppToolbar as ScreenTracker

class VerifyPinFragment: BaseRouteFragment() {

    /**
     * Mirrors state.inProgress and is set only in renderState.
     */
    private var inProgress: Boolean = false

    private lateinit var pinView: EditText
    private lateinit var pinInput: TextInputLayout

    private lateinit var cta: View
    private lateinit var viewModel: VerifyPinViewModel
    private lateinit var processingDialog: ProcessingDialog

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.verify_pin_fragment, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Hides the dialog together with the view so it does not outlive it.
        processingDialog.hide()
    }

    override fun onBackPressed(): Boolean {
        // Back press shows a confirmation dialog for the current route.
        ConfirmDialogs.showConfirmDialog(requireContext(), routerPath())
        return false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ScreenTracker.create(this)
        processingDialog = ProcessingDialog()
        pinView = view.findViewById(R.id.pin_view)
        pinInput = view.findViewById(R.id.pin_input)

        cta = view.findViewById(R.id.cta)
        cta.setOnClickListener {
            onCtaClicked(it)
        }

        pinInput.removeErrorOnChange()

        val model = ViewModelProvider(this, ViewModelFactory()).get(VerifyPinViewModel::class.java)
        // Each state update goes to handleState, which filters out uninitialized states.
        model.observe(viewLifecycleOwner) {
            handleState(it)
        }
        viewModel = model

        processingDialog.attach(this, viewModel)

        addDisposable(viewModel.observeEvents<TransientEvent> { processEvents(it) })

        // If the route is not a VerifyPinRoute, no token is ever stored and every Verify is
        // ignored by the view model.
        val route = routerPath()
        if (route is VerifyPinRoute) {
            viewModel.dispatch(VerifyPinAction.Initialize(route.token))
        }
    }

    private fun processEvents(event: TransientEvent) {
        when (event) {
            is VerifyPinEvent.OpenCreatePassword -> {
                // The token comes from the server's response, not the one this screen was opened
                // with.
                routerPath()?.pushPathToRouter(CreatePasswordRoute(event.token, false))
            }
        }
    }

    private fun handleState(state: VerifyPinState?) {
        // States before Initialize are skipped, so the button keeps its layout default until a
        // token arrives.
        if (state != null && state.initialized) {
            renderState(state)
        }
    }

    private fun renderState(state: VerifyPinState) {
        this.inProgress = state.inProgress
        // Disabling the button while a request runs blocks repeat taps; the view model also
        // ignores Verify while inProgress.
        this.cta.isEnabled = !inProgress
    }

    private fun validatePin(pin: String): Boolean {
        // Only emptiness is checked: for example "1234" and "ab" both pass, and the server decides
        // whether the PIN is right.
        val isValid = pin.isNotEmpty()

        if (!isValid) {
            pinInput.error(textRes(R.string.verify_pin_empty_error))
        }

        return isValid
    }

    override fun getScreenName(): String {
        return "verify pin"
    }

    private fun onCtaClicked(v: View) {
        // Surrounding whitespace is trimmed, so a PIN made only of spaces becomes empty and fails
        // validation.
        val pin = pinView.text.trim().toString()
        if (validatePin(pin)) {
            viewModel.dispatch(VerifyPinAction.Verify(pin))
        }
    }

    override fun getTitle(context: Context): String {
        return context.getString(R.string.verify_pin_title)
    }
}
