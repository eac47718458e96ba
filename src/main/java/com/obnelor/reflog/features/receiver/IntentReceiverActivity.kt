/*
 * Turns an incoming plain-text share or view intent into a note route through NoteFactory, falling
 * back to the timeline route when nothing usable arrives. On a fresh start, that route becomes the
 * router's "timeline" root. When saved router state is restored instead, the intent is not parsed
 * again. In both cases the router then starts at that root.
 */
package com.obnelor.reflog.features.receiver

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.obnelor.reflog.R
import com.obnelor.reflog.base.BaseActivity
import com.obnelor.reflog.features.note.NoteFactory
import com.obnelor.reflog.features.timeline.TimelineRouteFactory
import com.obnelor.routes.RouterPath
import app.ui.setVisible
import java.io.IOException
import java.io.InputStreamReader

class IntentReceiverActivity: BaseActivity() {

    /**
     * Never returns null: any rejected intent, blank text or read failure yields the timeline
     * route.
     */
    private fun parseIncomingIntent(intent: Intent?): RouterPath {
        val path = when {
            intent == null -> null
            // Only an exact "text/plain" type is accepted; any other type goes straight to the
            // timeline.
            intent.type != "text/plain" -> null
            intent.action == null -> null
            intent.action == Intent.ACTION_SEND -> {
                val text = intent.getStringExtra(Intent.EXTRA_TEXT)
                val subject = intent.getStringExtra(Intent.EXTRA_SUBJECT)

                // Whitespace-only text counts as empty, so "   " opens the timeline instead of
                // creating a note.
                if (text == null || text.isBlank()) {
                    null
                } else {
                    NoteFactory.createNoteWithToast(subject, text)
                }
            }
            intent.action == Intent.ACTION_VIEW -> {
                val uri = intent.data
                val text = uri?.let {
                    try {
                        // openInputStream may return null, and use closes the stream after the
                        // whole content is read as UTF-8; an IOException or SecurityException also
                        // yields null and so the timeline route.
                        contentResolver.openInputStream(uri)?.use { stream ->
                            InputStreamReader(stream, Charsets.UTF_8).readText()
                        }
                    } catch (e: IOException) {
                        null
                    } catch (e: SecurityException) {
                        null
                    }
                }
                if (text == null || text.isBlank()) {
                    null
                } else {
                    // A viewed document has no subject, so only the text is passed on.
                    NoteFactory.createNoteWithToast(null, text)
                }
            }
            else -> null
        }

        return path ?: TimelineRouteFactory.INSTANCE.createTimelineRoute()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_intent_receiver)
        val router = createRouter(R.id.nav_host_fragment)

        findViewById<View>(R.id.app_bar)?.setVisible(false)
        // The intent is parsed only when no saved router state is restored, so recreating the
        // activity does not run NoteFactory again for the same intent.
        if (!restoreRouterState(savedInstanceState)) {
            val path = parseIncomingIntent(intent)
            router.setRootPath("timeline", path, true)
        }

        router.startAtRoot("timeline")
    }
}
