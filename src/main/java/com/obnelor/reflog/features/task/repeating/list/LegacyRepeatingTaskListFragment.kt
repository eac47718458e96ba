/*
 * Fragment that lists repeating tasks. onCreate creates the feature guard and trial helper.
 * onViewCreated wires the toolbar panel, sheet host, click handlers, adapter and view model. Each
 * state the view model emits goes through onStateChanged to renderState. renderState records
 * taskCount, which the add button's guard reads, and refreshes the toolbar options. It then puts
 * an optional quota card ahead of the task rows and switches between the empty page and the list.
 */
package com.obnelor.reflog.features.task.repeating.list

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.obnelor.reflog.R
import com.obnelor.reflog.base.BaseRouteFragment
import com.obnelor.reflog.compose.components.ComposeSheetHost
import com.obnelor.reflog.features.purchases.FeatureGuardFactory
import com.obnelor.reflog.features.purchases.getFeatureRoute
import com.obnelor.reflog.features.purchases.getDefaultFeatureRoute
import com.obnelor.reflog.features.purchases.FreeTrialMessagePresenter as TrialQuotaController
import com.obnelor.reflog.features.purchases.widgets.FreeQuotaContent
import com.obnelor.reflog.features.statspage.data.StatsRepository
import com.obnelor.reflog.features.task.repeating.details.RepeatingTaskRoute
import com.obnelor.reflog.widgets.EmptyPageState
import com.obnelor.reflog.widgets.EmptyPageView
import experiments.FeatureFlag
import experiments.isEnabled
import premium.PremiumFeature as Feature
import guard.FeatureGuard
import info.RepeatingTaskInfoSheet as InfoSheet
import app.toolbar.AppToolbar as ScreenTracker
import app.toolbar.AppBarOption as ShareCardItem
import app.repeat.RepeatingTaskLimits
import app.trial.FreeTrialManager
import v5.TextUtils as TextUtils2
import ui.ViewLinker
import app.ui.findView
import app.ui.setVisible

class LegacyRepeatingTaskListFragment: BaseRouteFragment() {
    companion object {
        /**
         * This option id is set on the share card item in updateShareOption and matched in
         * onOptionSelected.
         */
        private const val SHARE_CARD_OPTION = "share_card"
    }

    private lateinit var viewModel: RepeatingTaskListViewModel

    private lateinit var recyclerView: RecyclerView
    private lateinit var emptyPage: EmptyPageView

    private lateinit var infoSheet: InfoSheet
    private lateinit var sheetHost: ComposeSheetHost
    /**
     * Nullable and created in onViewCreated; before that, updateShareOption's safe call does
     * nothing.
     */
    private var shareCardsPanel: ScreenTracker? = null
    private lateinit var recyclerViewComponent: RepeatingTaskAdapter
    private lateinit var featureGuard: FeatureGuard
    private lateinit var freemiumMessageHelper: TrialQuotaController
    /**
     * Stays -1 until the first initialized state is rendered. onAddButtonClick compares it with
     * RepeatingTaskLimits.maxFreeTasks().
     */
    private var taskCount = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Created in onCreate rather than with the views, so onDestroy and renderState can use
        // both objects.
        featureGuard = FeatureGuardFactory.createFeatureGuard(requireContext())
        freemiumMessageHelper = TrialQuotaController(featureGuard, FreeTrialManager(requireContext()), Feature.REPEATING_TASKS)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_repeating_task_list, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()

        // Refreshes the trial status each time the fragment is destroyed.
        freemiumMessageHelper.updateTrialStatus()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Created before the view model is observed, so renderState's updateShareOption can reach
        // the panel.
        shareCardsPanel = ScreenTracker.create(this)
        sheetHost = ComposeSheetHost.attachTo(this, view as ViewGroup)

        val addButton = view.findViewById<View>(R.id.top_container)
        val recyclerView = view.findViewById<View>(R.id.content_container)
        // This local recyclerView is the content_container view; the list field is assigned
        // separately below.
        ViewLinker.link(addButton, recyclerView)


        infoSheet = InfoSheet(requireContext())

        view.findView<View>(R.id.add_button).setOnClickListener {
            onAddButtonClick(view, it)
        }

        emptyPage = view.findViewById(R.id.empty_page)
        emptyPage.setCtaClickListener {
            showInfoSheet()
        }

        this.recyclerView = view.findViewById(R.id.recyclerview)
        // The first callback receives a task id and opens that task's detail. The second opens the
        // default purchase route for repeating tasks.
        this.recyclerViewComponent = RepeatingTaskAdapter(requireContext(), this.recyclerView, { id ->
            openTaskDetail(id)
        }, {
            openFreemiumPurchase()
        })

