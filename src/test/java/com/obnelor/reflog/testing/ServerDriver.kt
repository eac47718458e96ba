package com.obnelor.reflog.testing

import android.view.View
import android.widget.EditText
import androidx.fragment.app.Fragment
import com.obnelor.reflog.MainActivity
import com.obnelor.reflog.R
import appserver.AppServer
import com.obnelor.reflog.features.user.login.UserLoginFragment
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.util.Collections
import java.util.logging.Handler
import java.util.logging.Level
import java.util.logging.LogRecord
import java.util.logging.Logger

/*
 * The server side of a test: what the server stand-in logs (each request and each PIN it would
 * mail), another device of the same user that changes rows on the server, and the plain view
 * steps of the account screens (typing into a field, tapping a button, confirming a dialog).
 */

/** Records what the server stand-in logs: requests ("GET /polling?after=... -> 200") and PINs. Close it when the test ends. */
class ServerLog : Handler() {
    private val logger = Logger.getLogger("AppServer").also { it.level = Level.FINE; it.addHandler(this) }
    val lines: MutableList<String> = Collections.synchronizedList(ArrayList())

    override fun publish(record: LogRecord) { lines += record.message }
    override fun flush() {}
    override fun close() = logger.removeHandler(this)

    /** The last PIN that the server sent to [email]. */
    fun pin(email: String): String? = synchronized(lines) { lines.lastOrNull { it.startsWith("PIN for $email ") }?.takeLast(6) }

    /** The requests whose method and path start with [prefix] ("GET /polling"). */
    fun requests(prefix: String): List<String> = synchronized(lines) { lines.filter { it.startsWith(prefix) } }
}

/** Another device of the user [email]: signs in to the server (or registers first) and sends JSON as the app's requests do. */
class OtherDevice(private val baseUrl: String, email: String, password: String, register: Boolean = false) {
    private val client = OkHttpClient()
    private val token: String

    init {
        val answer = call("POST", if (register) "/register" else "/login", """{"email":"$email","password":"$password"}""", null)
        token = Regex("\"access_token\":\"([^\"]+)\"").find(answer)!!.groupValues[1]
    }

    fun send(method: String, path: String, json: String): String = call(method, path, json, token)

    private fun call(method: String, path: String, json: String, token: String?): String {
        val request = Request.Builder().url(baseUrl + path).method(method, json.toRequestBody("application/json".toMediaType()))
        token?.let { request.header("Authorization", "Bearer $it") }
        return client.newCall(request.build()).execute().use { it.body!!.string() }
    }
}

/** Waits for the screen [T] to show and returns it. */
inline fun <reified T : Fragment> androidx.fragment.app.FragmentActivity.screen(): T {
    check(waitUntil { shown<T>() != null }) { "${T::class.simpleName} did not show" }
    return shown<T>()!!
}

/** Types [text] into the field [id] of this screen. */
fun Fragment.type(id: Int, text: String) {
    requireView().findViewById<EditText>(id).setText(text)
    idle(50)
}

/** Taps the view [id] of this screen. */
fun Fragment.tap(id: Int) {
    requireView().findViewById<View>(id).performClick()
    idle()
}

/** Taps the view [id] of the activity. */
fun android.app.Activity.tap(id: Int) {
    findViewById<View>(id).performClick()
    idle()
}

/**
 * Logs in from the Settings tab's account row as a user does; the app downloads the account's data
 * and starts again signed in: returns the new MainActivity.
 */
fun logIn(activity: MainActivity, email: String, password: String): MainActivity {
    // the Settings page may still be on its way back (after signing out, the account page pops itself)
    check(waitUntil { activity.findViewById<View>(R.id.user_account_layout) != null }) { "the Settings tab's account row did not show" }
    activity.tap(R.id.user_account_layout)
    activity.screen<UserLoginFragment>().apply {
        type(R.id.email_view, email)
        type(R.id.password_view, password)
        tap(R.id.login_cta)
    }
    check(waitUntil(30_000) { activity.isFinishing }) { "the app did not start again after logging in" }
    val next = Robolectric.buildActivity(MainActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
    idle(500)
    return next
}

/** The dialog on screen that shows [text]; null when none does. */
fun shownDialog(text: String) = (ShadowDialog.getLatestDialog() as? androidx.appcompat.app.AlertDialog)?.takeIf { d ->
    d.isShowing && views(d.window!!.decorView).any { it is android.widget.TextView && it.text.contains(text) }
}

/** Waits for a dialog that shows [text] and taps its positive button; false when none came. */
fun confirmDialog(text: String): Boolean {
    if (!waitUntil { shownDialog(text) != null }) return false
    shownDialog(text)!!.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
    idle()
    return true
}

/** Runs [block] on an online device with the server stand-in started and its log recorded; both end with it. */
fun withServer(block: (AppServer, ServerLog) -> Unit) {
    val server = startServer()
    val log = ServerLog()
    try {
        goOnline()
        block(server, log)
    } finally {
        log.close()
        server.stop()
    }
}
