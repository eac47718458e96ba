/*
 * Runs the app lock settings screen as a fragment that turns view clicks into AppLockViewModel
 * actions and redraws itself from the view model's state. onViewCreated binds the views, wires the
 * click handlers, gets the view model, observes its state, subscribes to its one-shot effects and
 * finally dispatches CheckState. Each state is routed by its mode to a renderer that shows exactly
 * one of the setup container, the details container, the PIN pad or the unsupported notice. The
 * single PinComponent serves unlocking, new-PIN entry and confirmation because each renderer
 * reassigns its pinEntered callback.
 */
package com.obnelor.reflog.features.applock

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.biometric.BiometricManager
import androidx.lifecycle.ViewModelProvider
import app.ui.labels.LabelFormatter
import app.ui.labels.UnitLabel
import com.obnelor.reflog.R.layout as LayoutIds
import com.obnelor.reflog.R.string as ResourceIds
import com.obnelor.reflog.R.id as ViewIds
import com.obnelor.reflog.features.applock.AppLockState as LockSetupMode
import com.obnelor.reflog.base.BaseRouteFragment
import app.events.TransientEvent
import com.obnelor.reflog.utils.exhaustive
import com.obnelor.reflog.utils.showSnackbar
import com.obnelor.reflog.widgets.HorizontalValueView
import dialog2.ConfirmType
import dialog2.showConfirmNoCancel
import dialogs.OptionDialog
import app.toolbar.AppToolbar as ScreenTracker
import views.bindProperty
import app.ui.find
import views.observeProperty
import app.ui.setVisible

class LockSetupScreen : BaseRouteFragment() {

    /**
     * Used as the anchor for snackbars and for view lookups inside the renderers.
     */
    private lateinit var root: ViewGroup

    private lateinit var lockDetailsContainer: View
    private lateinit var lockSetupContainer: View
    private lateinit var unsupportedInfoView: View
    private lateinit var pinComponent: PinComponent

    /**
     * Decides whether the biometric switch is shown in the unlocked state.
     */
    private lateinit var biometricManager: BiometricManager

    private lateinit var viewModel: AppLockViewModel

    override fun getTitle(context: Context): String {
        return context.getString(ResourceIds.appLockTitle)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(LayoutIds.lockSetupScreen, container, false)
    }

    /**
     * Tells the view model to abandon any setup in progress, then returns false so the press is
     * not reported as consumed here.
     */
    override fun onBackPressed(): Boolean {
        viewModel.dispatch(AppLockViewModel.AppLockAction.CancelSetup)
        return false
    }

    /**
     * The lateinit view fields are assigned before the state observer is registered, since every
     * renderer reads them.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ScreenTracker.create(this)
        biometricManager = BiometricManager.from(requireContext())

        root = view as ViewGroup
        lockDetailsContainer = view.find(ViewIds.lockDetailsContainer)
        lockSetupContainer = view.find(ViewIds.lockSetupContainer)
        unsupportedInfoView = view.find(ViewIds.unsupportedInfo)

        view.find<View>(ViewIds.fourDigitPin)
            .setOnClickListener { onFourDigitPinClicked(it) }

        view.find<View>(ViewIds.sixDigitPin)
            .setOnClickListener { onSixDigitPinClicked(it) }

        view.find<View>(ViewIds.disableLock)
            .setOnClickListener { onDisableLockClicked(it) }

        view.find<HorizontalValueView>(ViewIds.lockTimeout)
            .setOnClickListener { onTimeoutClicked(it) }

        view.find<View>(ViewIds.lockType).setOnClickListener { onLockTypeClicked(it) }

        pinComponent = view.findViewById(ViewIds.pinComponent)

        val provider = ViewModelProvider(this, AppLockViewModelFactory())
        viewModel = provider.get(AppLockViewModel::class.java)

        viewModel.observe(viewLifecycleOwner) {
            // The observer may receive null, so the value is cast to a nullable state.
            onStateChanged(it as LockSetupState?)
        }

        // addDisposable ties the effect subscription to the base fragment's disposable handling.
        addDisposable(viewModel.subscribe(this::processEvents))

        // Requests the first state; nothing is rendered until the view model answers.
        viewModel.dispatch(AppLockViewModel.AppLockAction.CheckState)
    }

    private fun onFourDigitPinClicked(view: View) {
        startPinSetup(4)
    }

    private fun onSixDigitPinClicked(view: View) {
        startPinSetup(6)
    }

    private fun onDisableLockClicked(view: View) {
        // disableLock runs only when the alert is confirmed.
        requireContext().showConfirmNoCancel(ConfirmType.Alert) {
            disableLock()
        }
    }

    private fun disableLock() {
        viewModel.dispatch(AppLockViewModel.AppLockAction.ResetLock)
    }

    private fun onTimeoutClicked(view: View) {
        showTimeoutPicker()
    }

    private fun onLockTypeClicked(view: View) {
        val context = requireContext()
        val four = getString(ResourceIds.fourDigitPin)
        val six = getString(ResourceIds.sixDigitPin)

        // The option ids are the PIN lengths themselves, so the chosen id goes straight to
        // startPinSetup.
        val options = listOf(
            OptionDialog.OptionItem(4, four),
            OptionDialog.OptionItem(6, six)
        )

        OptionDialog.show(context, "", options, null) { option ->
            onPinLengthSelected(option)
        }
    }

    private fun onPinLengthSelected(option: OptionDialog.OptionItem) {
        startPinSetup(option.id)
    }

    /**
     * interval is in seconds and is shown as whole minutes by integer division: 300 gives 5
     * minutes and 90 gives 1, while 0 or any negative value gives the lock-immediately label.
     */
    private fun formatInterval(interval: Int): String {
        return if (interval <= 0) {
            requireContext().getString(ResourceIds.lockImmediately)
        } else {
            val minutes = interval / 60
            requireContext().getString(
                ResourceIds.lockAfterInterval,
                LabelFormatter.formatLabel(UnitLabel.MINUTE, requireContext(), minutes, minutes)
            )
        }
    }

