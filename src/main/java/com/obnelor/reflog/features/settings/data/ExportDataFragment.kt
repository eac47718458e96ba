/*
 * Lets the user narrow logs by a date range and tags, shows how many logs match, and exports them
 * to a CSV file that can be shared. onViewCreated binds the views and wires listeners that send
 * ExportDataAction values to the view model. It then subscribes to state and one-off events and
 * dispatches Initialize last. Each initialized state goes to renderState, which rebinds texts,
 * visibility and the date and tag click handlers. Events either share the exported file or show an
 * error snackbar.
 */
package com.obnelor.reflog.features.settings.data

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Spinner
import android.widget.TextView

import androidx.lifecycle.ViewModelProvider

import com.obnelor.reflog.R
import com.obnelor.reflog.core.db.entity.MiniTag
import com.obnelor.reflog.features.tags.BadgeFlexView

import common.resourceText
import app.ui.setVisible
import dates.toDisplayDate

import app.events.TransientEvent
import exportdata.ExportDataAction
import exportdata.ExportDataEvent
import exportdata.ExportDataState
import exportdata.ExportDataViewModel
import exportdata.ExportDataViewModelFactory

import framework.BaseFragment
import com.obnelor.reflog.base.BaseViewModel

import java.io.File

import org.threeten.bp.LocalDate

import pickers.DatePickers

import qk.t_2

import tagselect.TagSelectActions

import tracking.ScreenTracker

import utils.asIntOrNull
import utils.shareFile
import com.obnelor.reflog.utils.showSnackbar

class ExportDataFragment: BaseFragment() {

    /**
     * Declared with the base type, so the fragment only uses dispatch, observe and observeEvents.
     * It must be assigned before any click can fire, because every listener reads it.
     */
    private lateinit var viewModel: BaseViewModel<ExportDataState>

    private lateinit var countView: TextView
    private lateinit var dateAfterTitle: View
    private lateinit var dateAfter: TextView
    private lateinit var removeDateAfter: View
    private lateinit var dateBeforeTitle: View
    private lateinit var dateBefore: TextView
    private lateinit var removeDateBefore: View
    private lateinit var tagsContainer: BadgeFlexView
    private lateinit var tagsCta: View
    private lateinit var exportCsvCta: View
    private lateinit var dateFormatSpinner: Spinner

    override fun getScreenName(): String {
        return "data settings"
    }

    override fun getTitle(context: Context): String {
        return context.getString(R.string.export_data_screen_title)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.export_data_screen_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ScreenTracker.track(this)
        countView = view.findViewById(R.id.num_logs)
        dateAfterTitle = view.findViewById(R.id.date_after_title)
        dateAfter = view.findViewById(R.id.date_after)
        removeDateAfter = view.findViewById(R.id.date_after_remove)

        // The flag matches showDatePicker's: false targets the "after" bound and true the "before"
        // bound, as in the handler for removeDateBefore below.
        removeDateAfter.setOnClickListener {
            viewModel.dispatch(ExportDataAction.ClearDate(false))
        }

        dateBeforeTitle = view.findViewById(R.id.date_before_title)
        dateBefore = view.findViewById(R.id.date_before)
        removeDateBefore = view.findViewById(R.id.date_before_remove)

        removeDateBefore.setOnClickListener {
            viewModel.dispatch(ExportDataAction.ClearDate(true))
        }

        tagsContainer = view.findViewById(R.id.tags_container)
        // Tapping a shown tag toggles it in the filter; the callback's second argument is not
        // used.
        tagsContainer.setTagCallback { miniTag, _ ->
            viewModel.dispatch(ExportDataAction.ToggleTag(miniTag))
        }
        tagsCta = view.findViewById(R.id.tags_cta)

        exportCsvCta = view.findViewById(R.id.export_csv_cta)
        exportCsvCta.setOnClickListener {
            viewModel.dispatch(ExportDataAction.ExportCsv)
        }

        dateFormatSpinner = view.findViewById(R.id.date_format_spinner)

        // ViewModelProvider keeps the view model tied to this fragment, so it outlives view
        // recreation. States that are null or not yet initialized are skipped, so the views never
        // show partial data.
        viewModel = ViewModelProvider(this, ExportDataViewModelFactory()).get(ExportDataViewModel::class.java).apply {
            observe(this@ExportDataFragment) { state: ExportDataState? ->
                if (state != null && state.initialized) {
                    renderState(state)
                }
            }
        }

        addSubscription(viewModel.observeEvents(this::processEvents))

        // This runs after the state observer and the event subscription are in place, so the first
        // loaded state and any events reach them.
        viewModel.dispatch(ExportDataAction.Initialize)
    }

