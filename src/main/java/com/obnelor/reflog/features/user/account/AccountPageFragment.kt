/*
 * Account screen: onViewCreated wires each button and card, reads feature flags, obtains the
 * fragment-scoped LogoutViewModel, subscribes to its events and state, then dispatches Load. Each
 * initialized state is cached in accountState and rendered, and click handlers read that cache, so
 * referral and verification taps act on the last rendered state. Verification for changing a
 * password or deleting the account goes through showVerifyChooser, which lists the methods for the
 * cached verification level and maps the pick to a password or email-pin route. View-model events
 * either navigate back or show a snackbar.
 */
package com.obnelor.reflog.features.user.account

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.obnelor.reflog.R
import com.obnelor.reflog.base.BaseRouteFragment
import app.events.TransientEvent
import app.events.UiEffect
import com.obnelor.reflog.features.purchase.PurchaseManager
import com.obnelor.reflog.features.purchases.PurchaseRouteFactory
import com.obnelor.reflog.features.user.LogoutManager as PasswordPrompt
import com.obnelor.reflog.features.user.account.delete.DeleteAccountRoute
import com.obnelor.reflog.features.user.account.entitlements.CouponEntitlementRoute
import com.obnelor.reflog.features.user.account.verify.MethodPickerDialog
import com.obnelor.reflog.features.user.account.verify.VerificationMethod
import com.obnelor.reflog.features.user.account.verify.AvailableVerifyMethods
import com.obnelor.reflog.features.user.account.verify.VerificationRoute as VerifyRoute
import com.obnelor.reflog.features.user.account.AccountActionType as VerifyPurpose
import com.obnelor.reflog.features.user.account.widgets.PremiumStatusCard
import com.obnelor.reflog.features.user.account.widgets.RedeemCodeDialog
import com.obnelor.reflog.features.user.account.widgets.SyncStatusCard
import com.obnelor.reflog.features.user.password.create.CreatePasswordRoute
import com.obnelor.reflog.utils.negativeAsNull
import com.obnelor.reflog.utils.showSnackbar
import dialog2.ConfirmType
import dialog2.awaitConfirm
import experiments.ExperimentManager
import experiments.FeatureFlag2 as FeatureFlag
import kotlinx.coroutines.launch
import dialogs.ProcessingDialog as ProcessDialog
import referral.ReferralCodeBinder
import referral.ReferralRoute
import app.toolbar.AppToolbar as ScreenTracker
import app.ui.findTypedView as find
import app.ui.TextResources.toStringValue as resolve
import app.ui.setVisible

class AccountPageFragment: BaseRouteFragment() {

    /**
     * Fragment-scoped, so it survives view recreation; receives Load, Dismiss and RedeemCode.
     */
    private lateinit var viewModel: LogoutViewModel

    private lateinit var entitlementContainer: PremiumStatusCard
    private lateinit var syncInfoContainer: SyncStatusCard
    private lateinit var referralCodeEntryPoint: ReferralCodeBinder

    /**
     * Read from the DELETE_ACCOUNT flag once per view creation; renderState also requires a
     * positive verification level before it shows the delete button.
     */
    private var canDeleteAccount: Boolean = false

    /**
     * Recreated for each view in onViewCreated and hidden in onDestroyView along with the view.
     */
    private lateinit var processDialog: ProcessDialog

