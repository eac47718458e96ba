/*
 * Builds Crashlytics process-detail records for this app's processes. getAppProcesses asks
 * ActivityManager for running processes that share the app's uid and marks as default the one
 * whose name equals the application's process name. findCurrentProcess picks the entry whose pid
 * matches this process. When none matches, it assembles a record from the platform process-name
 * API and the current pid. The create helpers all delegate to buildInfo, which fills any omitted
 * field with zero or false.
 */
package app.process

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Process
import com.google.firebase.crashlytics.internal.model.CrashlyticsReport.Session.Event.Application.ProcessDetails

object ProcessInfoProvider {

    /**
     * Below API 28 neither platform call is used and the result is an empty string, so callers may
     * get a blank name.
     */
    private fun currentProcessName(): String {
        val sdk = Build.VERSION.SDK_INT

        return when {
            sdk > 33 -> {
                Process.myProcessName()
            }

            sdk >= 28 -> {
                Application.getProcessName() ?: ""
            }

            else -> {
                ""
            }
        }
    }

    fun createInfo(processName: String): ProcessDetails {
        return buildInfo(processName)
    }

    fun createInfoWithPid(processName: String, pid: Int): ProcessDetails {
        return buildInfo(processName, pid)
    }

    fun createInfoWithPidAndImportance(processName: String, pid: Int, importance: Int): ProcessDetails {
        return buildInfo(processName, pid, importance)
    }

    /**
     * None of the create helpers pass isCurrent, so records built through them are never flagged
     * as the default process.
     */
    fun buildInfo(processName: String, pid: Int = 0, importance: Int = 0, isCurrent: Boolean = false): ProcessDetails {
        return ProcessDetails.builder()
            .setProcessName(processName)
            .setPid(pid)
            .setImportance(importance)
            .setDefaultProcess(isCurrent)
            .build()
    }

    fun getAppProcesses(context: Context): List<ProcessDetails> {
        val uid = context.applicationInfo.uid
        val packageName = context.applicationInfo.processName

        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
        // A missing ActivityManager or a null process list yields an empty result. Filtering on
        // uid keeps only this app's processes.
        return (manager?.runningAppProcesses ?: emptyList()).filterNotNull().filter { it.uid == uid }.map {
            ProcessDetails.builder()
                .setProcessName(it.processName)
                .setPid(it.pid)
                .setImportance(it.importance)
                .setDefaultProcess(it.processName == packageName)
                .build()
        }
    }

    fun findCurrentProcess(context: Context): ProcessDetails {
        val currentPid = Process.myPid()

        val processes = getAppProcesses(context)

        val process = processes.find {
            it.pid == currentPid
        }

        // If no entry matches, the fallback record keeps importance 0 and no default flag, since
        // no running-process entry supplied those values.
        if (process != null) {
            return process
        }

        // we have not found the current process. Let's try to construct it from here

        return createInfoWithPid(
            processName = currentProcessName(),
            pid = currentPid
        )
    }
}
