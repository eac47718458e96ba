/*
 * Base page for one search tab: it finds a recycler view and an empty view in the given layout
 * and, once shown, observes the shared search state with itself as lifecycle owner. Each
 * initialized state goes to the subclass's renderState, which fills the list and calls
 * showEmptyState.
 */
package com.obnelor.reflog.features.search

import android.os.Parcelable
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obnelor.reflog.IconRes
import com.obnelor.reflog.R
import com.obnelor.reflog.StringRes
import com.obnelor.reflog.widgets.EmptyPageView
import com.obnelor.reflog.widgets.EmptyPageState as EmptyState
import com.obnelor.reflog.widgets.adapter.LifecycleViewHolder
import app.ui.OrientationUtils
import app.ui.TextResources
import app.ui.dpToPxView
import app.ui.findTypedView
import app.ui.setVisible

abstract class SearchResultsHolder(
    view: ViewGroup,
    private val stateSource: LiveData<SearchState>
): LifecycleViewHolder(view), LifecycleOwner {

  protected val recyclerView = view.findTypedView<RecyclerView>(R.id.recycler_view)
  protected val emptyView = view.findTypedView<EmptyPageView>(R.id.empty_view)

  // Renders only once the state has been initialized.
  private val stateObserver = Observer<SearchState> { state ->
    if (!state.initialized) {
      return@Observer
    }

    renderState(state)
  }

  init {
    // Landscape layouts get 8dp of start and end padding around the list.
    if (OrientationUtils.isLandscape(view)) {
      setHorizontalPadding(view.dpToPxView(8))
    }

    lifecycleRegistry.currentState = Lifecycle.State.INITIALIZED
  }

  override fun onShown() {
    // LiveData delivers only while this owner is at least STARTED, and a repeated call with the
    // same owner and observer adds no second registration.
    stateSource.observe(this, stateObserver)
  }

  override fun onHidden() {
  }

  abstract fun renderState(state: SearchState)

  open fun showEmptyState(empty: Boolean, state: SearchState) {
    recyclerView.setVisible(!empty)
    val emptyState = when {
      // For example, an empty QUERY result for cat shows the no-results text with "cat" in quotes,
      // while results that are not empty, or another mode, bind null.
      empty && state.mode == SearchFilterType.TAG -> EmptyState(TextResources.fromText(""), TextResources.fromText(""), IconRes.empty_tag_results)
      empty && state.mode == SearchFilterType.QUERY -> EmptyState(
          TextResources.fromText(itemView.context.getString(StringRes.no_results_for_query, "\"${state.query}\"")),
          TextResources.fromText(""),
          IconRes.empty_search_results
      )
      else -> null
    }

    emptyView.bindState(emptyState)
  }

  fun restoreLayoutState(parcelable: Parcelable?) {
    // A null parcelable leaves the scroll position as it is, and any layout manager other than
    // LinearLayoutManager makes the cast throw.
    if (parcelable == null) {
      return
    }

    (recyclerView.layoutManager as LinearLayoutManager).onRestoreInstanceState(parcelable)
  }

  fun saveLayoutState(): Parcelable? {
    return (recyclerView.layoutManager as LinearLayoutManager).onSaveInstanceState()
  }

  fun scrollToTop() {
    recyclerView.scrollToPosition(0)
  }

  fun setHorizontalPadding(padding: Int) {
    recyclerView.setPaddingRelative(padding, recyclerView.paddingTop, padding, recyclerView.paddingBottom)
  }

  fun setVerticalPadding(padding: Int) {
    recyclerView.setPaddingRelative(recyclerView.paddingStart, padding, recyclerView.paddingEnd, padding)
  }
}
