/*
 * Configures one home-screen widget: it reads the widget id from the router path, loads that
 * widget's settings from WidgetConfigViewModel, and binds rows for theme, opacity, font scale,
 * source and board. Every edit goes through setState, which updates the view model and the local
 * copy together, so the preview and the saved result stay in step. While the screen is open, a
 * main-thread Handler swaps the preview between dark and light resources every five seconds,
 * unless the theme has a single mode. Done or back ends in saveAndClose, which saves, refreshes
 * the widget and returns RESULT_OK with the widget id.
 */
package com.obnelor.reflog.features.appwidgets.configure

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.lifecycle.ViewModelProvider
import app.theme.FontScale
import app.theme.ThemeMode
import app.theme.ThemeResources
import app.theme.TimelineSource
import widgetconfig.fontScaleFromId
import app.theme.resolveThemeByFlag
import app.theme.WidgetEnumMapper.fromId as timelineSourceFromId
import settings.PreferencesStore
import com.obnelor.reflog.R
import com.obnelor.reflog.R.string as ResourceIds
import com.obnelor.reflog.R.id as ViewIds
import com.obnelor.reflog.base.BaseRouteFragment
import com.obnelor.reflog.core.preferences.SettingsPreferences
import com.obnelor.reflog.features.appwidgets.LogsWidgetProvider
import com.obnelor.reflog.features.board.LockedProjectsHelper
import com.obnelor.reflog.features.board.showProjectPicker as render
import com.obnelor.reflog.features.settings.themes.ThemeIndexRoute
import com.obnelor.reflog.features.timeline.configuration.TimelineConfigurationWidgetRoute as OpenTimelineConfigAction
import com.obnelor.reflog.utils.exhaustive
import com.obnelor.reflog.utils.withMain
import com.obnelor.reflog.widgets.HorizontalValueView
import app.sorting.Project
import com.obnelor.reflog.features.appwidgets.configure.WidgetConfigurationState as WidgetConfig
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.toolbar.AppToolbar as ScreenTracker
import app.ui.findView
import app.ui.setVisible
import dialogs.OptionDialog

class TimelineWidgetConfigurationFragment : BaseRouteFragment() {

    /**
     * Kept so updateModeView can look up the mode action text after setup.
     */
    private lateinit var root: View
    private lateinit var widgetPreview: WidgetPreview

    private lateinit var doneCta: View

    private lateinit var fontScale: HorizontalValueView
    private lateinit var themesView: HorizontalValueView
    private lateinit var modeView: HorizontalValueView
    private lateinit var boardListView: HorizontalValueView

    private lateinit var opacityText: TextView

    private lateinit var preferences: PreferencesStore

    /**
     * Stays INVALID_APPWIDGET_ID when the router path is not a WidgetHost, and saveAndClose then
     * does nothing.
     */
    private var widgetId = AppWidgetManager.INVALID_APPWIDGET_ID

    /**
     * Local copy of the view model's state; it is changed only through setState so the two match.
     */
    private lateinit var state: WidgetConfig

    private lateinit var viewModel: WidgetConfigViewModel

    private var pendingAction: ThemeResources? = null

