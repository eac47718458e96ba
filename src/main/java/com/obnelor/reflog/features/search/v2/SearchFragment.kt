/*
 * Builds the search screen: a back button, a SearchViewModel, a SearchResultsComponent for query
 * results, and a debounced query field whose changes become QueryChanged events. The IME search
 * action and the tab listener's c callback both hide the keyboard. View model state is observed
 * with the view lifecycle owner, and Initialize is dispatched only after the field, listener and
 * observer are set up. In p0 the results component is destroyed before super.p0 runs, and the
 * query field is stopped after it.
 */
package com.obnelor.reflog.features.search.v2

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import androidx.lifecycle.ViewModelProvider
import com.obnelor.reflog.R
import com.obnelor.reflog.base.BaseRouteFragment
import com.obnelor.reflog.widgets.DebouncedEditText
import com.google.android.material.tabs.TabLayout
import common.android.views.hideKeyboard
import common.android.views.onImeActions
import common.android.views.showKeyboard

class SearchFragment : BaseRouteFragment() {

    /**
     * This is set on the first non-null state and never reset, so the keyboard is raised at most
     * once per fragment instance.
     */
    private var initialQueryDone = false
    private lateinit var viewModel: SearchViewModel
    private lateinit var queryEditText: DebouncedEditText
    private lateinit var searchResultsComponent: SearchResultsComponent

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<View>(R.id.back_cta).setOnClickListener {
            navigationHost()?.navigator()?.goBack()
        }

        viewModel = ViewModelProvider(this, SearchViewModelFactory()).get(SearchViewModel::class.java)

        searchResultsComponent = SearchResultsComponent(
                fragment = this,
                viewModel = viewModel,
                filter = SearchFilter.QUERY,
                view = view
        )

        // start() here is paired with stop() in p0. setOnChanged forwards each value it reports as
        // a QueryChanged event.
        queryEditText = view.findViewById<DebouncedEditText>(R.id.search_query).apply {
            start()
            setOnChanged {
                viewModel.dispatch(SearchEvent.QueryChanged(it))
            }
        }

        queryEditText.onImeActions(arrayOf(EditorInfo.IME_ACTION_SEARCH)) { editText, _ ->
            editText.hideKeyboard()
        }

        // Only the c override does anything; it hides the keyboard. The a and b overrides are left
        // empty.
        searchResultsComponent.tabLayout().c(object : TabLayout.d {
            override fun c(tab: TabLayout.Tab?) {
                queryEditText.hideKeyboard()
            }

            override fun a(tab: TabLayout.Tab?) {
            }

            override fun b(tab: TabLayout.Tab?) {
            }
        })

        viewModel.observe(viewLifecycleOwner) {
            // Null states are dropped without touching initialQueryDone, so the first real state
            // still gets the keyboard check.
            if (it != null) {
                handleSearchState(it)
            }
        }
        // This comes last, after the observer is attached.
        viewModel.dispatch(SearchEvent.Initialize)
    }

    private fun handleSearchState(state: SearchState) {
        if (!initialQueryDone) {
            initialQueryDone = true
            // Bring up the keyboard on the first state when there is no query yet
            if (state.query.isEmpty()) {
                queryEditText.showKeyboard()
            }
        }
    }

    override fun getScreenName(): String = "search logs"

    override fun getTitle(context: Context): String = context.getString(R.string.search_notes_screen_title)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.search_screen_layout, container, false)
    }

    /**
     * Both lateinit fields must already be set by onViewCreated, or reading them here throws
     * UninitializedPropertyAccessException.
     */
    override fun p0() {
        searchResultsComponent.destroy()
        super.p0()
        queryEditText.stop()
    }
}
