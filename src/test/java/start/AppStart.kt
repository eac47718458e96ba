/*
 * The app's start on this machine: the server replacement (stubs/appserver) on a free localhost
 * port, the app pointed at it through the reflog.baseUrl setting, then ReflogApp (the manifest's
 * application) and MainActivity, the launcher, under Robolectric. It prints the view tree and
 * saves what the screen shows as target/start.png. Run by the README's start command
 * (`mvn -B -pl app exec:exec@start`, after an install); `main` runs this class with JUnit.
 */
package start

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import appserver.AppServer
import com.obnelor.reflog.MainActivity
import com.obnelor.reflog.ReflogApp
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import com.obnelor.reflog.testing.idle
import com.obnelor.reflog.testing.markOnboardingFinished
import com.obnelor.reflog.testing.storeTask
import com.obnelor.reflog.testing.waitUntil
import com.obnelor.reflog.R
import java.io.File
import java.time.LocalTime
import kotlin.system.exitProcess

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {

    @Test
    fun start() {
        val server = AppServer()
        System.setProperty("reflog.baseUrl", server.start())
        try {
            println("application: ${(RuntimeEnvironment.getApplication() as ReflogApp).javaClass.name}")
            // -Dreflog.returning=true: a returning user (onboarding finished) with tasks stored for today.
            if (System.getProperty("reflog.returning").toBoolean()) {
                markOnboardingFinished()
                storeTask("Plan the week", time = LocalTime.of(9, 0))
                storeTask("Call the dentist", time = LocalTime.of(14, 30))
                storeTask("Read a chapter")
            }
            val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            // A first start shows the onboarding fork, which opens the onboarding after 2 s.
            idle(3000)
            // A returning user's timeline fills with the day's tasks once they are read.
            if (System.getProperty("reflog.returning").toBoolean()) {
                waitUntil { (activity.findViewById<ViewGroup>(R.id.timeline_recycler_view)?.childCount ?: 0) > 0 }
            }
            val root = activity.window.decorView
            printTree(root, "")
            val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            val png = File("target/start.png")
            png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("screenshot: ${png.absolutePath} (${bitmap.width}x${bitmap.height})")
        } finally {
            server.stop()
        }
    }

    private fun printTree(view: View, indent: String) {
        if (view.visibility != View.VISIBLE) return
        val id = if (view.id != View.NO_ID) runCatching { view.resources.getResourceEntryName(view.id) }.getOrNull() else null
        println("$indent${view.javaClass.simpleName}${id?.let { " #$it" } ?: ""}")
        if (view is ViewGroup) for (i in 0 until view.childCount) printTree(view.getChildAt(i), "$indent  ")
    }
}

fun main() {
    val result = JUnitCore.runClasses(AppStart::class.java)
    result.failures.forEach { println(it.trace) }
    exitProcess(if (result.wasSuccessful()) 0 else 1)
}