    /**
     * Last initialized state passed to renderState; null until one arrives, in which case referral
     * taps do nothing and the verification chooser gets a null level.
     */
    private var accountState: AccountState? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_account, container, false)
    }

    override fun getTitle(context: Context): String {
        return context.getString(R.string.account_page_title)
    }

    override fun getScreenName(): String {
        return "account page"
    }

    override fun onDestroyView() {
        super.onDestroyView()
        processDialog.hide()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ScreenTracker.create(this)

        processDialog = ProcessDialog()

        // The section view is looked up twice: once for the binder and once for the click listener
        // that opens the referral route from the cached state.
        referralCodeEntryPoint = ReferralCodeBinder(view.find(R.id.referral_code_section)).also {
            view.find<View>(R.id.referral_code_section).setOnClickListener {
                onReferralClicked(it)
            }
        }

        // The card reports a Boolean that is passed unchanged to
        // PurchaseRouteFactory.createDefaultRoute.
        entitlementContainer = PremiumStatusCard(requireContext(), view.findViewById(R.id.entitlement_info_container)) {
            onPurchaseRestored(it)
        }

        // The sync card's refresh callback dispatches Dismiss through onRefreshRequested.
        syncInfoContainer = SyncStatusCard(requireContext(), view.find(R.id.sync_info_container)) { onRefreshRequested() }

        view.findViewById<View>(R.id.sign_out_btn).setOnClickListener {
            onSignOutClicked(it)
        }

        view.findViewById<View>(R.id.delete_account_btn).setOnClickListener {
            onDeleteAccountClicked(it)
        }

        view.findViewById<View>(R.id.change_password_btn).let {
            // Shown only when the REDEEM_CODE flag equals exactly 1; the same flag gates the
            // entitlements button below and the referral binding in renderState.
            it.setVisible(ExperimentManager.instance.getFeatureLongValue(FeatureFlag.REDEEM_CODE) == 1L)
            it.setOnClickListener {
                onChangePasswordClicked(it)
            }
        }

        view.findViewById<View>(R.id.show_entitlements_btn).let {
            it.setVisible(ExperimentManager.instance.getFeatureLongValue(FeatureFlag.REDEEM_CODE) == 1L)
            it.setOnClickListener {
                onEntitlementsClicked(it)
            }
        }

        view.findViewById<View>(R.id.verification_zone).setOnClickListener {
            onVerifyClicked(it)
        }

        // Evaluated once here, so a flag change takes effect only when the view is recreated.
        canDeleteAccount = ExperimentManager.instance.getFeatureLongValue(FeatureFlag.DELETE_ACCOUNT) == 1L

        // Events are subscribed through addDisposable on each view creation, while the state
        // observer below follows viewLifecycleOwner.
        viewModel = ViewModelProvider(this, LogoutViewModelFactory()).get(LogoutViewModel::class.java).also {
            addDisposable(it.observeEvents(this::processEvents))
        }

        viewModel.observe(viewLifecycleOwner) {
            onStateChanged(it)
        }

        // Dispatched on every view creation, so each return to the screen sends a fresh Load.
        viewModel.dispatch(AccountAction.Load)
        processDialog.attach(this, viewModel)
    }

    private fun onReferralClicked(view: View) {
        accountState?.referral?.let {
            routerPath?.pushPathToRouter(ReferralRoute(it))
        }
    }

    private fun onPurchaseRestored(it: Boolean) {
        routerPath?.pushPathToRouter(PurchaseRouteFactory.createDefaultRoute(it))
    }

    private fun onStateChanged(state: AccountState?) {
        // Null or uninitialized states are skipped, leaving the previous render and the cached
        // state in place.
        if (state?.initialized == true) {
            renderState(state)
        }
    }

    private fun onRefreshRequested() {
        viewModel.dispatch(AccountAction.Dismiss)
    }

    private fun onSignOutClicked(view: View) {
        showPasswordPrompt()
    }

    private fun onDeleteAccountClicked(view: View) {
        // Verification for deletion is only offered after the confirmation dialog is accepted.
        launch {
            if (awaitPasswordSet()) showDeleteVerification()
        }
    }

    private fun onChangePasswordClicked(view: View) {
        openTerms()
    }

    private fun onEntitlementsClicked(view: View) {
        openEntitlements()
    }

    private fun onVerifyClicked(view: View) {
        showChangePasswordVerification()
    }

    /**
     * Events other than these two are ignored; the snackbar appears only while the view exists,
     * with its message resolved against the context.
     */
    private fun processEvents(event: TransientEvent) {
        when (event) {
            is AccountEvent.NavigateBack -> {
                routerPath?.navigateBack()
            }
            is UiEffect.ShowSnackbar -> {
                view?.let {
                    it.showSnackbar(resolve(event.message, requireContext()))
                }
            }
        }
    }

    private fun renderState(state: AccountState) {
        // Cached before the null-view check so click handlers see the newest state even when
        // rendering is skipped.
        accountState = state

        val view = view ?: return
        view.find<TextView>(R.id.user_email).let {
            it.text = state.email
        }

        // With the flag off the binder receives null instead of the referral.
        if (ExperimentManager.instance.getFeatureLongValue(FeatureFlag.REDEEM_CODE) == 1L) {
            referralCodeEntryPoint.bind(state.referral)
        } else {
            referralCodeEntryPoint.bind(null)
        }

        val purchaseManager = PurchaseManager.getInstance()
        entitlementContainer.showState(purchaseManager.getPremiumLevel().negativeAsNull(), purchaseManager.hasAnyEntitlement())

        // A missing method counts as -1: level 0 or null hides both the verification zone and the
        // delete button, while level 2 shows the zone and shows delete only if canDeleteAccount is
        // true.
        val level = state.verificationMethod ?: -1
        view.findViewById<View>(R.id.verification_zone).setVisible(level > 0)
        view.findViewById<View>(R.id.delete_account_btn).setVisible(level > 0 && canDeleteAccount)

        syncInfoContainer.bindSyncStatus(state.syncData)
    }

    private fun showPasswordPrompt() {
        // A true result from the callback navigates back; false leaves the screen as it is.
        PasswordPrompt.confirmLogout(this) { result -> onSignOutConfirmed(result) }
    }

    private fun onSignOutConfirmed(result: Boolean) {
        if (result) {
            routerPath?.navigateBack()
        }
    }

    /**
     * Suspends until the neutral confirm dialog answers; its Boolean decides whether deletion
     * verification starts.
     */
    private suspend fun awaitPasswordSet(): Boolean {
        return awaitConfirm(requireContext(), ConfirmType.Neutral)
    }

    private fun openEntitlements() {
        routerPath?.pushPathToRouter(CouponEntitlementRoute())
    }

    private fun openTerms() {
        // Prefers the coupon terms link, then the referral's tcLink; null when the state or both
        // links are missing.
        val tcLink = accountState?.couponTermsLink ?: accountState?.referral?.tcLink
        RedeemCodeDialog.showRedeemDialog(requireContext(), tcLink) {
            onRedeemCode(it)
        }
    }

    private fun onRedeemCode(code: String) {
        viewModel.dispatch(AccountAction.RedeemCode(code))
    }

    private fun showVerifyChooser(level: Int?, selected: (VerificationMethod) -> Unit) {
        // An empty list returns without a dialog, so the tap does nothing; a null pick from the
        // dialog is dropped.
        val methods = AvailableVerifyMethods.INSTANCE.availableFor(level)
        if (methods.isEmpty()) return
        MethodPickerDialog.show(requireContext(), methods) { it?.let(selected) }
    }

    private fun showChangePasswordVerification() {
        showVerifyChooser(accountState?.verificationMethod) { method ->
            onChangePasswordMethodSelected(method)
        }
    }

    private fun onChangePasswordMethodSelected(method: VerificationMethod) {
        // Methods other than PASSWORD and EMAIL_PIN fall into else and open nothing.
        when (method) {
            VerificationMethod.PASSWORD ->
                routerPath?.pushPathToRouter(CreatePasswordRoute(null, true))
            VerificationMethod.EMAIL_PIN ->
                routerPath?.pushPathToRouter(VerifyRoute(VerifyPurpose.CHANGE_PASSWORD))
            else -> {}
        }
    }

    private fun showDeleteVerification() {
        showVerifyChooser(accountState?.verificationMethod) { method ->
            onDeleteMethodSelected(method)
        }
    }

    private fun onDeleteMethodSelected(method: VerificationMethod) {
        // Same mapping as for the password change, but to the delete routes with the
        // DELETE_ACCOUNT purpose.
        when (method) {
            VerificationMethod.PASSWORD ->
                routerPath?.pushPathToRouter(DeleteAccountRoute(null))
            VerificationMethod.EMAIL_PIN ->
                routerPath?.pushPathToRouter(VerifyRoute(VerifyPurpose.DELETE_ACCOUNT))
            else -> {}
        }
    }
}
