package dialogs

import android.widget.ProgressBar
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import app.ui.resolveText
import com.obnelor.reflog.R
import com.obnelor.reflog.base.BaseViewModel
import com.obnelor.reflog.utils.showActivityLevelSnackbar
import com.obnelor.reflog.utils.showSnackbar
import loading.LoadingEvent
import processing.ProcessingState
import app.ui.toCharSequence

/**
 * A progress dialog that follows a view model's ProcessingState events: shown while Loading,
 * hidden again on Idle, with a message when the work failed. Screens that report LoadingEvent get
 * the same: shown on Show, closed on Hide, whose message goes to a snackbar on the screen's view.
 */
class ProcessingDialog {
    private var dialog: AlertDialog? = null

    fun attach(fragment: Fragment, viewModel: BaseViewModel<*>) {
        val unsubscribe = viewModel.subscribe { event ->
            when (event) {
                is ProcessingState.Loading, is LoadingEvent.Show -> show(fragment)
                is ProcessingState.Idle -> {
                    hide()
                    val message = event.message
                    if (message != null) fragment.showActivityLevelSnackbar(message.toCharSequence(fragment.requireContext()))
                    else if (event.error) fragment.showActivityLevelSnackbar(R.string.common_error_message)
                }
                is LoadingEvent.Hide -> {
                    hide()
                    val message = event.message
                    val view = fragment.view
                    if (message != null && view != null) {
                        view.showSnackbar(fragment.requireContext().resolveText(message))
                    }
                }
            }
        }
        fragment.viewLifecycleOwner.lifecycle.addObserver(object : androidx.lifecycle.DefaultLifecycleObserver {
            override fun onDestroy(owner: androidx.lifecycle.LifecycleOwner) = unsubscribe()
        })
    }

    private fun show(fragment: Fragment) {
        if (dialog?.isShowing == true) return
        dialog = AlertDialog.Builder(fragment.requireContext())
            .setView(ProgressBar(fragment.requireContext()))
            .setCancelable(false)
            .show()
    }

    fun hide() {
        dialog?.dismiss()
        dialog = null
    }

    /** hide() as the board screen calls it (the screen pauses). */
    fun dismiss() = hide()

    /** hide() as the note editor calls it: closes a dialog still showing when the view goes. */
    fun detach() = hide()
}
