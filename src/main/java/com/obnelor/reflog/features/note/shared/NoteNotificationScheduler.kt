/*
 * Implements NoteStore by turning a note into notification data and then showing, refreshing or
 * cancelling it. loadNotification reads the active lists on the IO dispatcher, indexes them by id,
 * and builds the data from the note's list and the settings. updateNote shows the notification
 * outright only when both of its flags are set; otherwise it calls showIfActive.
 */
package com.obnelor.reflog.features.note.shared

import com.obnelor.reflog.ReflogApp
import com.obnelor.reflog.data.notification.NotificationItem as NotificationData
import com.obnelor.reflog.data.notification.NotificationHelper
import com.obnelor.reflog.utils.withIO
import com.obnelor.reflog.utils.withMain
import app.mapper.BoardListRepository
import app.notes.query.toNotification
import app.tasks.Note2
import app.notification.NotificationSettings
import app.notification.CancelNotificationItem

class NoteNotificationScheduler(
    private val boardRepository: BoardListRepository,
    private val notificationSettings: NotificationSettings
) : NoteStore {
    override suspend fun updateNote(note: Note2, displayNotification: Boolean, associatedWithUI: Boolean) {
        // The whole body runs on the main dispatcher; loadNotification switches to IO only for the
        // repository read.
        withMain {
            val data = loadNotification(note)

            if (displayNotification && associatedWithUI) {
                NotificationHelper.showNotification(ReflogApp.getInstance(), data)
            } else {
                NotificationHelper.showIfActive(ReflogApp.getInstance(), data)
            }
        }
    }

    override suspend fun deleteNote(note: Note2) {
        // The data is built before switching to the main dispatcher, and only its id, tag and
        // itemId are used to cancel.
        val data = loadNotification(note)

        withMain {
            NotificationHelper.cancelNotification(ReflogApp.getInstance(), CancelNotificationItem(data.id, data.tag, data.itemId))
        }
    }

    private suspend fun loadNotification(note: Note2): NotificationData {
        val lists = withIO {
            boardRepository.getActiveListModels().associateBy {
                it.id
            }
        }

        val app = ReflogApp.getInstance()
        // A note without a list, or whose list is not active, yields null for the list argument.
        return note.toNotification(app, lists[note.list?.listId], notificationSettings)
    }
}
