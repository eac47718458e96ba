/*
 * Asks for a PIN before an account action and then routes to it. onViewCreated binds the views,
 * creates the view model, observes its state and events, and only then dispatches Initialize with
 * the route's action. The done button dispatches VerifyPin once the PIN is non-blank. renderState
 * switches between a progress bar, an empty page with retry, and the PIN form. A ProceedToAction
 * event opens the delete-account or create-password route with the returned token.
 */
package com.obnelor.reflog.features.user.account.verify

import analytics.AnalyticsEvents
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.lifecycle.ViewModelProvider
import com.obnelor.reflog.R
import com.obnelor.reflog.base.BaseRouteFragment
import app.events.TransientEvent
import com.obnelor.reflog.features.user.account.AccountActionType as AccountAction
import com.obnelor.reflog.features.user.account.delete.DeleteAccountRoute
import com.obnelor.reflog.features.user.password.create.CreatePasswordRoute
import com.obnelor.reflog.utils.crashOrLog
import com.obnelor.reflog.utils.error
import com.obnelor.reflog.utils.removeErrorOnChange
import com.obnelor.reflog.widgets.EmptyPageState
import com.obnelor.reflog.widgets.EmptyPageView
import com.google.android.material.textfield.TextInputLayout
import dialog.ConfirmDialogs
import dialogs.ProcessingDialog
import app.toolbar.AppToolbar as ScreenTracker
import app.ui.TextResources.fromResId as fromRes
import app.ui.TextResources.fromText as fromString
import app.ui.KeyboardUtils.hideKeyboard
import app.ui.setVisible

class VerificationFragment : BaseRouteFragment() {

    private lateinit var pinView: EditText
    private lateinit var pinInput: TextInputLayout
    private lateinit var cta: View
    private lateinit var container: ViewGroup
    private lateinit var progressBar: View
    private lateinit var emptyPage: EmptyPageView
    private lateinit var processingDialog: ProcessingDialog

    /**
     * Both flags are recomputed on every render. onBackPressed reads emptyStateShown.
     */
    private var progressVisible = false
    private var emptyStateShown = false

    private lateinit var viewModel: VerificationViewModel

    override fun getTitle(context: Context): String {
        return context.getString(R.string.verify_title)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_verification, container, false)
    }

    /**
     * While the empty page is shown, this returns true without a dialog. Otherwise it shows the
     * confirm dialog and returns false.
     */
    override fun onBackPressed(): Boolean {
        if (emptyStateShown) {
            return true
        }

        ConfirmDialogs.showDeleteDialog(
            context = requireContext(),
            router = routerPath(),
            event = AnalyticsEvents.userPinVerificationAborted((routerPath() as? VerificationRoute)?.action?.value)
        )
        return false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ScreenTracker.create(this)
        this.processingDialog = ProcessingDialog()

        pinView = view.findViewById(R.id.pin_input)
        pinInput = view.findViewById(R.id.pin_input_layout)
        pinInput.removeErrorOnChange()

        cta = view.findViewById(R.id.done_cta)
        cta.setOnClickListener {
            // The input is trimmed, so whitespace-only text fails validatePin.
            val token = pinView.text.trim().toString()
            if (validatePin(token)) {
                hideKeyboard(pinView)
                viewModel.dispatch(VerificationAction.VerifyPin(token))
            }
        }

        container = view.findViewById(R.id.container)
        progressBar = view.findViewById(R.id.progress_bar)
        emptyPage = view.findViewById(R.id.empty_page)
        emptyPage.setCtaClickListener {
            viewModel.dispatch(VerificationAction.RetryAction)
        }

        // The provider is scoped to this fragment, so the same view model is returned when the
        // view is recreated.
        viewModel = ViewModelProvider(this, VerifyViewModelFactory())[VerificationViewModel::class.java]
        viewModel.observe(viewLifecycleOwner) {
            // States that are not yet initialized are not rendered, so the views keep their layout
            // defaults until then.
            if (it != null && it.initialized) {
                renderState(it)
            }
        }
        processingDialog.attach(this, viewModel)

        addDisposable(viewModel.observeEvents(::processEvents))

        (routerPath() as? VerificationRoute)?.run { viewModel.dispatch(VerificationAction.Initialize(action)) }
    }

    private fun renderState(state: VerificationState) {
        // If a fetch is running and there is no token, only the progress bar shows. If no fetch is
        // running and there is still no token, the empty page shows. Once a token exists, the form
        // shows even while a fetch is running.
        progressVisible = state.fetchTokenInProgress && state.token.isNullOrBlank()
        emptyStateShown = !state.fetchTokenInProgress && state.token.isNullOrBlank()
        val fadeContent = !progressVisible && !emptyStateShown

        cta.isEnabled = fadeContent
        container.setVisible(fadeContent)

        progressBar.setVisible(progressVisible)
        if (emptyStateShown) {
            emptyPage.bindState(EmptyPageState(
                title = fromRes(R.string.empty_title),
                content = fromString(""),
                image = R.drawable.empty_page_image,
                cta = if (state.generateRetryCount < 3) fromRes(R.string.retry_cta) else null
            ))
        } else {
            emptyPage.bindState(null)
        }
    }

    private fun processEvents(event: TransientEvent) {
        when(event) {
            is VerificationEvent.CloseEvent -> {
                routerPath()?.navigateBack()
            }

            is VerificationEvent.ProceedToAction -> {
                // The verified token is passed into the next route. CHANGE_PASSWORD also passes
                // true to CreatePasswordRoute.
                when(event.action) {
                    AccountAction.DELETE_ACCOUNT -> {
                        routerPath()?.navigate(
                            path = DeleteAccountRoute(event.token)
                        )
                    }

                    AccountAction.CHANGE_PASSWORD -> {
                        routerPath()?.navigate(
                            path = CreatePasswordRoute(event.token, true)
                        )
                    }
                    
                    else -> {
                        // No route exists for any other action, so it is handed to crashOrLog.
                        crashOrLog { "Unsupported AccountAction: ${event.action}" }
                    }
                }
            }
        }
    }

    /**
     * This checks only that the PIN is non-blank; it does not check length or digits.
     */
    private fun validatePin(pin: String): Boolean {
        if (pin.isBlank()) {
            pinInput.error(fromRes(R.string.invalid_pin_error))
            return false
        }

        return true
    }

    override fun getScreenName(): String {
        return "additional verification"
    }
}
