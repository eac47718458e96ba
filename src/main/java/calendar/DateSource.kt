/*
 * Names each control that can pick a date and gives each a readable label.
 */
package calendar

enum class DateSource(val label: String, private val selectable: Boolean = true) {
    COLLAPSED_CALENDAR("collapsed calendar"),
    EXPANDED_CALENDAR("expanded calendar"),
    DATE_SWITCHER("date switcher"),
    TIMELINE_DATE("timeline date"),
    /**
     * Only this source turns selectable off; every other entry keeps the default of true.
     */
    TIMELINE_ITEM("timeline_item",selectable = false),
    TIMELINE_SWIPE("timeline_swipe"),

}
