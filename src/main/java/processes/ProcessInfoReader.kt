/*
 * Builds process records through a builder chain that takes name, pid, importance and a current
 * flag in that order. getAppProcessDetails keeps the running processes that share this app's uid,
 * and getCurrentProcessDetails searches that list before falling back to a record built from the
 * pid and a name read from the platform.
 */
package processes

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Build
import kf.f0_2

object ProcessInfoReader {
    fun processDetails(processName: String): f0_2.e_2.d_2.a_2.c_2 = buildProcessDetails(processName)

    fun processDetailsWithPid(processName: String, pid: Int) = buildProcessDetails(processName, pid)

    fun processDetailsWithImportance(processName: String, pid: Int, importance: Int) = buildProcessDetails(processName, pid, importance)

    fun buildProcessDetails(processName: String, pid: Int = 0, importance: Int = 0, isCurrent: Boolean = false): f0_2.e_2.d_2.a_2.c_2 = f0_2.e_2.d_2.a_2.c_2.a()
        .e(processName)
        .d(pid)
        .c(importance)
        .b(isCurrent)
        .a()

    // Only processes running under this app's uid
    fun getAppProcessDetails(context: Context): List<f0_2.e_2.d_2.a_2.c_2> {
        val uid = context.applicationInfo.uid
        val processName = context.applicationInfo.processName

        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager

        // A missing ActivityManager or a null process list both yield an empty list.
        return manager?.runningAppProcesses.orEmpty()
            .filterNotNull()
            .filter { it.uid == uid }
            .map {
                // The current flag is set when the process name equals the application's main
                // process name.
                f0_2.e_2.d_2.a_2.c_2.a().e(it.processName).d(it.pid).c(it.importance).b(it.processName == processName)
                    .a()
            }
    }

    fun getCurrentProcessDetails(context: Context): f0_2.e_2.d_2.a_2.c_2 {
        val pid = android.os.Process.myPid()

        return getAppProcessDetails(context).firstOrNull { it.c() == pid }
            ?: buildProcessDetails(currentProcessName(), pid)
    }

    /**
     * Above TIRAMISU the name comes from Process.myProcessName, from P through TIRAMISU from
     * Application.getProcessName, and on older releases it is empty.
     */
    private fun currentProcessName(): String = when {
        Build.VERSION.SDK_INT > Build.VERSION_CODES.TIRAMISU -> android.os.Process.myProcessName()
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.P -> Application.getProcessName() ?: ""
        else -> ""
    }
}
