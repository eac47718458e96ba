/*
 * Keeps one shared Presenter that, once bound to a BaseActivity, restarts a three-second timer on
 * each reported user activity. When the timer fires with no newer activity, it emits true through
 * a ReplayEmitter to its subscribers. The timer can only start after bind. unbind cancels a
 * pending timer, removes every subscription added through subscribe and ends the activity
 * subscription.
 */
package analytics

import android.os.Handler
import app.events.subscriptions.ReplayEmitter
import app.events.subscriptions.SubscriptionBag
import com.obnelor.reflog.base.BaseActivity

class Presenter {
    companion object {
        private val instance: Lazy<Presenter> = lazy { Presenter() }

        fun getInstance() = instance.value
    }

    private var unsubscribe: (() -> Unit)? = null
    /**
     * The no-argument Handler uses the looper of the thread that creates the Presenter, so the
     * delayed hide runs on that thread.
     */
    private val handler = Handler()
    private val hideRunnable = Runnable { runHide() }
    private val disposables = SubscriptionBag()
    private val emitter = ReplayEmitter()

    fun bind(activity: BaseActivity) {
        unsubscribe = activity.subscribeToUserActivity { scheduleHide() }
    }

    fun unbind() {
        handler.removeCallbacks(hideRunnable)
        disposables.unsubscribeAll()
        unsubscribe?.invoke()
        unsubscribe = null
    }

    fun subscribe(subscription: (Boolean) -> Unit): () -> Unit {
        return emitter.subscribe { subscription(it as Boolean) }.also {
            disposables.addSubscription(it)
        }
    }

    // Restarts the three-second countdown on every reported user activity.
    private fun scheduleHide() {
        handler.removeCallbacks(hideRunnable)
        handler.postDelayed(hideRunnable, 3000)
    }

    private fun runHide() {
        markVisible()
    }

    private fun markVisible() {
        emitter.emit(true)
    }
}