    private fun onStateChanged(state: LockSetupState?) {
        // Null or uninitialized states are ignored, so the views keep their inflated look until
        // CheckState has produced a real state.
        if (state?.initialized == true) {
            renderState(state)
        }
    }

    private fun processEvents(event: Any?) {
        // Effects are one-shot reactions, unlike the persistent state; any other event type falls
        // through without effect. Finish navigates back only when routerPath() is non-null.
        when (event) {
            is AppLockViewModel.AppLockEffect.PinCleared -> pinComponent.clearPin()
            is AppLockViewModel.AppLockEffect.PinMismatch -> root.showSnackbar(ResourceIds.pinMismatch)
            is AppLockViewModel.AppLockEffect.PinUnlockFailed -> root.showSnackbar(ResourceIds.wrongPin)
            is AppLockViewModel.AppLockEffect.PinAccepted -> pinComponent.clearWithAnimation()
            is AppLockViewModel.AppLockEffect.LockResolved -> pinComponent.resetAnimation()
            is AppLockViewModel.AppLockEffect.Finish -> routerPath()?.navigateBack()
        }
    }

    private fun renderState(state: LockSetupState) {
        // Reset first because only showUnsupportedState turns the notice back on.
        unsupportedInfoView.setVisible(false)
        when (state.mode) {
            (LockSetupMode.UNSUPPORTED) -> showUnsupportedState(state)
            (LockSetupMode.LOCKED) -> showLockedState(state)
            (LockSetupMode.SETUP_START) -> showSetupStartState(state)
            (LockSetupMode.SETUP_CONFIRM) -> showSetupConfirmState(state)
            (LockSetupMode.UNLOCKED) -> showUnlockedState(state)
            (LockSetupMode.NO_LOCK) -> showNoLockState(state)
        }.exhaustive

        // Runs after the mode-specific renderer; the observeProperty calls in the setup renderers
        // are keyed on this same "mode" name.
        pinComponent.bindProperty("mode", state.mode)
    }

    private fun showLockedState(state: LockSetupState) {
        lockSetupContainer.setVisible(false)
        lockDetailsContainer.setVisible(false)
        pinComponent.setVisible(true)

        // Replaces whatever callback an earlier setup state installed, so entries now go to
        // Unlock.
        pinComponent.pinEntered = { pin: String -> onUnlockPinEntered(pin) }

        val lockState = state.lockerStatus
        val pinLength = lockState.pinLength
        pinComponent.setup(pinLength)

        // Only the Locked subtype carries attempt and wait information; other statuses just get an
        // empty pad of pinLength digits.
        if (lockState is LockState.Locked) {
            pinComponent.showAttemptStatus(lockState.attemptsLeft, lockState.waitTimeInSeconds)
        }
    }

    private fun onUnlockPinEntered(pin: String) {
        // Blank input is dropped without notifying the view model.
        if (pin.isBlank()) {
            return
        }

        viewModel.dispatch(AppLockViewModel.AppLockAction.Unlock(pin))
    }

    private fun showNoLockState(state: LockSetupState) {
        pinComponent.setVisible(false)
        lockDetailsContainer.setVisible(false)
        lockSetupContainer.setVisible(true)

        root.find<View>(ViewIds.lockSetupContainer).setVisible(true)

        // Shows the current timeout on the row before a lock exists.
        val label = formatInterval(state.lockerStatus.intervalInSeconds)
        root.find<HorizontalValueView>(ViewIds.lockTimeout)
            .setValue(label)
    }

