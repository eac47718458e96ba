/*
 * Small immutable tag record; equality compares every field, not just id.
 */
package app.tags

data class MiniTag(val id: String, val serverId: Int?, val name: String, val color: String?, val archived: Boolean)