        val factory = RepeatingTaskListViewModelFactory(
            statsEnabled = false,
            stats = StatsRepository(requireContext())
        )

        // The view model is scoped to this fragment. Rendering starts only through the observer
        // registered here, before HeaderRow is dispatched.
        viewModel = ViewModelProvider(this, factory).get(RepeatingTaskListViewModel::class.java)
        viewModel.observe(viewLifecycleOwner) {
            onStateChanged(it)
        }
        viewModel.dispatch(RepeatingListRowType.HeaderRow)
    }

    private fun onAddButtonClick(rootView: View, view: View) {
        // force is true while taskCount is below the free limit. onUpgrade passes its Boolean on
        // as trialExpired to choose the purchase route.
        featureGuard.guardFeature(
                view = rootView,
                feature = Feature.REPEATING_TASKS,
                force = taskCount < RepeatingTaskLimits.maxFreeTasks(),
                onSuccess = {
                    openNewTaskDetail()
                },
                onUpgrade = {
                    openPurchaseFlow(it)
                }
        )
    }

    private fun openNewTaskDetail() {
        // A route without an id is used for a new task; openTaskDetail passes an existing task's
        // id.
        router()?.navigate(RepeatingTaskRoute())
    }

    private fun openPurchaseFlow(trialExpired: Boolean) {
        router()?.navigate(Feature.REPEATING_TASKS.getFeatureRoute(trialExpired))
    }

    private fun showInfoSheet() {
        infoSheet.show()
    }

    private fun openTaskDetail(id: String) {
        router()?.navigate(RepeatingTaskRoute(id))
    }

    private fun openFreemiumPurchase() {
        router()?.navigate(Feature.REPEATING_TASKS.getDefaultFeatureRoute())
    }

    private fun onStateChanged(state: RepeatingTaskListState?) {
        // Null or uninitialized states are skipped, so the last rendered list stays on screen.
        if (state?.initialized == true) {
            renderState(state)
        }
    }

    private fun renderState(state: RepeatingTaskListState) {
        taskCount = state.tasks.size
        updateShareOption(state.tasks.isNotEmpty())
        val items = mutableListOf<Any?>()
        // When the quota message applies, its card goes in first and sits above all task rows.
        if (!freemiumMessageHelper.shouldShowQuotaMessage()) {
            // No-op
        } else if (state.tasks.size >= 0) {
            items.add(FreeQuotaContent.create(requireContext(), freemiumMessageHelper, FreeQuotaContent.Companion.Source.REPEATING_TASK, state.tasks.size))
        }

        // The adapter turns the tasks and boardMap into rows, and the whole list is submitted in
        // one call.
        items.addAll(recyclerViewComponent.buildRows(state.tasks, state.boardMap))

        recyclerViewComponent.submitItems(items)

        // Empty-page content is bound only when there are no tasks; otherwise null is bound.
        if (state.tasks.isEmpty()) {
            emptyPage.bindState(EmptyPageState(
                    title = TextUtils2.fromRes(R.string.frg_title_rep),
                    cta = TextUtils2.fromRes(R.string.learn_about_repeating_tasks),
                    image = R.drawable.ic_repeating_tasks_empty,
                    content = TextUtils2.fromRes(R.string.empty_page_repeat)
            ))
        } else {
            emptyPage.bindState(null)
        }

        // Exactly one of the empty page and the list is visible at a time.
        emptyPage.setVisible(state.tasks.isEmpty())
        recyclerView.setVisible(state.tasks.isNotEmpty())
    }

    private fun showShareSheet() {
        sheetHost.show(SheetContentHolder.sheetContent)
    }

    private fun updateShareOption(hasTasks: Boolean) {
        // The info option is always present. The share card is appended only when there are tasks
        // and the SHARE_CARDS flag is enabled.
        val options = listOf(ShareCardItem.infoOption)
        val shareCard = ShareCardItem(
            id = SHARE_CARD_OPTION,
            icon = R.drawable.ic_share_card,
            title = R.string.share_card
        )
        shareCardsPanel?.setOptionList(
            if (hasTasks && FeatureFlag.SHARE_CARDS.isEnabled()) {
                options + shareCard
            } else {
                options
            }
        )
    }

    override fun getTitle(context: Context) = context.getString(R.string.frg_title_rep)

    /**
     * Only the info option is returned here; the share card is added later through
     * shareCardsPanel.
     */
    override fun getOptions(): List<ShareCardItem> = listOf(ShareCardItem.infoOption)

    override fun onOptionSelected(option: String, view: View) {
        // Matched against the literal "info" rather than a constant.
        if (option == "info") {
            infoSheet.show()
            return
        }
        if (option == SHARE_CARD_OPTION) {
            showShareSheet()
        }
    }

    override fun getScreenName(): String {
        return "repeating task list"
    }
}
