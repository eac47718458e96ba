/*
 * Drives a horizontal, snapping carousel of hub cards from a view model. It draws a state only
 * once the state is initialized and the bound container has a parent. Card taps are reported to
 * the view model and then turned into navigation or link opening, and settled scroll positions are
 * sent back as events. Construction observes the fragment's view lifecycle owner, so it needs the
 * fragment to have a view, and bind must run before anything is shown.
 */
package com.obnelor.reflog.features.smarthub

import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import app.ui.setVisible
import com.obnelor.reflog.R
import com.obnelor.reflog.base.BaseRouteFragment
import com.obnelor.reflog.utils.openLink
import com.obnelor.reflog.features.smarthub.CardAdapter as CardsAdapter

class SmartHubController(private val fragment: BaseRouteFragment) {

    private val viewModel: SmartHubViewModel = ViewModelProvider(fragment, SmartHubViewModelFactory())
        .get(SmartHubViewModel::class.java)
        .also {
            // States emitted before bind are dropped by the parent check in renderState.
            it.observe(fragment.viewLifecycleOwner) { state ->
                if (state?.initialized == true) {
                    renderState(state)
                }
            }
            it.postAction(SmartHubEvent.ScreenAttached)
            it.postAction(SmartHubEvent.ScreenOpened)
        }

    private val adapter = CardsAdapter(
        onCardAction = { card, action -> dispatchAction(card, action)},
        onCardDismissed = {card -> viewModel.postAction(SmartHubEvent.CardDismissed(card))}
    )
    private val snapHelper = LinearSnapHelper()

    /**
     * Both stay null until bind, and until then renderState does nothing.
     */
    private var rootView: View? = null
    private var recyclerView: RecyclerView? = null

    /**
     * The view model always hears the action first. Navigation is skipped when the router is null
     * or CardActionRouter gives no route, and a Nothing action becomes a dismissal.
     */
    private fun dispatchAction(card: HubItem, action: CardAction) {
        viewModel.postAction(SmartHubEvent.CardAction(card, action))

        when (action) {
            is CardAction.OpenBoard -> {
                CardActionRouter.route(action)?.let { route ->
                    fragment.router?.navigate(route)
                }
            }

            is CardAction.Navigate -> {
                fragment.router?.navigate(action.path)
            }

            is CardAction.OpenLink -> {
                // requireContext throws if the fragment is no longer attached when the card is
                // tapped.
                fragment.requireContext().openLink(action.url)
            }

            is CardAction.OpenPremium -> {
                CardActionRouter.route(action)?.let { route ->
                    fragment.router?.navigate(route)
                }
            }

            is CardAction.OpenPurchase -> {
                CardActionRouter.route(action)?.let { route ->
                    fragment.router?.navigate(route)
                }
            }

            is CardAction.OpenCalendarSync -> {
                CardActionRouter.route(action)?.let { route ->
                    fragment.router?.navigate(route)
                }
            }

            is CardAction.OpenWebApp -> {
                fragment.requireContext().openLink("https://app.planner.example")
            }

            is CardAction.Nothing -> viewModel.postAction(SmartHubEvent.CardDismissed(card))
        }
    }

    private fun renderState(state: SmartHubState2) {
        // Nothing to render while the container is detached from the hierarchy
        if (rootView?.parent == null) {
            return
        }

        if (state.cards.isEmpty()) {
            rootView?.setVisible(false)
            return
        }

        rootView?.setVisible(true)
        adapter.submitCards(state.cards)

        // The fallback to 0 only covers a missing or non-linear layout manager; before layout, the
        // call can still return RecyclerView.NO_POSITION.
        val currentPosition = (recyclerView?.layoutManager as? LinearLayoutManager)?.findFirstVisibleItemPosition() ?: 0

        // Example: a state at 3 while card 0 is first visible scrolls to 3 and logs nothing, and
        // the impression is logged only for a state whose position already matches the screen.
        if (state.currentPosition == currentPosition) {
            viewModel.postAction(SmartHubEvent.LogImpression(currentPosition))
        } else {
            recyclerView?.layoutManager?.scrollToPosition(state.currentPosition)
        }
    }

    private fun setupRecyclerView(view: RecyclerView) {
        view.layoutManager = LinearLayoutManager(fragment.requireContext(), LinearLayoutManager.HORIZONTAL, false)
        view.adapter = adapter
        view.setHasFixedSize(true)

        snapHelper.attachToRecyclerView(view)
        // Reporting only on idle sends one UpdatePosition per settled scroll rather than one per
        // scroll frame.
        view.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val position = (recyclerView.layoutManager as? LinearLayoutManager)?.findFirstVisibleItemPosition() ?: 0
                    viewModel.postAction(SmartHubEvent.UpdatePosition(position))
                }
            }
        })
    }

    fun bind(container: ViewGroup) {
        rootView = container
        recyclerView = container.findViewById(R.id.rv_quicklist_suggestions)
        // The !! throws if the container has no view with that id.
        setupRecyclerView(recyclerView!!)

        viewModel.postAction(SmartHubEvent.ScreenAttached)
    }

    /**
     * Only the snap helper is detached; the adapter and scroll listener stay on the list.
     */
    fun release() {
        snapHelper.attachToRecyclerView(null)
    }

    /**
     * Counterpart to the ScreenAttached events posted at construction, in bind and in refresh.
     */
    fun onDetach() {
        viewModel.postAction(SmartHubEvent.ScreenDetached)
    }

    /** Reloads the cards (the user page calls it after each rebuild of its rows). */
    fun refresh() {
        viewModel.postAction(SmartHubEvent.ScreenAttached)
    }
}
