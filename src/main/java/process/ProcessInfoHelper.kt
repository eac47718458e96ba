/*
 * Builds ProcessDetails records, either from values the caller passes in or from the processes the
 * system reports as running. The short builders all route through buildProcessInfoFull, leaving
 * unset numbers at zero and the default-process flag false. getSameUidProcesses lists the running
 * processes that share this app's uid. getCurrentProcess picks the entry whose pid matches this
 * process, and falls back to a record built from the pid and a name chosen by SDK level.
 */
package process

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Build
import com.google.firebase.crashlytics.internal.model.CrashlyticsReport.Session.Event.Application.ProcessDetails

object ProcessInfoHelper {

    fun buildProcessInfo(processName: String): ProcessDetails {
        return buildProcessInfoFull(processName = processName, pid = 0, importance = 0, isCurrent = false)
    }

    fun buildProcessInfoWithPid(processName: String, pid: Int): ProcessDetails {
        return buildProcessInfoFull(processName = processName, pid = pid, importance = 0, isCurrent = false)
    }

    fun buildProcessInfoWithImportance(processName: String, pid: Int, importance: Int): ProcessDetails {
        return buildProcessInfoFull(processName = processName, pid = pid, importance = importance, isCurrent = false)
    }

    fun buildProcessInfoFull(processName: String, pid: Int = 0, importance: Int = 0, isCurrent: Boolean = false): ProcessDetails {
        return ProcessDetails.builder()
            .setProcessName(processName)
            .setPid(pid)
            .setImportance(importance)
            .setDefaultProcess(isCurrent)
            .build()
    }

    /**
     * If no ActivityManager is available or its process list is null, the result is an empty list.
     * A process is flagged as default when its name equals the application's processName.
     */
    fun getSameUidProcesses(context: Context): List<ProcessDetails> {
        val applicationInfo = context.applicationInfo
        val currentUid = applicationInfo.uid
        val currentProcessName = applicationInfo.processName
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
        val runningProcesses = activityManager?.runningAppProcesses.orEmpty()

        return runningProcesses
            .filterNotNull()
            .filter { it.uid == currentUid }
            .map { process ->
                ProcessDetails.builder()
                    .setProcessName(process.processName)
                    .setPid(process.pid)
                    .setImportance(process.importance)
                    .setDefaultProcess(process.processName == currentProcessName)
                    .build()
            }
    }

    fun getCurrentProcess(context: Context): ProcessDetails {
        val myPid = android.os.Process.myPid()
        return getSameUidProcesses(context).firstOrNull { it.pid == myPid }
            ?: buildProcessInfoWithPid(currentProcessName(), myPid)
    }

    private fun currentProcessName(): String {
        return when {
            // Above TIRAMISU the name comes from Process.myProcessName, and from P onward from
            // Application.getProcessName with null turned into empty; earlier releases always get
            // an empty string.
            Build.VERSION.SDK_INT > Build.VERSION_CODES.TIRAMISU -> android.os.Process.myProcessName()
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.P -> Application.getProcessName().orEmpty()
            else -> ""
        }
    }
}
