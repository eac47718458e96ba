/*
 * Shows the Google Drive backup screen and links user input and view-model output to sync work.
 * onViewCreated must run first: it creates the GoogleDriveViewModel, takes its login provider and
 * dispatches Init. It then redraws the whole layout on each loaded state and reacts to one-off
 * events by starting a sync, scheduling periodic sync, showing a snackbar or opening a logout
 * dialog. Clicks and the sign-in activity result go back to the view model as GoogleDriveAction
 * values. A remote feature flag can hide sync views whatever the state says.
 */
package com.obnelor.reflog.features.settings.backup.platform

import analytics.Analytics
import analytics.AnalyticsEvents
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.get
import base.BaseFragment
import com.obnelor.reflog.R
import com.obnelor.reflog.features.settings.backup.service.GoogleDriveSyncService
import com.obnelor.reflog.features.settings.backup.workmanager.GoogleDriveSyncWorker
import pa.DialogType
import dialogs.DialogUtils
import flags.FeatureFlags
import flags.Flag
import googledrive.GoogleDriveAction
import googledrive.GoogleDriveEvent
import googledrive.GoogleDriveLoginProvider
import googledrive.GoogleDriveState
import googledrive.GoogleDriveViewModel
import googledrive.GoogleDriveViewModelFactory
import qk.t_2
import registry.FeatureRegistry
import tracking.ScreenTracker
import com.obnelor.reflog.utils.DateFormatter
import utils.Logger
import utils.SnackbarUtils
import views.ViewUtils
import wc.b_2

class GoogleDriveFragment : BaseFragment() {
    /**
     * These lateinit fields are set in onCreateView and onViewCreated; renderState and
     * onSignInResult read them, so they must not run before those methods.
     */
    private lateinit var root: View
    private lateinit var loginProvider: GoogleDriveLoginProvider
    private lateinit var viewModel: GoogleDriveViewModel

    override fun getTitle(context: Context): String
        = context.getString(R.string.gdrive_backup_screen_title)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        root = inflater.inflate(R.layout.google_drive_sign_in_fragment_layout, container, false)
        return root
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only request code 124 is handled; any other code goes straight to the superclass call.
        when (requestCode) {
            // Google sign-in request
            124 -> onSignInResult(resultCode, data)
        }
        // The superclass is called for every request code, including 124 after it is handled.
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * resultCode and data are only logged; the view model is told that a result arrived, whether
     * it succeeded or was cancelled, and it works out the new state.
     */
    private fun onSignInResult(resultCode: Int, data: Intent?) {
        Logger.debug { "result code: $resultCode" }
        Logger.debug { "data: $data, ${data?.extras}" }

        viewModel.dispatch(GoogleDriveAction.SignInResult)
    }

    private fun renderState(state: GoogleDriveState) {
        // The flag is read again on every render, so a changed value takes effect with the next
        // state; any value other than 1, such as 0, leaves visibility to the state.
        val featureValue = FeatureFlags.getInstance().getLong(Flag.DISABLE_GOOGLE_DRIVE_SYNC)
        // A flag value of 1 turns Google Drive sync off
        val disabledFeature = featureValue == 1L

        // Visibility is set from the state first and then forced off when the flag disables the
        // feature; the listeners are attached again on every render, replacing the earlier ones.
        val signInCta = root.findViewById<View>(R.id.signin_cta)
        ViewUtils.setVisible(signInCta, !state.isLoggedIn)
        if (disabledFeature) {
            ViewUtils.setVisible(signInCta, false)
        }
        signInCta.setOnClickListener {
            loginProvider.start(this)
        }
        val signOutCta = root.findViewById<View>(R.id.signout_cta)
        ViewUtils.setVisible(signOutCta, state.isLoggedIn)
        signOutCta.setOnClickListener {
            // This sign-out path uses DialogUtils and dispatches Logout on confirm, apart from
            // showLogoutConfirmDialog, which is driven by events.
            DialogUtils.show(requireContext(), DialogType.LOGOUT) {
                viewModel.dispatch(GoogleDriveAction.Logout)
            }
        }

        val statusImageView = root.findViewById<ImageView>(R.id.sync_status)
        ViewUtils.setVisible(statusImageView, true)
        // For example, a logged-in user with the flag at 1 still sees the cloud-off icon.
        val icon = if (state.isLoggedIn && !disabledFeature) {
            R.drawable.ic_cloud_done_black_24dp
        } else {
            R.drawable.ic_cloud_off_black_24dp
        }
        statusImageView.setImageResource(icon)

        val syncProgressBar = root.findViewById<View>(R.id.sync_progress)
        ViewUtils.setVisible(syncProgressBar, state.isSyncing)

        val syncUserTextView = root.findViewById<TextView>(R.id.sync_user)
        // The text is set even when the view is hidden, so a blank email is formatted into the
        // string as it is.
        ViewUtils.setVisible(syncUserTextView, !state.userEmail.isBlank())
        if (disabledFeature) {
            ViewUtils.setVisible(syncUserTextView, false)
        }
        syncUserTextView.text = requireContext().getString(R.string.gdrive_syncing_to, state.userEmail)

        val syncLastCheckTextView = root.findViewById<TextView>(R.id.sync_last_check)
        ViewUtils.setVisible(syncLastCheckTextView, state.lastSyncCheck != null)
        if (disabledFeature) {
            ViewUtils.setVisible(syncLastCheckTextView, false)
        }
        // When lastSyncCheck is null, an empty string is passed and the view is already hidden.
        syncLastCheckTextView.text = requireContext().getString(R.string.gdrive_latest_backup,
                state.lastSyncCheck?.let { DateFormatter.format(t_2.P(), requireContext(), it) } ?: "")

        val signInInfoView = root.findViewById<View>(R.id.sync_info)
        ViewUtils.setVisible(signInInfoView, !state.isLoggedIn)

        val syncCta = root.findViewById<View>(R.id.sync_cta)
        // This button needs both a login and auto sync enabled; unlike the views above, the flag
        // does not hide it.
        ViewUtils.setVisible(syncCta, state.isLoggedIn && state.autoSyncEnabled)

        // In the callback, the flag hides the view but its text is still set; an enabled value of
        // null counts as not enabled and shows the deprecated-feature text.
        ViewUtils.setupFeatureInfo(
            root.findViewById(R.id.feature_info),
            "logged_in",
            FeatureRegistry.getInstance().isEnabled()
        ) { view: TextView, alreadyShown: Boolean?, enabled: Boolean? ->
            if (disabledFeature) {
                ViewUtils.setVisible(view, false)
            }

            if (enabled == true) {
                view.setText(R.string.google_drive_user_logged_in_info)
            } else {
                view.setText(R.string.cloud_backup_deprecated_feature_info)
            }
        }
    }

