/*
 * Shows the coupon entitlements as a list of cards, with a progress bar and an empty page for the
 * loading, error and no-item cases. onViewCreated wires the views, builds an adapter with a binder
 * for EntitlementCard items, obtains EntitlementsViewModel through its factory, then posts
 * LoadEntitlements after starting observation. Each state passes through onStateChanged into
 * renderState, which sets the visibility of the list, progress bar and empty page.
 * bindEntitlementCard fills each card, formatting its dates and colouring its status badge through
 * the TagColorStyler created in onViewCreated.
 */
package com.obnelor.reflog.features.user.account.entitlements

import binding.createBinderWithoutCreate
import binding.BinderAdapter as DelegatingAdapter
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obnelor.reflog.R.drawable as DrawableIds
import com.obnelor.reflog.R.layout as LayoutIds
import com.obnelor.reflog.R.string as ResourceIds
import com.obnelor.reflog.R.id as ViewIds
import com.obnelor.reflog.base.BaseRouteFragment
import com.obnelor.reflog.utils.DateFormatter
import com.obnelor.reflog.utils.addDivider
import com.obnelor.reflog.utils.d
import com.obnelor.reflog.widgets.EmptyPageState
import com.obnelor.reflog.widgets.EmptyPageView
import app.tagcolors.TagColorStyler as TagColorHelper
import app.toolbar.AppToolbar as ScreenTracker
import app.ui.find
import app.ui.resolveThemeAttrView as resolveColor
import ui.setTint
import app.ui.setVisible
import app.ui.TextResources.fromResource as textOf
import app.ui.TextResources.fromText as textOf

class CouponEntitlementListFragment: BaseRouteFragment() {
    private lateinit var recyclerView: RecyclerView
    private lateinit var adapter: DelegatingAdapter
    private lateinit var progressBar: ProgressBar
    private lateinit var emptyPage: EmptyPageView
    private lateinit var viewModel: EntitlementsViewModel
    private lateinit var tagColorHelper: TagColorHelper

    override fun getScreenName(): String = "coupons list"

    override fun getTitle(context: Context): String = context.getString(ResourceIds.couponsTitle)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(LayoutIds.activityCouponEntitlementListActivity, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ScreenTracker.create(this)

        // Must be assigned before the adapter binds any card, because applyBadgeColor reads it for
        // every badge.
        tagColorHelper = TagColorHelper(requireContext())

        recyclerView = view.find(ViewIds.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        recyclerView.addDivider(1)

        // The lambda casts items[position] to EntitlementCard, so any other item type reaching it
        // would throw ClassCastException.
        adapter = DelegatingAdapter(
            createBinderWithoutCreate(LayoutIds.entitlementCard, EntitlementCard::class) { view, items, position ->
                bindEntitlementCard(view, items[position] as EntitlementCard)
            }
        )
        recyclerView.adapter = adapter

        progressBar = view.find(ViewIds.progressBar)
        emptyPage = view.find(ViewIds.emptyPage)

        val factory = EntitlementsViewModelFactory()
        // The ViewModel is scoped to the fragment while observation is tied to viewLifecycleOwner,
        // so a recreated view reuses the same ViewModel and state.
        viewModel = ViewModelProvider(this, factory).get(EntitlementsViewModel::class)
        viewModel.observe(viewLifecycleOwner, ::onStateChanged)

        // Posted on every view creation, including when a recreated view reuses an existing
        // ViewModel.
        viewModel.postAction(EntitlementAction.LoadEntitlements)
    }

    private fun onStateChanged(state: EntitlementUiState?) {
        // Null or uninitialized states are skipped, leaving the layout as inflated until the first
        // initialized state arrives.
        if (state == null || !state.initialized) {
            return
        }

        renderState(state)
    }

    private fun renderState(state: EntitlementUiState) {
        // The list shows only when there are items and neither loading nor error is set. For
        // example, loading=false, error=false and 3 items make it visible.
        recyclerView.setVisible(!state.loading && !state.error && state.items.isNotEmpty())
        // Items are set even while the list is hidden, so they are current once it becomes
        // visible.
        adapter.setItems(state.items)

        progressBar.setVisible(state.loading)

        // The error check comes first, so a failed load with no items shows the load-error page,
        // not the empty-list page.
        if (state.error) {
            emptyPage.bindState(EmptyPageState(
                title = textOf(ResourceIds.couponsLoadError),
                content = textOf(""),
                image = DrawableIds.emptyPageError
            ))
        } else if (!state.loading && state.items.isEmpty()) {
            emptyPage.bindState(EmptyPageState(
                title = textOf(ResourceIds.couponsEmpty),
                content = textOf(""),
                image = DrawableIds.emptyPageNoItems
            ))
        } else {
            // Null is bound while loading or while items are shown.
            emptyPage.bindState(null)
        }
    }

    private fun bindEntitlementCard(view: View, item: EntitlementCard) {
        d { describeEntitlement(item) }

        val dateFormatter = DateFormatter.getInstance()

        val start = view.find<TextView>(ViewIds.startDate)
        start.text = start.resources.getString(ResourceIds.entitlementStartDate, dateFormatter.formatShortDate(item.startsAt))

        val end = view.find<TextView>(ViewIds.endDate)
        if (item.endsAt != null) {
            end.text = end.resources.getString(ResourceIds.entitlementEndDate, dateFormatter.formatShortDate(item.endsAt))
        } else {
            // Cleared explicitly because RecyclerView reuses card views, and the previous item's
            // end date would otherwise remain.
            end.text = ""
        }

        view.find<TextView>(ViewIds.typeTitle).setText(item.type.labelRes)

        view.find<ImageView>(ViewIds.typeIcon).setImageResource(item.type.iconRes)

        val badge = view.find<TextView>(ViewIds.badge)
        badge.setText(item.status.labelRes)
        // The badge text style and the badge icon tint both derive from the same status colorRes,
        // resolved against the view's theme.
        applyBadgeColor(badge, item.status.colorRes)

        val badgeIcon = view.find<ImageView>(ViewIds.badgeIcon)
        badgeIcon.setImageResource(item.status.iconRes)
        badgeIcon.setTint(badgeIcon.resolveColor(item.status.colorRes))
    }

    /**
     * Called only inside the d { } lambda, so the string is built only when that lambda runs.
     */
    private fun describeEntitlement(item: EntitlementCard): String =
        item.toString()

    private fun applyBadgeColor(
        badge: TextView,
        themeColor: Int,
    ) {
        // The theme colour is resolved first; then the helper chooses a style for it and applies
        // it to the badge text.
        val tagColor = tagColorHelper.styleFor(badge.resolveColor(themeColor))
        tagColorHelper.applyTextStyle(badge, tagColor)
    }
}
