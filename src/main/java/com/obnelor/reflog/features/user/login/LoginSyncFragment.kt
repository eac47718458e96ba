/*
 * Screen shown after login that runs a sync and then lets the user restart the app. onViewCreated
 * gets the view model, observes its state, dispatches StartSync and subscribes to events. States
 * toggle between a progress spinner and a done button. Pressing done or receiving LoginSucceeded
 * restarts the app through the same path.
 */
package com.obnelor.reflog.features.user.login

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.lifecycle.ViewModelProvider
import com.obnelor.reflog.R.drawable as DrawableIds
import com.obnelor.reflog.R.layout as LayoutIds
import com.obnelor.reflog.MainActivity
import com.obnelor.reflog.R.string as ResourceIds
import com.obnelor.reflog.R.id as ViewIds
import com.obnelor.reflog.base.ResultBusEvents
import com.obnelor.reflog.base.BaseRouteFragment
import com.obnelor.reflog.base.ResultBus
import com.obnelor.reflog.widgets.EmptyPageState
import com.obnelor.reflog.widgets.EmptyPageView
import strings.text as plainText
import strings.res as resourceText
import app.ui.setVisible
import app.events.TransientEvent

class LoginSyncFragment: BaseRouteFragment() {

    /**
     * These lateinit fields are assigned only in onViewCreated. Reading them earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var viewModel: LoginSyncViewModel
    private lateinit var emptyPageView: EmptyPageView
    private lateinit var progressBar: ProgressBar
    private lateinit var doneView: View

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(LayoutIds.loginSyncFragment, container, false)
    }

    fun isBottomNavVisible(): Boolean = false

    override fun getTitle(context: Context): String = ""

    override fun getScreenName(): String = "login sync"

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        emptyPageView = view.findViewById(ViewIds.emptyPageView)
        progressBar = view.findViewById(ViewIds.progressBar)
        doneView = view.findViewById(ViewIds.doneButton)
        doneView.setOnClickListener { restartApp() }

        val loginSyncViewModel = ViewModelProvider(this)
                .get(LoginSyncViewModel::class.java)

        // Null states are ignored, so the views keep showing whatever was last rendered.
        loginSyncViewModel.observe(viewLifecycleOwner) { state: LoginSyncState? ->
            state?.let(this::renderState)
        }

        // The field is set before dispatch and the event subscription below, which both read it.
        viewModel = loginSyncViewModel

        // This runs on every view creation, so a recreated view dispatches StartSync again.
        viewModel.dispatch(LoginAction.StartSync)

        addSubscription(viewModel.observeEvents(this::processEvents))
    }

    private fun restartApp() {
        // The event is posted before the restart call, so anything listening on the bus hears it
        // ahead of the activity restart.
        ResultBus.instance().post("restart_timeline", ResultBusEvents.wrap(true))
        MainActivity.restart(requireActivity(), false)
    }

    private fun renderState(state: LoginSyncState) {

        // The empty page is bound only while in progress. Once finished, it keeps the last bound
        // content, and only the spinner and done button change.
        if (state.inProgress) {
            emptyPageView.bindState(EmptyPageState(
                    title = ResourceIds.syncInProgressTitle.resourceText(),
                    content = "".plainText(),
                    image = DrawableIds.syncIllustration
            ))
        }

        // The spinner and the done button are always in opposite visibility states.
        progressBar.setVisible(state.inProgress)

        doneView.setVisible(!state.inProgress)
    }

    /**
     * Only LoginSucceeded is handled here, and any other event is ignored.
     */
    private fun processEvents(event: TransientEvent) {
        when (event) {
            is LoginEvent.LoginSucceeded -> {
                restartApp()
            }
        }
    }
}
