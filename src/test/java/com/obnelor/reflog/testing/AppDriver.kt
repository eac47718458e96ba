package com.obnelor.reflog.testing

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import app.journey.UserJourneyTracker
import appserver.AppServer
import com.obnelor.reflog.MainActivity
import com.obnelor.reflog.core.preferences.SettingsPreferences
import com.obnelor.reflog.features.user.onboarding.OnboardingManager
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowNetworkCapabilities
import java.util.concurrent.TimeUnit
import app.notes.DraftListOps
import app.tasks.Note2
import com.obnelor.reflog.data.db.repository.NoteRepositoryImpl
import due.DueTimestamp
import java.time.LocalDate
import java.time.LocalTime
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import notes.NoteType

/*
 * Drives the app as its user does under Robolectric: starts MainActivity (first or returning
 * user), waits with the main looper running, and reads or acts on the views and the Compose
 * semantics nodes on screen.
 */

val context: Context get() = RuntimeEnvironment.getApplication()

/** Records the onboarding as finished, the way the app records it, so MainActivity opens the timeline. */
fun markOnboardingFinished() {
    OnboardingManager(UserJourneyTracker.getInstance()).saveCurrentVersion()
}

/** Stores a task (or a note of [type]) through the app's own repository (off the main thread, as Room wants), due on [date] at [time] or undated, in board list [listId] if given, with [tags]. */
fun storeTask(title: String, date: LocalDate? = LocalDate.now(), time: LocalTime? = null, listId: String? = null, type: NoteType = NoteType.TASK,
              tags: Set<app.tags.MiniTag> = emptySet()): Note2 = runBlocking(Dispatchers.IO) {
    val due = DueTimestamp.of(date, time)
    NoteRepositoryImpl.getInstance().saveFullNote(
        DraftListOps.createDraft(due?.timestampValue, type).copy(title = title, timestamp = due,
            list = listId?.let { app.tasks.NoteBoardList(it, 0f) }), tags, emptySet())
}

/** Stores a tag named [name] through the app's own repository; the tag as a task carries it. */
fun storeTag(name: String, color: String = "#2196f3"): app.tags.MiniTag = runBlocking(Dispatchers.IO) {
    val now = System.currentTimeMillis()
    val tag = com.obnelor.reflog.data.db.repository.TagRepositoryImpl.getInstance().saveTagAsync(
        com.obnelor.reflog.core.db.entity.Tag(id = "", name = name, description = "", color = color, createdAt = now, updatedAt = now, isDeleted = 0))
    app.tags.MiniTag(tag.id, null, name, color, false)
}

/** Stores a board list (project) named [title] through the app's own repository; its id. */
fun storeList(title: String): String = runBlocking(Dispatchers.IO) {
    com.obnelor.reflog.data.db.repository.BoardListRepositoryProvider.getInstance()
        .saveListAsync(com.obnelor.reflog.features.board.BoardItemFactory.createBoardItem(title, "#4caf50", 0f))!!.id
}

/** Starts the server stand-in and points the app at it; stop it when the test ends. */
fun startServer(): AppServer = AppServer().also { System.setProperty("reflog.baseUrl", it.start()) }

/** The device is online: its active network has the internet capability. */
fun goOnline() {
    val cm = context.getSystemService(ConnectivityManager::class.java)
    val caps = ShadowNetworkCapabilities.newInstance()
    shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
}

/** The user allowed notifications (not granted by default at SDK 35). */
fun allowNotifications() {
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
}

/** Starts MainActivity with [intent]; a returning user skips the onboarding. */
fun startMain(intent: Intent? = null, returning: Boolean = true): ActivityController<MainActivity> {
    if (returning) markOnboardingFinished()
    val controller = if (intent == null) Robolectric.buildActivity(MainActivity::class.java)
    else Robolectric.buildActivity(MainActivity::class.java, intent)
    controller.setup()
    idle(500)
    return controller
}

