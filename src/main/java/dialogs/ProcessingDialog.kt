package dialogs

import android.widget.ProgressBar
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import com.obnelor.reflog.R
import com.obnelor.reflog.base.BaseViewModel
import com.obnelor.reflog.utils.showActivityLevelSnackbar
import processing.ProcessingState
import app.ui.toCharSequence

/**
 * A progress dialog that follows a view model's ProcessingState events: shown while Loading,
 * hidden again on Idle, with a message when the work failed.
 */
class ProcessingDialog {
    private var dialog: AlertDialog? = null

    fun attach(fragment: Fragment, viewModel: BaseViewModel<*>) {
        val unsubscribe = viewModel.subscribe { event ->
            when (event) {
                is ProcessingState.Loading -> show(fragment)
                is ProcessingState.Idle -> {
                    hide()
                    val message = event.message
                    if (message != null) fragment.showActivityLevelSnackbar(message.toCharSequence(fragment.requireContext()))
                    else if (event.error) fragment.showActivityLevelSnackbar(R.string.purchases_processing_failed)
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
}
