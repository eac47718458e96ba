/*
 * Shows the search screen. A debounced query field sends SearchAction.UpdateQuery to a
 * SearchViewModel, while a SearchSectionsController in QUERY mode shows the results and tabs.
 * onViewCreated wires these pieces together, then observes state and dispatches ClearSearch so
 * each new view starts from an empty search. The first observed state triggers a one-time keyboard
 * check, and onDestroyView saves the adapter state and detaches the text watcher.
 */
package com.obnelor.reflog.features.search

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import androidx.lifecycle.ViewModelProvider
import com.obnelor.reflog.R
import com.obnelor.reflog.base.BaseRouteFragment
import com.obnelor.reflog.utils.withDelay
import com.obnelor.reflog.widgets.DebouncedEditText
import com.google.android.material.tabs.TabLayout
import com.google.android.material.textfield.TextInputLayout
import app.ui.hideKeyboard
import app.ui.setOnEditorActions as setOnActionListener
import app.ui.showKeyboard
import com.obnelor.reflog.features.search.SearchSectionsController as SearchController
import com.obnelor.reflog.features.search.SearchFilterType as SearchType

class SearchFragment: BaseRouteFragment() {

    private lateinit var viewModel: SearchViewModel

    private lateinit var searchContainer: TextInputLayout
    private lateinit var queryEditText: DebouncedEditText

    private lateinit var searchResultsComponent: SearchController

    private var initialQueryHandled = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.layout_search_fragment, container, false)
    }

    override fun onDestroyView() {
        searchResultsComponent.saveAdapterState()
        super.onDestroyView()
        queryEditText.detachTextWatcher()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Tapping action_filter navigates back through the router; when router() returns null,
        // nothing happens.
        view.findViewById<View>(R.id.action_filter).setOnClickListener {
            router()?.navigateBack()
        }

        viewModel = ViewModelProvider(this, SearchViewModelFactory()).get(SearchViewModel::class.java)

        // A true flag disables the search field and a false flag enables it. The lambda reads
        // searchContainer, which is only assigned below, so the callback must not fire before that
        // assignment.
        searchResultsComponent = SearchController(this, viewModel, SearchType.QUERY, view) {
            searchContainer.isEnabled = !it
        }

        searchContainer = view.findViewById(R.id.search_text_field)
        searchContainer.isEnabled = true

        var query = view.findViewById<DebouncedEditText>(R.id.search_edit_text)
        query.attachTextWatcher()
        query.onChanged = {
            viewModel.dispatch(SearchAction.UpdateQuery(it))
        }

        // On the search IME action, the keyboard is shown rather than hidden, so the field stays
        // ready for typing.
        query.setOnActionListener(arrayOf(EditorInfo.IME_ACTION_SEARCH)) { editText, _ ->
            editText.showKeyboard()
        }
        queryEditText = query

        searchResultsComponent.tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                queryEditText.showKeyboard()
            }
            override fun onTabUnselected(tab: TabLayout.Tab?) {}
            override fun onTabReselected(tab: TabLayout.Tab?) {}
        })

        viewModel.observe(viewLifecycleOwner) {
            onStateChanged(it)
        }

        viewModel.dispatch(SearchAction.ClearSearch)
    }


    private fun onStateChanged(state: SearchState?) {
        state?.let {
            applyInitialQuery(it)
        }
    }

    private fun applyInitialQuery(state: SearchState) {
        // initialQueryHandled belongs to the fragment and is not reset in onDestroyView, so the
        // check runs once per instance; a recreated view skips it.
        if (initialQueryHandled) {
            return
        }

        initialQueryHandled = true

        if (state.query.isEmpty()) {
            // With an empty query, the keyboard is hidden after a 60 ms delay; a non-empty query
            // leaves the keyboard as it is.
            withDelay(60) {
                queryEditText.hideKeyboard()
            }
        }
    }

    override fun getTitle(context: Context): String {
        return context.getString(R.string.title_search)
    }

    override fun getScreenName(): String {
        return "search logs"
    }
}