    /**
     * Both the service and an immediate worker run are started on every call.
     */
    private fun startSyncNow() {
        requireContext().startService(Intent(requireContext(), GoogleDriveSyncService::class.java))
        GoogleDriveSyncWorker.runNow(requireContext())
    }

    private fun schedulePeriodicSync() {
        GoogleDriveSyncWorker.schedulePeriodic(requireContext())
    }

    override fun getScreenName(): String {
        return "backup google drive"
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ScreenTracker.track(this)

        // Scoping the provider to this fragment keeps the same view model across configuration
        // changes.
        viewModel = ViewModelProvider(this, GoogleDriveViewModelFactory()).get()
        loginProvider = viewModel.getLoginProvider()
        viewModel.dispatch(GoogleDriveAction.Init)

        // Observing with viewLifecycleOwner ties rendering to the view's life; states that have
        // not loaded yet are skipped, so a partial state is never drawn.
        viewModel.observe(viewLifecycleOwner) { state ->
            if (state == null || !state.hasLoaded) {
                return@observe
            }
            renderState(state)
        }

        // Events are one-shot signals, handled apart from state; the subscription is registered
        // through addDisposable.
        addDisposable(viewModel.events.subscribe {
            when (it) {
                GoogleDriveEvent.StartSyncNow -> {
                    startSyncNow()
                }
                GoogleDriveEvent.SchedulePeriodicSync -> {
                    schedulePeriodicSync()
                }
                GoogleDriveEvent.SyncCompleted -> {
                    SnackbarUtils.show(root, R.string.gdrive_sync_completed)
                }
                is GoogleDriveEvent.ShowLogoutConfirm -> {
                    showLogoutConfirmDialog(it.email)
                }
            }
        })

        val syncCta = view.findViewById<View>(R.id.sync_cta)
        // The click both tells the view model and starts a sync itself, without waiting for a
        // StartSyncNow event.
        syncCta.setOnClickListener {
            Analytics.log(AnalyticsEvents.createBackupEvent(BackupPlatform.GOOGLE_DRIVE))
            viewModel.dispatch(GoogleDriveAction.SyncNow)
            startSyncNow()
        }
    }

    /**
     * The email is placed into the message. The logout button dispatches Logout and then
     * dismisses, while the confirm button dismisses first and then dispatches ConfirmBackup.
     */
    private fun showLogoutConfirmDialog(email: String) {
        b_2(requireContext(), R.style.DialogTheme)
                .I(R.string.cloud_backup_confirm_dialog_title)
                .B(requireContext().getString(R.string.cloud_backup_confirm_dialog_message, email))
                .C(R.string.cloud_backup_confirm_dialog_logout_cta) { dialog, _ ->
                    viewModel.dispatch(GoogleDriveAction.Logout)
                    dialog.dismiss()
                }
                .G(R.string.cloud_backup_confirm_dialog_confirm_cta) { dialog, _ ->
                    dialog.dismiss()
                    viewModel.dispatch(GoogleDriveAction.ConfirmBackup)
                }
                .x(false)
                .s()
    }
}