    /**
     * Bound to the main looper, so the preview toggle runs on the UI thread.
     */
    private lateinit var handler: Handler

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        handler = Handler(Looper.getMainLooper())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.timeline_widget_configuration, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops the five-second preview loop so it does not touch views after they are destroyed.
        handler.removeCallbacks(toggleRunnable)
    }

    /**
     * Returns false after starting saveAndClose with backRequested true, so a board source without
     * a chosen board closes without saving.
     */
    override fun handlesBack(): Boolean {
        saveAndClose(true)
        return false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        ScreenTracker.create(this)

        root = view.findView(ViewIds.configurationRoot)

        widgetPreview = view.findView(ViewIds.widgetPreview)

        preferences = SettingsPreferences(requireContext())

        // A path that is not a WidgetHost, or a null path, gives the invalid id.
        widgetId = (routerPath() as? WidgetHost)?.widgetId ?: AppWidgetManager.INVALID_APPWIDGET_ID

        viewModel = ViewModelProvider(this).get(WidgetConfigViewModel::class.java)

        if (widgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            closeConfiguration()
        }

        // State must be loaded before the setup calls below, because each one reads it;
        // setupOpacity must also run before scheduleToggle, which writes to opacityText.
        state = viewModel.loadState(widgetId)

        setupThemes(view)
        setupOpacity(view)
        refreshPreview()

        setupFontScale(view)

        setupMode(view)

        doneCta = view.findView(ViewIds.doneCta)
        doneCta.setOnClickListener { onDoneClicked(it) }

        // The first call flips previewInverted to true, so after the dark preview drawn above, the
        // first toggled frame uses light resources.
        scheduleToggle()
    }

    override fun getTitle(context: Context) = context.getString(ResourceIds.widgetSettingsTitle)

    /**
     * Screen name passed to the base fragment's tracking.
     */
    override fun getScreenName(): String = "twidget setting"

    private fun setupThemes(root: View) {
        themesView = root.findView(ViewIds.themesView)
        themesView.setValue(state.theme.getThemeSummary(requireContext()))
        themesView.setOnClickListener { onThemesClicked(it) }
    }

    private fun setupOpacity(root: View) {
        opacityText = root.findView(ViewIds.opacityText)
        val opacitySlider = root.findView<AppCompatSeekBar>(ViewIds.opacitySeekBar)
        // The listener is attached after this assignment, so setting the starting progress does
        // not call setState.
        opacitySlider.progress = state.opacity
        opacitySlider.setOnSeekBarChangeListener(object: SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // While dragging, only the state and the label change; the preview is redrawn when
                // the touch ends.
                setState(state.copy(opacity = progress))
                opacityText.text = "${state.opacity} %"
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                updateOpacityText()
            }
        })

        updateOpacityText()
    }

    /**
     * Lazily refers to scheduleToggle so that each run reschedules itself.
     */
    private val toggleRunnable: Runnable = Runnable {
        scheduleToggle()
    }

    // Flips the preview variant and reschedules itself, unless the theme has a single mode.
    private fun scheduleToggle() {
        // A SINGLE-mode theme never flips, so previewInverted stays false and the preview keeps
        // dark resources.
        if (state.theme.mode == ThemeMode.SINGLE) {
            return
        }

        pendingAction = null
        previewInverted = !previewInverted
        updateOpacityText()
        refreshPreview()
        // Re-posts the same runnable; removing it in onDestroyView is the only thing that ends the
        // loop.
        handler.postDelayed(toggleRunnable, toggleDelayMs)
    }

    private val toggleDelayMs = 5000L
    private var previewInverted = false

    private fun updateOpacityText() {
        opacityText.text = "${state.opacity} %"
        refreshPreview()
    }

    private fun refreshPreview() {
        // previewInverted false gives dark resources and true gives light ones, for example false
        // → resolveThemeByFlag(true).
        val isDarkResources = !previewInverted
        val resources = state.theme.resolveThemeByFlag(isDarkResources)

        widgetPreview.setPreviewStyle(resources, state.opacity, state.fontScale)
    }

    private fun setupFontScale(root: View) {
        fontScale = root.findView(ViewIds.fontScaleView)
        fontScale.setOnClickListener { showFontScalePicker(it) }
        updateFontScaleView()
    }

    private fun updateFontScaleView() {
        fontScale.setValueResId(state.fontScale.labelRes)
        refreshPreview()
    }

    private fun showFontScalePicker(view: View) {
        // Enum values sort by declaration order, so options appear in that order, and the current
        // scale's id is preselected.
        val options = FontScale.values().sortedArray().map {
            OptionDialog.OptionItem(it.id, getString(it.labelRes))
        }

        OptionDialog.show(requireContext(), getString(ResourceIds.fontScaleTitle), options, state.fontScale.id, ::onFontScaleSelected)
    }

    private fun onFontScaleSelected(item: OptionDialog.OptionItem) {
        // Maps the chosen id back to a FontScale before it is stored.
        val scale = fontScaleFromId(item.id)
        setState(state.copy(fontScale = scale))
        updateFontScaleView()
    }

    private fun updateModeView() {
        modeView.setValueResId(state.source.labelRes)
        val actionText = root.findView<TextView>(ViewIds.modeActionText)

        // Each source sets its own label and click target for the action text; exhaustive makes a
        // new TimelineSource fail to compile until it is handled here.
        when (state.source) {
            TimelineSource.TIMELINE -> {
                actionText.setText(ResourceIds.timelineConfigureAction)
                actionText.setOnClickListener { openTimelineConfig(it) }
            }

            TimelineSource.UNPLANNED_TASKS -> {
                actionText.setText(ResourceIds.configureAction)
                actionText.setOnClickListener { openUnplannedTasks(it) }
            }
            TimelineSource.UNPLANNED_NOTES -> {
                actionText.setText(ResourceIds.configureAction)
                actionText.setOnClickListener { openUnplannedNotes(it) }
            }
            TimelineSource.BOARD -> {
                actionText.setText(ResourceIds.configureAction)
                actionText.setOnClickListener { openBoardConfig(it) }
            }
        }.exhaustive

        // Called last so the board row follows the source that was just bound.
        updateBoardListVisibility()
    }

    private fun openTimelineConfig(v: View) {
        routerPath()?.pushPathToRouter(OpenTimelineConfigAction(widgetId))
    }

    private fun openUnplannedTasks(v: View) {
        // The Boolean separates the tasks variant (true) from the notes variant (false) of the
        // same options route.
        routerPath()?.pushPathToRouter(UnplannedTasksNotesWidgetOptions(widgetId, true))
    }

    private fun openUnplannedNotes(v: View) {
        routerPath()?.pushPathToRouter(UnplannedTasksNotesWidgetOptions(widgetId, false))
    }

    private fun openBoardConfig(v: View) {
        routerPath()?.pushPathToRouter(BoardWidgetOptions(widgetId))
    }

    private fun setupMode(root: View) {
        modeView = root.findView(ViewIds.modeView)
        modeView.setOnClickListener { showModePicker(it) }

        boardListView = root.findView(ViewIds.boardListView)
        boardListView.setOnClickListener { onBoardListClicked(it) }

        updateModeView()
    }

    private fun showModePicker(view: View) {
        val currentMode = state.source

        // Sorted by id, so the list order does not depend on declaration order; the dialog has an
        // empty title.
        val options = TimelineSource.values().toList().sortedBy { it.id }.map {
            OptionDialog.OptionItem(it.id, getString(it.labelRes))
        }

        OptionDialog.show(requireContext(), "", options, currentMode.id, ::onModeSelected)
    }

    private fun onModeSelected(item: OptionDialog.OptionItem) {
        val mode = timelineSourceFromId(item.id)
        // Picking the current source again changes nothing and rebinds nothing.
        if (state.source == mode) {
            return
        }
        setState(state.copy(source = mode))
        updateModeView()
    }

    private fun onBoardListClicked(view: View) {
        loadBoardList()
    }

    private fun updateBoardListVisibility() {
        // The board row is shown only for the BOARD source.
        if (state.source != TimelineSource.BOARD) {
            boardListView.setVisible(false)
            return
        }

        boardListView.setVisible(true)

        val id = state.boardId

        // Looks up the board name off the main thread, then writes it on the main thread; a
        // missing board shows an empty value.
        GlobalScope.launch {
            val project = viewModel.getBoardName(id)

            val name = project?.name ?: ""

            withMain {
                boardListView.setValue(name)
            }
        }
    }

    private fun loadBoardList() {
        GlobalScope.launch {
            val boards = viewModel.getBoardNames()
            // Locked project ids are passed to the picker along with the full board list.
            val ids = LockedProjectsHelper.getLockedProjectIds(boards)

            withMain {
                // context?. means no picker is shown if the fragment is detached when the lookup
                // finishes.
                context?.render(boards, false, false, null, null, {
                    applyBoardSelection(it)
                }, ids)
            }
        }
    }

    private fun applyBoardSelection(project: Project?) {
        // A null selection leaves the state unchanged.
        if (project != null) {
            setState(state.copy(boardId = project.id))
            updateBoardListVisibility()
        }
    }

    private fun onThemesClicked(view: View) {
        routerPath()?.pushPathToRouter(ThemeIndexRoute(state.widgetId))
    }

    private fun onDoneClicked(view: View) {
        saveAndClose(false)
    }

    private fun saveAndClose(backRequested: Boolean) {
        if (widgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            return
        }

        // A BOARD source with a blank boardId cannot be saved: back closes without saving or
        // setting a result, and Done opens the board picker so one can be chosen.
        if (state.source == TimelineSource.BOARD && state.boardId.isBlank()) {
            if (backRequested) {
                closeConfiguration()
            } else {
                loadBoardList()
            }
            return

        }

        // Saving comes before updateWidget so the provider can read the new settings.
        viewModel.saveState()

        LogsWidgetProvider.updateWidget(requireContext(), widgetId, AppWidgetManager.getInstance(requireContext()))

        val returnIntent = Intent().apply {
            // The widget id extra tells the host which widget was configured.
            putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)
        }

        requireActivity().setResult(Activity.RESULT_OK, returnIntent)

        closeConfiguration()
    }

    private fun closeConfiguration() {
        routerPath()?.navigateBack()
    }

    private fun setState(config: WidgetConfig) {
        // View model first, then the local field, so both hold the same config.
        viewModel.setState(config)
        state = config
    }
}
