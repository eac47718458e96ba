package sharing

import app.tasks.Note2

/** Where a note is shared to; the screen that asks for the share supplies it (e.g. the system share sheet). */
fun interface ShareTarget {
    suspend fun share(note: Note2)
}
