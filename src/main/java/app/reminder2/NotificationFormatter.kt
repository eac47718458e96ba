/*
 * Maps ReminderNotificationContent onto the NotificationSlots fields, using a compact or an
 * expanded arrangement that the caller chooses.
 */
package app.reminder2

import com.obnelor.reflog.data.notification.NotificationSlots

internal object NotificationFormatter {

    fun build(
        content: ReminderNotificationContent,
        expanded: Boolean
    ): NotificationSlots {
        return if (expanded) buildExpanded(content) else buildCompact(content)
    }

    /**
     * Puts the context and the trimmed overflow summary on separate lines, or returns null when
     * both are blank.
     */
    fun buildContextText(
        content: ReminderNotificationContent,
        overflowSummary: String?
    ): String? = joinNonBlankLines(content.context, overflowSummary?.trim())

    private fun buildCompact(content: ReminderNotificationContent): NotificationSlots {
        val subText = joinNonBlankLines(content.context, content.body)

        return NotificationSlots(
            subText = content.group,
            title = content.title,
            contentText = content.context ?: content.body,
            bigTitle = content.title,
            bigText = subText ?: content.title.takeIf { it.length > 30 }
        )
    }

    private fun buildExpanded(content: ReminderNotificationContent): NotificationSlots {
        // A lone title of at most 25 characters gains nothing from the expanded layout.
        if (content.context == null && content.group == null && content.title.length <= 25) {
            return buildCompact(content)
        }

        // The title slot shows the context or else the group, and is empty when both are null. The
        // group stays as subtext only when the context took the title slot.
        val subText = content.group.takeIf { content.context != null }
        val collapsedValue = content.context ?: content.group ?: ""
        val expandedValue = content.title
        val expandedBigText = content.title
        val bigText = joinNonBlankLines(content.context, content.body)

        return NotificationSlots(
            subText = subText,
            title = collapsedValue,
            contentText = expandedValue,
            bigTitle = expandedBigText,
            bigText = bigText
        )
    }

    private fun joinNonBlankLines(vararg parts: String?): String? =
        parts.filterNot { it.isNullOrBlank() }.joinToString("\n").takeIf { it.isNotEmpty() }
}
