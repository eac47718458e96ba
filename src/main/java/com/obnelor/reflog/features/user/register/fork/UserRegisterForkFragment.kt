/*
 * Shows the sign-up choice screen: terms text with tappable links, a Google login entry and an
 * email sign-up entry, each pushing its route on the router. A RegisterViewModel obtained in
 * onViewCreated drives the screen. Its state only updates isProcessing, which canGoBack reads to
 * block leaving, and its transient events either close the screen or finish a registration.
 * onDestroyView and onActivityResult use lateinit fields that are assigned in onViewCreated.
 */
package com.obnelor.reflog.features.user.register.fork

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.lifecycle.ViewModelProvider

import com.obnelor.reflog.MainActivity
import com.obnelor.reflog.R
import com.obnelor.reflog.base.BaseRouteFragment
import app.events.TransientEvent
import com.obnelor.reflog.features.user.UserSyncManager
import com.obnelor.reflog.features.user.login.LoginSyncRoute
import com.obnelor.reflog.features.user.login.PolicyText
import com.obnelor.reflog.features.user.register.RegisterAction
import com.obnelor.reflog.features.user.register.RegisterEvent
import com.obnelor.reflog.features.user.register.RegisterState
import com.obnelor.reflog.features.user.register.RegisterViewModel
import com.obnelor.reflog.features.user.register.RegisterViewModelFactory
import com.obnelor.reflog.features.user.register.UserRoutes

import app.login.GoogleLoginHelper as ReminderBanners

import dialogs.ProcessingDialog

import actions.Action


class UserRegisterForkFragment: BaseRouteFragment() {

    private lateinit var viewModel: RegisterViewModel
    private lateinit var processingDialog: ProcessingDialog
    private lateinit var googleLoginComponent: ReminderBanners
    private var isProcessing = false

    /**
     * Every screen action is dispatched to the view model, so this is only usable after
     * onViewCreated has assigned viewModel.
     */
    private fun send(action: Action) = viewModel.dispatch(action)

    /**
     * The empty string means the screen shows no title text.
     */
    override fun getTitle(context: Context): String = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.register_fork_view, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dismisses the dialog together with the view, using the instance created in
        // onViewCreated.
        processingDialog.hide()
    }

    // Leaving the screen is blocked while a registration is in progress.
    override fun canLeave(): Boolean {
        return !isProcessing
    }

    override fun getScreenName(): String = "account fork"

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<TextView>(R.id.terms_and_conditions).also {
            it.text = PolicyText.getPolicyTextAndLinks(requireContext())
            // LinkMovementMethod makes the links inside the terms text respond to taps.
            it.movementMethod = LinkMovementMethod()
        }

        processingDialog = ProcessingDialog()

        // Actions emitted by the banner component are dispatched to the same view model as the
        // screen's own actions.
        googleLoginComponent = ReminderBanners(this) {
            send(it)
        }

        view.findViewById<View>(R.id.login_with_google).setOnClickListener {
            openLogin(it)
        }

        view.findViewById<View>(R.id.email_signup).setOnClickListener {
            openEmailRegister(it)
        }

        // ViewModelProvider scopes the view model to this fragment, so a recreated view gets the
        // same instance back.
        ViewModelProvider(this, RegisterViewModelFactory()).get(RegisterViewModel::class.java).also {
            viewModel = it
            // State is observed with the view's lifecycle owner, so updates stop once the view is
            // destroyed.
            it.observe(viewLifecycleOwner) { state ->
                onStateChanged(state)
            }

            processingDialog.attach(this, viewModel)

            // Transient events are routed to processEvents, separately from state.
            addDisposable(it.observeEvents(::processEvents))
        }

        // Init is sent last, so the state observer and the event subscription are already in place
        // for whatever it produces.
        send(RegisterAction.Init)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The Google login flow consumes its own results first.
        if (!googleLoginComponent.onActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    private fun openEmailRegister(view: View) {
        router()?.navigate(UserRoutes.emailSignUp())
    }

    private fun openLogin(view: View) {
        router()?.navigate(UserRoutes.signInRoute())
    }

    /**
     * A null state is ignored, so isProcessing keeps its previous value.
     */
    private fun onStateChanged(state: RegisterState?) {
        state?.let(::applyState)
    }

    /**
     * Close pops this screen. Registered refreshes the sync state, then either restarts the main
     * activity or replaces this screen with the login path. Any other event is ignored.
     */
    private fun processEvents(event: TransientEvent) {
        if (event is RegisterEvent.Done) {
            router()?.navigateBack()
        } else if (event is RegisterEvent.Success) {
            UserSyncManager.INSTANCE.updateSyncState(false)

            if (event.newUser) {
                MainActivity.restart(requireActivity(), false)
            } else {
                router()?.replace(LoginSyncRoute())
            }
        }
    }

    private fun applyState(state: RegisterState) {
        // Only the processing flag is taken from the state; canGoBack reads it.
        isProcessing = state.inProgress
    }
}
