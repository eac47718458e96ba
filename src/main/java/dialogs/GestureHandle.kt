package dialogs

import android.widget.ProgressBar
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import app.ui.resolveText
import com.obnelor.reflog.base.BaseViewModel
import com.obnelor.reflog.utils.showSnackbar
import loading.LoadingEvent

/**
 * The progress dialog of a screen whose view model reports long work with LoadingEvent: shown on
 * Show, closed on Hide, which may carry a message for a snackbar. dismiss() closes it at once
 * (the screen pauses).
 */
class GestureHandle {
    private var dialog: AlertDialog? = null

    fun attach(fragment: Fragment, viewModel: BaseViewModel<*>) {
        val unsubscribe = viewModel.subscribe { event ->
            when (event) {
                is LoadingEvent.Show -> show(fragment)
                is LoadingEvent.Hide -> {
                    dismiss()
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

    fun dismiss() {
        dialog?.dismiss()
        dialog = null
    }
}