/** Runs the main looper for about [ms] of clock time in small slices (endless animations never let it idle whole). */
fun idle(ms: Long = 200) {
    val end = System.currentTimeMillis() + ms
    do {
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS)
        Thread.sleep(10)
    } while (System.currentTimeMillis() < end)
}

/** Runs the main looper until [condition] holds (background Room and network work included); false on time-out. */
fun waitUntil(timeoutMs: Long = 10_000, condition: () -> Boolean): Boolean {
    val end = System.currentTimeMillis() + timeoutMs
    while (System.currentTimeMillis() < end) {
        if (runCatching(condition).getOrDefault(false)) return true
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
        Thread.sleep(50)
    }
    return runCatching(condition).getOrDefault(false)
}

/** Every fragment that the activity holds, nested ones included. */
fun FragmentActivity.allFragments(): List<Fragment> {
    fun FragmentManager.all(): List<Fragment> = fragments.flatMap { listOf(it) + it.childFragmentManager.all() }
    return supportFragmentManager.all()
}

/** The fragment of type [T] that is shown (added and visible), if any. */
inline fun <reified T : Fragment> FragmentActivity.shown(): T? =
    allFragments().filterIsInstance<T>().lastOrNull { it.isAdded && it.isVisible }

/** Every view under [root] (shown ones only). */
fun views(root: View): List<View> =
    if (root.visibility != View.VISIBLE) emptyList()
    else listOf(root) + ((root as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

/** The Compose semantics nodes of every composition that [activity] shows, in tree order. */
@OptIn(androidx.compose.ui.ExperimentalComposeUiApi::class)
fun nodes(activity: Activity): List<SemanticsNode> {
    fun walk(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { walk(it) }
    val roots = (views(activity.window.decorView).filterIsInstance<ViewRootForTest>() + dialogRoots()).distinct()
    // Nothing draws under Robolectric, and a Compose root lays out (and composes lazy lists' rows) when drawn.
    roots.filter { it.hasPendingMeasureOrLayout }.forEach { it.measureAndLayoutForTest() }
    return roots.flatMap { walk(it.semanticsOwner.unmergedRootSemanticsNode) }
}

/** Compose roots of dialogs and sheets, which live in windows of their own. */
private fun dialogRoots(): List<ViewRootForTest> =
    android.view.WindowManagerGlobal.getInstance().windowViews.filter { it.isAttachedToWindow }
        .flatMap { views(it).filterIsInstance<ViewRootForTest>() }.distinct()

/** The text a node shows (plain text, editable text, content description). */
fun SemanticsNode.text(): String = listOfNotNull(
    config.getOrNull(SemanticsProperties.Text)?.joinToString(" ") { it.text },
    config.getOrNull(SemanticsProperties.EditableText)?.text,
    config.getOrNull(SemanticsProperties.ContentDescription)?.joinToString(" ")
).joinToString(" ")

/** Every text on screen: the views' and the Compose nodes'. */
fun screenTexts(activity: Activity): List<String> =
    views(activity.window.decorView).filterIsInstance<android.widget.TextView>().map { it.text.toString() } +
        nodes(activity).map { it.text() }.filter { it.isNotBlank() }

/** True when some text on screen contains [text]. */
fun shows(activity: Activity, text: String): Boolean = screenTexts(activity).any { it.contains(text, ignoreCase = true) }

/** Clicks the Compose node (or its nearest clickable parent) whose text contains [text]; false when none shows it. */
fun clickNode(activity: Activity, text: String): Boolean {
    var node: SemanticsNode? = nodes(activity).firstOrNull { it.text().contains(text, ignoreCase = true) } ?: return false
    while (node != null && SemanticsActions.OnClick !in node.config) node = node.parent
    val action = node?.config?.getOrNull(SemanticsActions.OnClick)?.action ?: return false
    action.invoke()
    idle()
    return true
}

/** Clicks the shown view whose text contains [text] (or the Compose node, if no view shows it); waits up to [timeoutMs] for one to show (screens fill after work off the main thread). */
fun clickText(activity: Activity, text: String, timeoutMs: Long = 5_000): Boolean = waitUntil(timeoutMs) { clickTextNow(activity, text) }

private fun clickTextNow(activity: Activity, text: String): Boolean {
    val view = views(activity.window.decorView).filterIsInstance<android.widget.TextView>()
        .firstOrNull { it.text.toString().contains(text, ignoreCase = true) }
    var target: View? = view
    while (target != null && !target.isClickable) target = target.parent as? View
    if (target != null) {
        target.performClick()
        idle()
        return true
    }
    return clickNode(activity, text)
}

/** Types [value] into the [index]th Compose text field on screen. */
fun typeInto(activity: Activity, value: String, index: Int = 0) {
    val field = nodes(activity).filter { SemanticsActions.SetText in it.config }[index]
    field.config[SemanticsActions.SetText].action?.invoke(AnnotatedString(value))
    idle()
}

/** Starts MainActivity as a returning user who left the app on the bottom tab [root] ("settings", ...), stored as BaseActivity stores it. */
fun startOnTab(root: String): ActivityController<MainActivity> {
    SettingsPreferences.getInstance().putString2("last_selected_root", root)
    return startMain()
}

/** Scrolls the shown lists row by row until a row shows [text], and clicks it (or its nearest clickable parent; with [long], long-clicks it); false when no list holds it within [timeoutMs] (lists fill after work off the main thread). */
fun clickListRow(activity: Activity, text: String, timeoutMs: Long = 5_000, long: Boolean = false): Boolean = waitUntil(timeoutMs) { clickListRowNow(activity, text, long) }

private fun clickListRowNow(activity: Activity, text: String, long: Boolean): Boolean {
    for (list in views(activity.window.decorView).filterIsInstance<RecyclerView>()) {
        for (position in 0 until (list.adapter?.itemCount ?: 0)) {
            list.scrollToPosition(position)
            idle(50)
            var target: View? = views(list).filterIsInstance<android.widget.TextView>()
                .firstOrNull { it.text.contains(text, ignoreCase = true) } ?: continue
            while (target != null && !(if (long) target.isLongClickable else target.isClickable)) target = target.parent as? View
            (if (long) target?.performLongClick() else target?.performClick()) ?: return false
            idle()
            return true
        }
    }
    return false
}

/** The row of the shown lists that holds [text], scrolled into view (a list lays out only the rows that fit); null when no list holds it. Sideways lists (a date strip) are not scrolled. */
fun listRow(activity: Activity, text: String): View? {
    fun RecyclerView.rowWith(): View? = (0 until childCount).map { getChildAt(it) }
        .firstOrNull { row -> views(row).any { it is android.widget.TextView && it.text.contains(text, ignoreCase = true) } }
    val lists = views(activity.window.decorView).filterIsInstance<RecyclerView>()
    lists.firstNotNullOfOrNull { it.rowWith() }?.let { return it }
    for (list in lists.filter { it.layoutManager?.canScrollVertically() == true }) {
        for (position in 0 until (list.adapter?.itemCount ?: 0)) {
            list.scrollToPosition(position)
            idle(30)
            list.rowWith()?.let { return it }
        }
    }
    return null
}

/** Every shown view of every attached window: the activity's, then dialogs' and sheets' (the topmost last). */
fun windowViews(): List<View> =
    android.view.WindowManagerGlobal.getInstance().windowViews.filter { it.isAttachedToWindow }.flatMap { views(it) }

/** Clicks the view whose text or description holds [text] (or its nearest clickable parent, or its row of a dialog's list) in the topmost window that shows it, sheets and dialogs included. */
fun clickInWindows(text: String): Boolean {
    var target: View? = windowViews().lastOrNull {
        (it as? android.widget.TextView)?.text?.contains(text, ignoreCase = true) == true ||
            it.contentDescription?.contains(text, ignoreCase = true) == true
    } ?: return false
    val list = generateSequence(target!!.parent) { it.parent }.filterIsInstance<android.widget.AbsListView>().firstOrNull()
    if (list != null) { // a dialog's list of items: its rows are picked through the list
        while (target!!.parent !== list) target = target.parent as View
        val position = list.getPositionForView(target)
        list.performItemClick(target, position, list.getItemIdAtPosition(position))
        idle()
        return true
    }
    while (target != null && !target.isClickable) target = target.parent as? View
    target?.performClick() ?: return false
    idle()
    return true
}

/** Counts the rows that [sql] (a SELECT COUNT) finds in the app's database, read off the main thread. */
fun dbCount(sql: String, vararg args: Any?): Int = runBlocking(Dispatchers.IO) {
    com.obnelor.reflog.ReflogApp.database.openHelper.readableDatabase.query(sql, args).use { it.moveToFirst(); it.getInt(0) }
}

/** The first column of the first row that [sql] finds in the app's database (null when none), read off the main thread. */
fun dbText(sql: String, vararg args: Any?): String? = runBlocking(Dispatchers.IO) {
    com.obnelor.reflog.ReflogApp.database.openHelper.readableDatabase.query(sql, args).use { if (it.moveToFirst()) it.getString(0) else null }
}

/** Taps the shown view [id] of the topmost window that holds one (a sheet's or a dialog's, else the screen's). */
fun tapAny(id: Int) {
    windowViews().last { it.id == id }.performClick()
    idle()
}

/** Types [text] into the shown field [id] of the topmost window that holds one. */
fun typeAny(id: Int, text: String) {
    windowViews().filterIsInstance<android.widget.EditText>().last { it.id == id }.setText(text)
    idle(50)
}

/** Every note the app has stored (read off the main thread, as Room wants). */
fun storedNotes(): List<Note2> = runBlocking(Dispatchers.IO) {
    NoteRepositoryImpl.getInstance().let { repo -> repo.allIds().mapNotNull { repo.getNote(it) } }
}

/** In the date picker sheet that shows, moves to [date]'s month (this one or the next) and taps its day. */
fun pickDay(date: LocalDate) {
    if (date.monthValue != LocalDate.now().monthValue) tapAny(com.obnelor.reflog.R.id.next_button)
    idle(300)
    val days = windowViews().filter { it.javaClass.simpleName == "CalendarMonthDateItemView" }
    fun dayOf(cell: View) = views(cell).filterIsInstance<android.widget.TextView>().first().text.toString()
    // The grid starts with the last days of the month before: this month's days start at its "1".
    days.drop(days.indexOfFirst { dayOf(it) == "1" }).first { dayOf(it) == date.dayOfMonth.toString() }.performClick()
    idle()
}

/** In the time picker that shows, turns the dial to [hour]:[minute] and taps OK. */
fun FragmentActivity.pickTime(hour: Int, minute: Int) {
    check(waitUntil { allFragments().any { it is com.google.android.material.timepicker.MaterialTimePicker } })
    // A 12-hour dial keeps its AM/PM on setHour: the period toggle is set first, as the user taps it.
    val period = if (hour < 12) com.google.android.material.R.id.material_clock_period_am_button else com.google.android.material.R.id.material_clock_period_pm_button
    windowViews().firstOrNull { it.id == period }?.performClick()
    allFragments().filterIsInstance<com.google.android.material.timepicker.MaterialTimePicker>().single().apply {
        setHour(hour)
        setMinute(minute)
    }
    tapAny(com.google.android.material.R.id.material_timepicker_ok_button)
}

/** Opens the toolbar's More menu and taps its [option]; false when the menu has none. */
fun pickFromMore(activity: Activity, option: String): Boolean {
    views(activity.window.decorView).first { it.contentDescription == "More" }.performClick()
    idle()
    return clickInWindows(option)
}

/** Taps the status check of the shown list row that holds [title], as the user ticks a task. */
fun tickRow(activity: Activity, title: String) = views(listRow(activity, title)!!).first { it.id == com.obnelor.reflog.R.id.check }.performClick()

/** Adds [items] one by one in the open checklist sheet, as the user types each and taps Add. */
fun addChecklistItems(vararg items: String) = items.forEach { typeAny(com.obnelor.reflog.R.id.text_input, it); tapAny(com.obnelor.reflog.R.id.submit) }