    private fun showSetupStartState(state: LockSetupState) {
        // Without a target length the renderer returns early and leaves the previous views as they
        // were.
        if (state.newPinLength == null) {
            return
        }

        lockSetupContainer.setVisible(false)
        lockDetailsContainer.setVisible(false)
        pinComponent.setVisible(true)

        // Length and prompt are applied through observeProperty on the mode rather than directly
        // on each render.
        pinComponent.observeProperty<LockSetupMode>("mode", state.mode) { _, _ ->
            pinComponent.setup(state.newPinLength)
            pinComponent.setStatus(ResourceIds.enterPin)
        }

        // The entry is trimmed and must match the chosen length exactly: with newPinLength 6, a
        // 5-character entry only resets the animation and nothing is dispatched.
        pinComponent.pinEntered = { pin: String ->
            val trimmedPin = pin.trim()
            if (trimmedPin.length != state.newPinLength) {
                pinComponent.resetAnimation()
            } else {
                // Sends the first entry of the new PIN to the view model.
                viewModel.dispatch(AppLockViewModel.AppLockAction.StartLockConfirmation(trimmedPin))
            }
        }
    }

    private fun showSetupConfirmState(state: LockSetupState) {
        if (state.newPinLength == null) {
            return
        }

        lockSetupContainer.setVisible(false)
        lockDetailsContainer.setVisible(false)
        pinComponent.setVisible(true)

        // Same pattern as the start state, but with the confirm prompt.
        pinComponent.observeProperty<LockSetupMode>("mode", state.mode) { _, _ ->
            pinComponent.setup(state.newPinLength)
            pinComponent.setStatus(ResourceIds.confirmPin)
        }

        pinComponent.pinEntered = { pin: String ->
            val trimmedPin = pin.trim()
            if (trimmedPin.length != state.newPinLength) {
                pinComponent.resetAnimation()
            } else {
                // Sends the second entry; this renderer does not compare it with the first entry.
                viewModel.dispatch(AppLockViewModel.AppLockAction.UpdatePin(trimmedPin))
            }
        }
    }

    private fun showUnlockedState(state: LockSetupState) {
        pinComponent.setVisible(false)
        lockSetupContainer.setVisible(false)
        lockDetailsContainer.setVisible(true)

        val label = formatInterval(state.lockerStatus.intervalInSeconds)
        root.find<HorizontalValueView>(ViewIds.lockTimeout)
            .setValue(label)

        val switchView = root.find<CompoundButton>(ViewIds.biometricSwitch)
        // The switch reflects the stored flag but is visible only when canAuthenticate reports
        // BIOMETRIC_SUCCESS.
        switchView.isChecked = state.lockerStatus.isBiometricAllowed
        switchView.setVisible(biometricManager.canAuthenticate() == BiometricManager.BIOMETRIC_SUCCESS)

        // On click the switch has already toggled, so isChecked is the newly requested value.
        switchView.setOnClickListener { onBiometricToggleClicked(switchView, it) }
    }

    private fun onBiometricToggleClicked(switchView: CompoundButton, view: View) {
        viewModel.dispatch(AppLockViewModel.AppLockAction.AllowBiometric(switchView.isChecked))
    }

    private fun showUnsupportedState(state: LockSetupState) {
        // The only renderer that shows the notice; it hides every other section.
        unsupportedInfoView.setVisible(true)

        lockSetupContainer.setVisible(false)
        lockDetailsContainer.setVisible(false)
        pinComponent.setVisible(false)
    }

    private fun showTimeoutPicker() {
        val context = requireContext()
        // Values are seconds and also serve as option ids: 0, 60, 120, 300 and 600 become the
        // lock-immediately label and 1, 2, 5 and 10 minutes.
        val timeout = listOf(0, 60, 120, 300, 600).map {
            OptionDialog.OptionItem(it, formatInterval(it))
        }

        OptionDialog.show(context, "", timeout, null) { onTimeoutSelected(it) }
    }

    private fun onTimeoutSelected(selected: OptionDialog.OptionItem) {
        // The selected id is the timeout in seconds.
        viewModel.dispatch(AppLockViewModel.AppLockAction.UpdateInterval(selected.id))
    }

    /**
     * Both the direct four- and six-digit buttons and the lock type dialog end here with the PIN
     * length.
     */
    private fun startPinSetup(pinLength: Int) {
        viewModel.dispatch(AppLockViewModel.AppLockAction.StartLockSetup(pinLength))
    }

    override fun getScreenName(): String {
        return "app lock setup"
    }
}
