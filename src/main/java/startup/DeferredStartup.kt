package startup

import android.content.Context
import experiments.ExperimentManager

/**
 * Work that ReflogApp starts a few seconds after launch, off the launch path: the remote
 * experiment values are fetched and activated, which nothing else in the app starts.
 */
object DeferredStartup {
    fun run(context: Context) {
        ExperimentManager.instance.fetchRemoteConfigs()
    }
}
