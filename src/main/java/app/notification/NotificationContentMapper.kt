package app.notification

import com.obnelor.reflog.data.notification.NotificationSlots

object NotificationContentMapper {

    /**
     * Joins the content's context and the trimmed [groupLabel], one per line.
     * Returns null when both are absent or blank.
     */
    fun formatSubtitle(content: ReminderNotificationContent, groupLabel: String?): String? {
        return joinNonBlank(content.context, groupLabel?.trim())
    }

    /**
     * Maps a [ReminderNotificationContent] to [NotificationSlots]: the full
     * layout when [expanded] is set, the compact one otherwise.
     */
    fun toNotification(
        content: ReminderNotificationContent,
        expanded: Boolean
    ): NotificationSlots {
        return if (expanded) {
            buildNotification(content)
        } else {
            buildCompactNotification(content)
        }
    }

    /**
     * Full layout. Falls back to the compact layout when there is neither
     * context nor group and the title is at most 25 characters long.
     */
    private fun buildNotification(content: ReminderNotificationContent): NotificationSlots {
        // For example, a 30-character title with no context or group still gets the full layout.
        val hasLongTitle = content.title.length > 25
        if (content.context == null && content.group == null && !hasLongTitle) {
            return buildCompactNotification(content)
        }
        // The group becomes the collapsed subtitle only when the context takes the pill; otherwise
        // the group is the pill.
        val collapsedSubtitle = if (content.context != null) content.group else null
        // The pill is empty only when there is neither context nor group, which can happen here
        // only with a long title.
        val pill = content.context ?: content.group ?: ""
        val title = content.title
        val bigText = content.title
        val expandedSubtitle = joinNonBlank(content.context, content.body)
        return NotificationSlots(
            collapsedSubtitle = collapsedSubtitle,
            pill = pill,
            title = title,
            bigText = bigText,
            expandedSubtitle = expandedSubtitle
        )
    }

    /**
     * Compact layout. Without context and body, the expanded subtitle shows
     * the title only if it is longer than 30 characters.
     */
    private fun buildCompactNotification(content: ReminderNotificationContent): NotificationSlots {
        val collapsedSubtitle = content.group
        val pill = content.title
        // The title slot prefers the context, then the body, and is null when both are absent.
        val title = content.context ?: content.body
        val bigText = content.title
        val expandedSubtitle = joinNonBlank(content.context, content.body)
            ?: content.title.takeIf { it.length > 30 }
        return NotificationSlots(
            collapsedSubtitle = collapsedSubtitle,
            pill = pill,
            title = title,
            bigText = bigText,
            expandedSubtitle = expandedSubtitle
        )
    }

    /**
     * Joins parts with line breaks, not with the dot separator used in ReminderMessageBuilder.
     */
    private fun joinNonBlank(vararg parts: String?): String? {
        return parts
            .asSequence()
            .filterNotNull()
            .filterNot { it.isBlank() }
            .joinToString("\n")
            .takeIf { it.isNotEmpty() }
    }
}
