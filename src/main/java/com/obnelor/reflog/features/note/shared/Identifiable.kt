/*
 * Gives implementing types one shared contract: a read-only string id.
 */
package com.obnelor.reflog.features.note.shared

interface Identifiable {

    val id: String
}