    private fun renderState(state: ExportDataState) {
        // Falls back to the total count when no filtered count is available
        val tagSize = asIntOrNull(state.filteredCount) ?: state.totalCount

        // For example, a count of 1 uses the singular text, 5 uses the plural text with the
        // number, and 0 uses the empty text.
        countView.text = when {
            tagSize == 1 -> getString(R.string.export_data_num_logs_one)
            tagSize > 1 -> getString(R.string.export_data_num_logs, tagSize)
            else -> getString(R.string.export_data_empty_logs)
        }

        // Export is hidden when nothing would be exported.
        exportCsvCta.setVisible(tagSize > 0)

        removeDateBefore.setVisible(state.before != null)
        dateBefore.text = state.before?.toDisplayDate() ?: getString(R.string.export_date_not_selected)

        // The lambda captures this state and is rebuilt on every render, so the picker opens on
        // the currently chosen date, or on today when none is set.
        val updateDateBefore = { view: View ->
            val date = state.before ?: LocalDate.now()
            showDatePicker(date, true)
        }

        dateBefore.setOnClickListener(updateDateBefore)
        dateBeforeTitle.setOnClickListener(updateDateBefore)

        removeDateAfter.setVisible(state.after != null)
        dateAfter.text = state.after?.toDisplayDate() ?: getString(R.string.export_date_not_selected)
        val updateDateAfter = { view: View ->
            val date = state.after ?: LocalDate.now()
            showDatePicker(date, false)
        }

        dateAfter.setOnClickListener(updateDateAfter)
        dateAfterTitle.setOnClickListener(updateDateAfter)

        // Tags are shown ordered by name through TagNameComparator.
        tagsContainer.setTags(state.tags.sortedWith(TagNameComparator()))

        tagsCta.setOnClickListener {
            // The ids of the current tags go to the tag selection screen so it can start from
            // them. Nothing happens when findNavigator() returns null.
            findNavigator()?.navigate(TagSelectActions(state.tags.map { it.id }))
        }

        bindDateFormatSpinner(state)
    }

    private fun bindDateFormatSpinner(state: ExportDataState) {
        // The adapter and listener are created only once. The options come from the first rendered
        // state's dateFormats, and later states only move the selection.
        if (dateFormatSpinner.adapter == null) {
            val context = t_2.P()
            val options = state.dateFormats.map { it.a(context) }
            val adapter = ArrayAdapter<String>(requireContext(), R.layout.export_select_date_format_item_layout, options)

            dateFormatSpinner.adapter = adapter
            dateFormatSpinner.onItemSelectedListener = object: AdapterView.OnItemSelectedListener {
                override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                    // The spinner position is sent as the format index, so it must match the order
                    // of dateFormats.
                    viewModel.dispatch(ExportDataAction.SelectDateFormat(position))
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {

                }
            }
        }

        // selectedDateFormat is used as a position in the adapter built above.
        dateFormatSpinner.setSelection(state.selectedDateFormat)
    }

    private fun processEvents(event: TransientEvent) {
        when (event) {
            is ExportDataEvent.ShareFile -> {
                // The file is expected under the app cache directory with the event's name, and it
                // is shared with the text/csv type.
                shareFile(requireContext(), resourceText(R.string.export_data_share_file_via), File(requireContext().cacheDir, event.fileName), "text/csv", event.fileName)
            }
            is ExportDataEvent.CsvError -> {
                // If the view is already gone when the event arrives, the error is not shown.
                view?.let {
                    showSnackbar(it, getString(R.string.export_data_csv_error))
                }
            }
            else -> {

            }
        }
    }

    private fun showDatePicker(current: LocalDate, isDateBefore: Boolean) {
        // The picked date is sent back with the same flag, so it sets the same bound that was
        // opened.
        DatePickers.pickDate(this, current) {
            viewModel.dispatch(ExportDataAction.SelectDate(it, isDateBefore))
        }
    }

    private class TagNameComparator: Comparator<MiniTag> {
        override fun compare(p0: MiniTag, p1: MiniTag): Int {
            // compareValues orders the names by their natural ordering.
            return compareValues(p0.name, p1.name)
        }
    }
}
